/*
 * Fetches one order's full details from the server on a background task and exposes them as
 * LiveData. getOrderDetails creates the MutableLiveData on the first call and starts getDetails.
 * getDetails sends the order id and the customer id from Me as JSON to the getorderdetails action.
 * Its callback builds an Order with its items, and each item's addons, from the response and posts
 * it. Later calls on the same instance return that same LiveData without a new request.
 */
package com.brisadex.westburger.ui.orderdetails;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsViewModel extends ViewModel {
    /**
     * Null until the first getOrderDetails call; whether it is null decides if a request still has
     * to be started.
     */
    private MutableLiveData<Order> order;

    public LiveData<Order> getOrderDetails(int id, Me me) {
        // Only the first call fetches, so a later call with a different id still gets the first
        // order's LiveData.
        if (order == null) {
            order = new MutableLiveData<>();
            getDetails(id, me);
        }
        return order;
    }

    private void getDetails(int id, Me me) {
        Map<String, Integer> data = new HashMap<>();
        data.put("id", id);
        data.put("cid", me.getId());

        JSONObject jsonObject = new JSONObject(data);
        Log.i("DetailsFor", jsonObject.toString());

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(false, false, "?do=getorderdetails", jsonObject.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    Log.i("Result", result);
                    JSONObject json = new JSONObject(result);
                    // When auth is false nothing is posted and observers receive no value; a
                    // missing auth key throws, is caught below, and also posts nothing.
                    if (json.getBoolean("auth")) {
                        Order mOrder =new Order(id, json.getInt("total"), json.getString("branch"), json.getString("brand"), json.getString("lat"), json.getString("lon"));

                        JSONArray items = json.getJSONArray("items");
                        List<Item> mItems = new ArrayList<>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // descr_ar and size are read with optString, so a missing one becomes
                            // an empty string instead of throwing; every other item field is
                            // required.
                            Item thisitem = new Item(item.getInt("id"), item.getString("title_ar"), item.getInt("unitprice"), item.getString("picture"), item.optString("descr_ar"), item.optString("size"));
                            thisitem.setQuan(item.getInt("quan"));
                            List<Addons> addons = new ArrayList<>();
                            // This read sits outside the inner try, so an item without an addons
                            // array throws to the outer catch and the whole order is dropped.
                            JSONArray addonsArray = item.getJSONArray("addons");
                            // A malformed addon ends this loop but keeps the addons parsed before
                            // it, and the item is still added.
                            try {
                                for (int y = 0; y < addonsArray.length(); y++) {
                                    JSONObject addon = addonsArray.getJSONObject(y);
                                    addons.add(new Addons(addon.getInt("addonid"), addon.getInt("addonprice"), addon.getString("title_ar"), ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            thisitem.setAddons(addons);
                            mItems.add(thisitem);
                        }
                        mOrder.setItems(mItems);
                        mOrder.setOrderDate(json.getString("adddate"));
                        mOrder.setDeliveryCost(json.getInt("deliverycost"));
                        mOrder.setDiscount(json.getInt("discount"));
                        // postValue may be called from any thread, so this does not depend on
                        // which thread TaskRunner runs the callback on.
                        order.postValue(mOrder);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            // A failed request posts nothing, so the LiveData stays without a value.
            @Override
            public void onFail() {

            }

            @Override
            public void PreProcess() {

            }
        });
    }
}
