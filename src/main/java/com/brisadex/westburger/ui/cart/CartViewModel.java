/*
 * Loads the current user's cart and deletes entries from it over HTTP. getCart starts one load per
 * LiveData and caches it, and clearCart drops that cache so the next getCart reloads. loadCart
 * posts a list of Items built from the JSON array reply, or null on a parse error or failed
 * request. deleteCart returns a new Boolean LiveData for each call; it receives the server's
 * "auth" flag, or false on any error. Every request carries the customer id from Me and Me's keys.
 */
package com.brisadex.westburger.ui.cart;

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

public class CartViewModel extends ViewModel {

    /**
     * Null until the first getCart and again after clearCart. A non-null value means a load has
     * already been started.
     */
    private MutableLiveData<List<Item>> items;
    /**
     * Holds the LiveData returned by the latest deleteCart. Older LiveData stay with their own
     * requests.
     */
    private MutableLiveData<Boolean> isDeleted;

    public LiveData<List<Item>> getCart(Me me){
        if(items == null){
            items = new MutableLiveData<>();
            loadCart(me);
        }

        return  items;
    }

    /**
     * Each call returns a new LiveData, and the reply is posted to the one this call returned.
     */
    public LiveData<Boolean> deleteCart(int cartId, Me me){
        isDeleted = new MutableLiveData<>();
        delFromCart(cartId, me);
        return isDeleted;
    }

    private void delFromCart(int cartId, Me me){

        // Copied now because a second deleteCart before this reply arrives would replace the
        // field. Without the copy, this result could go to the wrong caller.
        final MutableLiveData<Boolean> isDeleted = this.isDeleted;
        Map<String, Object> params = new HashMap<>();
        // For cart entry 5 the body holds "cartid":5 and "cid" with the user's id. The cart id is
        // the "id" that loadCart stored with setCartId.
        params.put("cartid", cartId);
        params.put("cid", me.getId());

        JSONObject body = new JSONObject(params);

        TaskRunner runner = new TaskRunner();
        runner.executeAsync(new Utils.httpRequest(
                false,
                false,
                "?do=delcart",
                body.toString(),
                me.getKeys()
        ), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String result) {

                try {
                    JSONObject json = new JSONObject(result);

                    // A reply that is not JSON, or has no "auth" key, throws and posts false, so
                    // callers treat it as not deleted.
                    isDeleted.postValue(json.getBoolean("auth"));
                } catch (Exception e){
                    isDeleted.postValue(false);
                }

            }

            @Override
            public void onFail() {
                isDeleted.postValue(false);
            }
        });


    }

    public void clearCart(){
        // Only drops the cached LiveData. Anyone still observing the old one keeps the last list
        // and gets no more values.
        this.items = null;
    }

    private void loadCart(Me me){

        Map<String, Object> params = new HashMap<>();
        params.put("cid", me.getId());

        JSONObject body = new JSONObject(params);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(
                false,
                false,
               "?do=getcart",
               body.toString(),
               me.getKeys()
        ), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String result) {
                try {
                    Log.i("Cart", result);

                    // Each element becomes one Item. A missing or mistyped required key in any
                    // element throws and posts null for the whole cart, not just for that row.
                    JSONArray items = new JSONArray(result);
                    List<Item> mItems = new ArrayList<>();

                    for(int i = 0;i< items.length();i++){
                        JSONObject m = items.getJSONObject(i);

                        Item item = new Item(
                                m.getInt("itemid"),
                                m.getString("title_ar"),
                                m.getInt("unitprice"),
                                m.getString("picture"),
                                m.getString("descr_ar"),
                                m.getString("size")
                        );

                        // The cart entry id comes from "id" and is kept apart from the menu item's
                        // "itemid". deleteCart needs this cart id.
                        item.setCartId(m.getInt("id"));
                        item.setComments(m.getString("comments"));
                        item.setQuan(m.getInt("quan"));

                        List<Addons> addons = new ArrayList<>();

                        // Addons are parsed in their own try block. A missing or malformed
                        // "addons" leaves the item with whatever addons were parsed before the
                        // error, or none, without failing the cart.
                        try{
                            JSONArray addon = m.getJSONArray("addons");
                            for(int y = 0;y < addon.length();y++){
                                JSONObject jObj = addon.getJSONObject(y);
                                Addons adOn = new Addons(
                                        jObj.getInt("addonid"),
                                        jObj.getInt("addonprice"),
                                        jObj.getString("title_ar"),
                                        jObj.getString("img")
                                );
                                addons.add(adOn);
                            }
                        }catch (Exception e){}

                        item.setAddons(addons);

                        mItems.add(item);
                    }

                    // The qualified name is needed because the local JSONArray, also called items,
                    // hides the field inside this try block.
                    CartViewModel.this.items.postValue(mItems);
                } catch (Exception e){
                    e.printStackTrace();
                    // Here items is the field again, since the JSONArray was declared only inside
                    // the try block.
                    items.postValue(null);
                }
            }

            // Failure posts null like a parse error, so the loading overlay is hidden.
            @Override
            public void onFail() {
                items.postValue(null);
            }
        });
    }

}
