/*
 * Holds the home screen's item list and slider list, each loaded once from the server and kept as
 * LiveData. Each getter creates its MutableLiveData lazily and starts an asynchronous request
 * through TaskRunner. The callback parses the JSON array reply and posts the list, so observers
 * receive it on the main thread whenever it arrives. resetItems drops the item LiveData, so the
 * next getItems call creates a new one and loads again.
 */
package com.brisadex.westburger.ui.home;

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

public class HomeViewModel extends ViewModel {

    private MutableLiveData<List<Item>> items;
    private MutableLiveData<List<SliderObject>> sliders;
    public LiveData<List<Item>> getItems() {
        // The null check makes the request run once per view model; later calls just return the
        // same LiveData.
        if (items == null) {
            items = new MutableLiveData<List<Item>>();
            loadItems();
        }
        return items;
    }
    public LiveData<List<SliderObject>> getSlider(){
        if(sliders==null)
        {
            sliders = new MutableLiveData<List<SliderObject>>();
            loadSlider();
        }
        return sliders;
    }
    public void resetItems()
    {
        // LiveData already handed out keeps its observers and value; only a later getItems call
        // sees the new instance.
        items=null;
    }

    private void loadSlider()
    {
        TaskRunner runner = new TaskRunner();
        Utils.getHttpRequest httpRequest = new Utils.getHttpRequest("?do=getslider&brandid=1");
        runner.executeAsync(httpRequest, new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String _out) {
                try{
                    JSONArray jsonArray = new JSONArray(_out);
                    List<SliderObject> sliderObjects = new ArrayList<SliderObject>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        sliderObjects.add(new SliderObject(object.getInt("id"),object.getString("title"),object.getString("img"),object.getString("bgimg")));
                    }
                    // postValue works from any thread. If the reply fails to parse, or an element
                    // lacks one of the four fields, control ends in the catch and nothing is
                    // posted, so the slider stays empty.
                    sliders.postValue(sliderObjects);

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
    private void loadItems(){
        TaskRunner runner = new TaskRunner();
        Utils.getHttpRequest httpRequest = new Utils.getHttpRequest("?do=gethomeitems&brandid=1");
        runner.executeAsync(httpRequest, new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String _out) {
                try{
                    JSONArray jsonArray = new JSONArray(_out);
                    List<Item> itemsList = new ArrayList<Item>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // price is read as an int; a missing key or a non-numeric value throws and
                        // drops the whole list, not just that element.
                        itemsList.add(new Item(object.getInt("id"),object.getString("title_ar"),object.getInt("price"),object.getString("picture"),object.getString("descr_ar"),object.getString("size")));

                    }
                    items.postValue(itemsList);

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
