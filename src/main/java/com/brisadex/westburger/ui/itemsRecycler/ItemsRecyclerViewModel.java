/*
 * Fetches the menu items of one category and exposes them as LiveData to an observing fragment.
 * getItems creates the MutableLiveData and starts loadItems only on its first call, so later
 * calls, whatever id they pass, get the same holder back. loadItems hands a query string carrying
 * the category id to TaskRunner.executeAsync. When that completes, it parses the JSON array result
 * into Item objects and posts the list.
 */
package com.brisadex.westburger.ui.itemsRecycler;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemsRecyclerViewModel extends ViewModel {

    /**
     * Stays null until the first getItems call; that null check is what limits loading to once per
     * ViewModel instance.
     */
    private MutableLiveData<List<Item>> items;

    public LiveData<List<Item>> getItems(int id) {

        if (items == null) {
            items = new MutableLiveData<>();
            loadItems(id);
        }

        return items;
    }

    private void loadItems(int id) {
        TaskRunner taskRunner = new TaskRunner();
        // For id 7 the request string is "?do=getitems&catid=7".
        taskRunner.executeAsync(new Utils.getHttpRequest("?do=getitems&catid="+id), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    Log.i("Result",result);
                    JSONArray jArray = new JSONArray(result);
                    List<Item> clist = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonO = jArray.getJSONObject(i);
                        // Each array element must hold id, title_ar, price, picture, descr_ar and
                        // size; a missing key, or an id or price that is not an integer, throws
                        // JSONException, which is caught below, and then no list is posted.
                        clist.add(new Item(jsonO.getInt("id"), jsonO.getString("title_ar"), jsonO.getInt("price"),
                                jsonO.getString("picture"),jsonO.getString("descr_ar"), jsonO.getString("size")));
                    }
                    // postValue, unlike setValue, may be called from any thread, so this works
                    // whichever thread runs onComplete.
                    items.postValue(clist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void PreProcess() {

            }

            @Override
            public void onFail() {

            }
        });
    }
}
