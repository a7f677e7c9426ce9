/*
 * Both server requests go through TaskRunner with a Utils request object. Their callbacks report
 * back only by posting to the MutableLiveData fields that ItemDetails observes. Every path through
 * the cart callbacks posts true or false, while a failed addons load posts nothing.
 */
package com.brisadex.westburger.ui.itemdetails;

import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads an item's addons and adds an item to the cart. The addons LiveData is created, and its
 * request started, only once per view model.
 */
public class ItemDetailsViewModel extends ViewModel {

    private MutableLiveData<List<Addons>> addons;
    /**
     * Holds the LiveData of the latest sendToCart call, which the reply callback posts to.
     */
    private MutableLiveData<Boolean> cartIt ;


    /**
     * Every call sends a request and returns new LiveData for its result, so adding again after
     * coming back from the cart sends the item again.
     */
    public LiveData<Boolean> sendToCart(Item item, Me me){
        cartIt = new MutableLiveData<>();
        toCart(item,me);
        return cartIt;
    }
    private void toCart(Item item, Me me)
    {
        // The JSON body is built from a map, so its keys come out in no fixed order. For item 7 at
        // quantity 2 with addons 3 and 5, it holds itemid 7, quan 2 and addons [3,5] along with
        // cid and comments.
        Map<String,Object> params = new HashMap<>();
        params.put("cid",Utils.i2s(me.getId()));
        params.put("itemid",item.getId());
        // The notes are Base64-encoded from their bytes in the platform default charset before
        // sending.
        params.put("comments", Base64.encodeToString(item.getComments().getBytes(), Base64.DEFAULT));
        params.put("quan",item.getQuan());
        List<Addons> addons = item.getAddons();
        List<Integer> addonsList = new ArrayList<>();
        // When there is no addon list, the request still carries an empty addons array.
        if(addons!=null)
        {
            for(Addons ads:addons)
            {
                addonsList.add(ads.getId());
            }
        }

        params.put("addons",addonsList);

        // JSONObject wraps the List of ids as a JSON array.
        JSONObject joparams = new JSONObject(params);

        Log.i("Cart",joparams.toString());
        TaskRunner runner = new TaskRunner();
        Utils.httpRequest httpRequest = new Utils.httpRequest(false, false, "?do=addtocart",joparams.toString(), me.getKeys());
        runner.executeAsync(httpRequest, new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String _output) {
                try{
                    JSONObject obj = new JSONObject(_output);
                    // The reply's "auth" boolean is the result; a reply that isn't JSON or lacks
                    // that key posts false instead.
                    cartIt.postValue(obj.getBoolean("auth"));

                }catch (Exception e)
                {
                    cartIt.postValue(false);
                }
            }

            @Override
            public void onFail() {
                cartIt.postValue(false);
            }
        });
    }

    /**
     * Only the item's id is used.
     */
    public LiveData<List<Addons>> getFullitem(Item item){
        // Loads only on the first call; later calls, even with another item, return the same
        // LiveData and its first result.
        if(this.addons==null)
        {
            this.addons = new MutableLiveData<List<Addons>>();
            loadItem(item.getId());
        }
        return this.addons;

    }
    private void loadItem(int itemid)
    {
        TaskRunner runner = new TaskRunner();
        // Passes the item id as a string, in the argument position that toCart uses for its JSON
        // body.
        Utils.httpRequest httpRequest = new Utils.httpRequest(true, true, "?do=getfullyitem", Utils.i2s(itemid),null);
        runner.executeAsync(httpRequest, new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String _out) {
                try{
                    Log.i("Addons",_out);
                    JSONArray jsonArray = new JSONArray(_out);
                    List<Addons> addonsList = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // A parse failure here posts nothing, so the addons list never appears on
                        // screen.
                        addonsList.add(new Addons(object.getInt("id"),object.getInt("price"),object.getString("title_ar"),object.getString("img")));

                    }
                    addons.postValue(addonsList);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
