/*
 * Loads the home screen's slider entries and featured items, each over its own async HTTP request,
 * and exposes them as LiveData. Each getter creates its holder on the first call and starts the
 * matching load, and later calls return the same holder, so each request runs once per view model.
 * Results are parsed from a JSON array and posted, and a parse failure is only printed.
 */
package com.brisadex.westburger.ui.freshpoint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.SliderObject;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreshpointHomeViewModel extends ViewModel {

    private MutableLiveData<List<SliderObject>> sliders;
    private MutableLiveData<List<Item>> items;

    public LiveData<List<Item>> getItems() {
        if (items == null) {
            items = new MutableLiveData<>();
            loadItems();
        }
        return items;
    }

    public LiveData<List<SliderObject>> getSlider() {
        if (sliders == null) {
            sliders = new MutableLiveData<>();
            loadSlider();
        }
        return sliders;
    }

    private void loadSlider() {
        // The request path is a query string only, and both loads pass the same brandid value.
        String url = "?do=getslider&brandid=2";
        new TaskRunner().executeAsync(new Utils.getHttpRequest(url), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    JSONArray sl = new JSONArray(result);
                    List<SliderObject> list = new ArrayList<>();
                    // Each element needs id as an int and title, img and bgimg as strings, in that
                    // constructor order.
                    for (int i = 0; i< sl.length(); i++) {
                        JSONObject jobj = sl.getJSONObject(i);
                        list.add(new SliderObject(jobj.getInt("id"), jobj.getString("title"), jobj.getString("img"), jobj.getString("bgimg")));
                    }
                    // postValue can be called from any thread and delivers the list on the main
                    // thread to FreshpointHome's slider observer.
                    sliders.postValue(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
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

    private void loadItems() {
        String url = "?do=gethomeitems&brandid=2";
        new TaskRunner().executeAsync(new Utils.getHttpRequest(url), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    JSONArray jitems = new JSONArray(result);
                    List<Item> list = new ArrayList<>();
                    for (int i=0; i<jitems.length(); i++) {
                        JSONObject obj = jitems.getJSONObject(i);
                        // price is read with getInt, so a value such as 12.9 becomes 12, and size
                        // is taken as a string.
                        list.add(new Item(obj.getInt("id"), obj.getString("title_ar"), obj.getInt("price"), obj.getString("picture"), obj.getString("descr_ar"), obj.getString("size")));
                    }
                    // If any element fails, nothing is posted and the item list observer never
                    // fires.
                    items.postValue(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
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
