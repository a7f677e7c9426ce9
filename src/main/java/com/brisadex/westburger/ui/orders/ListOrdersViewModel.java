/*
 * Loads the customer's order list and sends reorder requests, each as a background HTTP call whose
 * result is posted to LiveData. Both public methods create a new MutableLiveData on every call,
 * store it in a field, and start the request. getOrders turns a JSON array into summary Orders
 * with status flags. sendToCart reports the server's auth flag as success. On failure the list
 * result is null and the cart result is false.
 */
package com.brisadex.westburger.ui.orders;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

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

public class ListOrdersViewModel extends ViewModel {

    /**
     * The loadOrders callback reads this field when the response arrives, so it posts to whichever
     * LiveData the latest getOrders call stored.
     */
    private MutableLiveData<List<Order>> orders;
    /**
     * Replaced by each sendToCart call; toCart copies it into a local before the request starts.
     */
    private MutableLiveData<Boolean> cartIt;

    public LiveData<Boolean> sendToCart(Order order, Me me) {
        cartIt = new MutableLiveData<>();
        toCart(order, me);
        return cartIt;
    }

    private void toCart(Order order, Me me) {
        // This request's own LiveData, kept even if another reorder replaces the field meanwhile.
        MutableLiveData<Boolean> cartIt = this.cartIt;
        Map<String, Integer> data = new HashMap<>();
        // For customer 3 reordering order 15, the body carries cid 3 and orderid 15.
        data.put("cid", me.getId());
        data.put("orderid", order.getId());

        JSONObject jsonObject = new JSONObject(data);
        Log.i("Cart", jsonObject.toString());

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(false, false, "?do=addtocartreorder", jsonObject.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    Log.i("CartResult", result);
                    JSONObject json = new JSONObject(result);
                    // The reorder counts as done only when auth is true; a missing auth key throws
                    // and the catch below posts false.
                    cartIt.postValue(json.getBoolean("auth"));
                } catch (Exception e) {
                    // Any parse error posts false, so every completed request gives its observer a
                    // value.
                    cartIt.postValue(false);
                }
            }

            @Override
            public void onFail() {
                cartIt.postValue(false);
            }

            @Override
            public void PreProcess() {

            }
        });
    }

    public LiveData<List<Order>> getOrders(Me me) {
        // A new LiveData per call means observers of an earlier load do not receive this one.
        orders = new MutableLiveData<>();
        loadOrders(me);
        return orders;
    }

    private void loadOrders(Me me) {
        Map<String, Integer> data = new HashMap<>();
        data.put("cid", me.getId());

        JSONObject jsonObject = new JSONObject(data);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(false, false, "?do=getorders", jsonObject.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    // The response must be a top-level JSON array. One malformed order throws, and
                    // then null is posted, which the fragment shows as no orders.
                    JSONArray json = new JSONArray(result);
                    List<Order> ordersarray = new ArrayList<>();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject order = json.getJSONObject(i);
                        Order mOrder = new Order(order.getInt("id"), order.getInt("total"), order.getString("branch"), order.getString("brand"), order.getString("lat"), order.getString("lon"));
                        // The items count is read with optInt, so a missing value gives 0; the
                        // other fields are required and throw when absent.
                        mOrder.setItemsSize(order.optInt("items"));
                        mOrder.setOrderType(order.getInt("ordertype"));
                        mOrder.setOrderDate(order.getString("adddate"));
                        // Each flag is true only for the integer 1, so ready 2 or 0 both give
                        // false.
                        mOrder.setReady(order.getInt("ready") == 1);
                        mOrder.setPickup(order.getInt("pickedup") == 1);
                        mOrder.setApproved(order.getInt("approved") == 1);
                        mOrder.setDelivered(order.getInt("delivered") == 1);
                        mOrder.setCancelled(order.getInt("cancelled") == 1);
                        ordersarray.add(mOrder);
                    }
                    orders.postValue(ordersarray);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null is posted instead of an empty list; the fragment shows both as no
                    // orders.
                    orders.postValue(null);
                }
            }

            @Override
            public void onFail() {
                // A failed request posts the same null as a parse error, so the fragment cannot
                // tell the two apart.
                orders.postValue(null);
            }

            @Override
            public void PreProcess() {

            }
        });
    }

}
