/*
 * Fetches the branch list, checks promo codes, gets the delivery cost and places orders for the
 * order screen. Each is one HTTP request run through TaskRunner, and its JSON reply is parsed and
 * posted to a LiveData with postValue. The branch list is loaded once and cached. Each promo or
 * order call returns a new LiveData, and its callback posts into the instance captured when that
 * request started. The delivery cost keeps the location, keys and LiveData in fields, so
 * updateDeliveryCost must run before updateLocation, which re-sends with the stored keys into that
 * same LiveData.
 */
package com.brisadex.westburger.ui.placeorder;

import android.location.Location;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Branchs;
import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.PromoCode;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderViewModel extends ViewModel {
    private MutableLiveData<List<Branchs>> branchs;
    private Keys mainKeys;
    private Location mainLocation;
    private MutableLiveData<Boolean> placed;
    private MutableLiveData<PromoCode> promoCodeMutableLiveData;

    /**
     * Only the first call creates the LiveData and starts the request. Later calls return the same
     * instance and ignore their keys argument, so the list is fetched once per ViewModel.
     */
    public LiveData<List<Branchs>> getBranchs(Keys keys) {
        if (branchs == null) {
            branchs = new MutableLiveData<>();
            loadBranchs(keys);
        }

        return branchs;
    }

    private void loadBranchs(Keys keys) {
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(false, false, "?do=getbranchs", "", keys), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    Log.i("Branchs", result);
                    JSONArray jsonArray = new JSONArray(result);
                    List<Branchs> ms = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each array element becomes a Branchs built from id, title_ar,
                        // address_ar, phone1, lat and lon, with lat and lon read as strings. A
                        // missing key or a reply that is not an array throws into the catch, and
                        // the LiveData then gets no value at all.
                        ms.add(new Branchs(jsonObject.getInt("id"), jsonObject.getString("title_ar"), jsonObject.getString("address_ar"), jsonObject.getString("phone1"),
                                jsonObject.getString("lat"), jsonObject.getString("lon"))
                        );
                    }
                    branchs.postValue(ms);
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

    /**
     * Each call creates a fresh LiveData, which gets the result for its own code.
     */
    public LiveData<PromoCode> checkPromoCode(String code, Keys keys) {
        promoCodeMutableLiveData = new MutableLiveData<>();

        loadPromoCode(code, keys);

        return promoCodeMutableLiveData;
    }


    public LiveData<Boolean> placeOrder(Map<String, Object> requestData, Me me) {
        placed = new MutableLiveData<>();
        placeOrderNow(requestData, me);
        return placed;
    }

    private void placeOrderNow(Map<String, Object> requestData, Me me) {
        // Captured into a local so that a later placeOrder call, which replaces the field, cannot
        // send this request's result to the newer LiveData.
        final MutableLiveData<Boolean> placed = this.placed;
        JSONObject jsonObject = new JSONObject(requestData);
        Log.i("OrderToSend", jsonObject.toString());

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(false,
                        false,
                        "?do=placeorder",
                        jsonObject.toString(),
                        me.getKeys()),
                new TaskRunner.Callback<String>() {
                    @Override
                    public void onComplete(String result) {
                        try {
                            JSONObject reply = new JSONObject(result);
                            // The server's auth flag is the result. A reply that is not JSON or
                            // lacks auth posts false, and so does a failed request.
                            placed.postValue(reply.getBoolean("auth"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            placed.postValue(false);
                        }
                    }

                    @Override
                    public void onFail() {
                        placed.postValue(false);
                    }

                    @Override
                    public void PreProcess() {

                    }
                });
    }

    private void loadPromoCode(String code, Keys keys) {

        // Same capture as in placeOrderNow, so each checkPromoCode result lands only in the
        // LiveData returned for that code.
        final MutableLiveData<PromoCode> promoCodeMutableLiveData = this.promoCodeMutableLiveData;
        Map<String, Object> map = new HashMap<>();
        // The code goes out as a one-field JSON body, for example {"code":"ABC"}.
        map.put("code", code);
        JSONObject jsonObject = new JSONObject(map);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new Utils.httpRequest(false, false, "?do=checkpromo", jsonObject.toString(), keys), new TaskRunner.Callback<String>() {
            @Override
            public void onComplete(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // A PromoCode is posted only when auth is true. An invalid code, a bad response
                    // or a network failure posts null.
                    if (reply.getBoolean("auth")) {
                        promoCodeMutableLiveData.postValue(new PromoCode(reply.getInt("id"), reply.getInt("type"), reply.getInt("cost")));
                    } else {
                        promoCodeMutableLiveData.postValue(null);
                    }
                } catch (Exception e) {
                    promoCodeMutableLiveData.postValue(null);
                }
            }

            @Override
            public void PreProcess() {

            }

            @Override
            public void onFail() {
                promoCodeMutableLiveData.postValue(null);
            }
        });


    }

    /**
     * The posted list is either [auth, cost, branch, branchid], typed Boolean, Integer, String,
     * Integer, or just [false] after an error. Readers must therefore check its size or first
     * element before reading indexes 1 to 3. For example, the reply {auth:true, cost:5,
     * branch:"X", branchid:2} gives [true, 5, "X", 2].
     */
    private MutableLiveData<List<Object>> deliveryCost;

    /**
     * Re-requests the cost for a new location using the keys stored by the last
     * updateDeliveryCost. No new LiveData is returned, so observers of the earlier one receive the
     * update.
     */
    public void updateLocation(Location location) {
        this.mainLocation = location;
        checkCost();
    }

    /**
     * Stores the keys and location for later updateLocation calls and starts a fresh LiveData for
     * this check.
     */
    public LiveData<List<Object>> updateDeliveryCost(Location location, Keys keys) {
        this.mainKeys = keys;
        this.mainLocation = location;

        deliveryCost = new MutableLiveData<>();
        checkCost();

        return deliveryCost;
    }

    private void checkCost() {
        try {
            Map<String, Object> map = new HashMap<>();
            // A null mainLocation throws here and is caught at the end, which posts [false]
            // without sending any request.
            map.put("lat", mainLocation.getLatitude());
            map.put("lon", mainLocation.getLongitude());
            JSONObject jsonObject = new JSONObject(map);

            TaskRunner taskRunner = new TaskRunner();
            taskRunner.executeAsync(new Utils.httpRequest(false,
                            false,
                            "?do=updatedelivery",
                            jsonObject.toString(),
                            mainKeys),
                    new TaskRunner.Callback<String>() {
                        @Override
                        public void onComplete(String result) {
                            try {
                                Log.i("Location", result);
                                JSONObject reply = new JSONObject(result);

                                List<Object> ms = new ArrayList<>();
                                ms.add(reply.getBoolean("auth"));
                                ms.add(reply.getInt("cost"));
                                ms.add(reply.getString("branch"));
                                ms.add(reply.getInt("branchid"));

                                // The callback reads the deliveryCost field when the reply
                                // arrives. The list therefore goes to whichever LiveData is
                                // current at that moment, which may not be the one returned to the
                                // caller who started this request.
                                deliveryCost.postValue(ms);
                            } catch (Exception e) {

                                // Any parse failure, such as a missing branchid, collapses the
                                // result to a single false.
                                List<Object> ms = new ArrayList<>();
                                ms.add(false);
                                deliveryCost.postValue(ms);
                            }
                        }

                        @Override
                        public void PreProcess() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
        } catch (Exception e) {
            List<Object> ms = new ArrayList<>();
            ms.add(false);
            deliveryCost.postValue(ms);
        }
    }
}
