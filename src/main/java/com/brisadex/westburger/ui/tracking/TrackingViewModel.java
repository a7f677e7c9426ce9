/*
 * Fetches one order's status and its driver's position from the server and exposes them as
 * LiveData for the tracking screen. getTimeLine stores the order and user whose id and keys both
 * requests send, so it must be called before updateOrderStatus or getDriverLoc; getDriverLocation
 * likewise creates the LiveData that getDriverLoc posts into. Each request runs through TaskRunner
 * and its callback publishes with postValue. The status reply also sets startTracking, which
 * decides whether a driver request is sent at all.
 */
package com.brisadex.westburger.ui.tracking;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.Objects.TrackingObject;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrackingViewModel extends ViewModel {

    /**
     * Replaced on every getTimeLine call, so only the LiveData returned last receives new
     * timelines.
     */
    private MutableLiveData<List<TrackingObject>> data;
    private MutableLiveData<LatLng> driverLocation;
    private Order order;
    private Me me;
    /**
     * Becomes true once a status reply shows a type 0 order as picked up; nothing here sets it
     * back to false.
     */
    private boolean startTracking=false;

    public LiveData<List<TrackingObject>> getTimeLine(Order order, Me me){
        data = new MutableLiveData<List<TrackingObject>>();
        this.order = order;
        this.me = me;
        updateOrderStatus();
        return data;
    }

    public LiveData<LatLng> getDriverLocation(){
        // getDriverLoc runs at once, so while startTracking is still false the new LiveData first
        // receives null.
        driverLocation = new MutableLiveData<>();
        getDriverLoc();
        return  driverLocation;
    }

    public void getDriverLoc() {
        // Before pickup no request is sent; a null is posted instead, which the fragment's
        // observer ignores.
        if(!startTracking) {
            driverLocation.postValue(null);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        // The body is just the order id, e.g. {"oid":42} for order 42, sent to the driverloc
        // action with the user's keys.
        body.put("oid",order.getId());
        JSONObject jsonObject = new JSONObject(body);
        Log.i("DriverLoc",jsonObject.toString());
        new TaskRunner().executeAsync(new Utils.httpRequest(false, false, "?do=driverloc", jsonObject.toString(), me.getKeys()), new TaskRunner.Callback<String>() {
            @Override
            public void PreProcess() {

            }

            @Override
            public void onComplete(String result) {
                try {
                    Log.e("DriverLoc",result+" result");
                    JSONObject jsonObject = new JSONObject(result);
                    // lat and lon must be numeric keys in the reply; a missing key or a non-JSON
                    // result lands in the catch and posts null, which leaves the marker where it
                    // was.
                    LatLng  driver = new LatLng(jsonObject.getDouble("lat"),jsonObject.getDouble("lon"));
                    driverLocation.postValue(driver);
                }catch (Exception e){
                    e.printStackTrace();
                    driverLocation.postValue(null);
                }
            }

            @Override
            public void onFail() {
                driverLocation.postValue(null);

            }
        });
    }

    /**
     * Sends {"oid": id} to getorderupdates and, when the reply parses, posts a four-entry timeline
     * to data; a failed request or a parse error posts nothing, so the screen keeps its last
     * timeline.
     */
    public void updateOrderStatus() {
        Map<String, Object> body = new HashMap<>();
        body.put("oid",order.getId());
        JSONObject jsonObject = new JSONObject(body);
        new TaskRunner().executeAsync(new Utils.httpRequest(false, false, "?do=getorderupdates", jsonObject.toString(), me.getKeys()),
                new TaskRunner.Callback<String>() {
                    @Override
                    public void PreProcess() {

                    }

                    @Override
                    public void onComplete(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only id, lat and lon come from the reply here; the reply has no
                            // type, so it is taken from the order passed to getTimeLine.
                            Order myOrder = new Order(jsonObject.getInt("id"), 0, "", "", jsonObject.getString("lat"), jsonObject.getString("lon"));
                            myOrder.setOrderType(order.getOrderType());
                            // items is optional, as optInt gives 0 when the key is missing, while
                            // every getInt or getString key above and below is required and throws
                            // into the catch.
                            myOrder.setItemsSize(jsonObject.optInt("items"));

                            myOrder.setOrderDate(jsonObject.getString("adddate"));
                            myOrder.setApproved(jsonObject.getInt("approved")==1);
                            myOrder.setPickup(jsonObject.getInt("pickedup")==1);
                            myOrder.setReady(jsonObject.getInt("ready")==1);
                            myOrder.setDelivered(jsonObject.getInt("delivered")==1);
                            myOrder.setDeliveryDate(jsonObject.getString("deliverdate"));
                            TrackingObject trackingObject ;
                            List<TrackingObject> orderTracking = new ArrayList<>();
                            // Example: type 0 with pickedup 1 switches tracking on, so the next 5
                            // s poll sends a real driver request; any other type or pickedup 0
                            // leaves the flag as it was.
                            if(myOrder.getOrderType()==0&&myOrder.getPickup())
                                startTracking=true;
                            // Status names are read from app resources through the Facebook SDK's
                            // application context, since no context is passed into this view
                            // model.
                            Context context = FacebookSdk.getApplicationContext();
                            String[] orderStatusNames = {context.getResources().getString(R.string.confirmed),
                                    context.getResources().getString(R.string.ready),
                                    context.getResources().getString(R.string.pickedup),
                                    context.getResources().getString(R.string.delivered)};
                            // Each case below overwrites its date: confirmed gets adddate,
                            // delivered gets deliverdate, and ready and picked up get an empty
                            // string, so "----" is not shown.
                            String[] orderStatusDate = {"----","----","----","----"};

                            // x runs from 0 to 3, giving exactly four entries in a fixed order:
                            // confirmed, ready, picked up, delivered. Example: approved 1, ready
                            // 1, pickedup 0, delivered 0 gives done flags true, true, false,
                            // false.
                            for(int x= 0 ;x<=3 ;x++) {
                                trackingObject = new TrackingObject(0, orderStatusNames[x], orderStatusDate[x]);
                                switch (x){
                                    case 0 :
                                        trackingObject.setDone(myOrder.getApproved());
                                        trackingObject.setDate(myOrder.getOrderDate());
                                        break;
                                    case 1 :
                                        trackingObject.setDone(myOrder.isReady());
                                        trackingObject.setDate("");
                                        break;
                                    case 2 :
                                        trackingObject.setDone(myOrder.getPickup());
                                        // Only the picked-up entry can carry a tracking button,
                                        // and it uses the same rule that sets startTracking.
                                        trackingObject.setHasTrackingBtn(myOrder.getOrderType()==0&&myOrder.getPickup());
                                        trackingObject.setDate("");
                                        break;
                                    case 3:
                                        trackingObject.setDone(myOrder.isDelivered());
                                        trackingObject.setDate(myOrder.getDeliveryDate());
                                        break;
                                    default:
                                        trackingObject.setDone(false);
                                }
                                orderTracking.add(trackingObject);
                            }
                            // postValue lets this callback publish from any thread; observers
                            // receive the list on the main thread.
                            data.postValue(orderTracking);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

}
