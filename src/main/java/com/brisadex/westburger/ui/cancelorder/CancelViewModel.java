/*
 * Sends a cancel request for one order and reports the result to the user. cancelOrder builds a
 * JSON body from the order id, the customer id and the encoded reason. It posts the body to
 * "?do=cancel" with Me's keys on a background task, then reads the reply's "auth" flag. If the
 * flag is true the listener is called; if false, a toast says the order is already approved. No
 * state is kept between calls.
 */
package com.brisadex.westburger.ui.cancelorder;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.Utils.TaskRunner;
import com.brisadex.westburger.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelViewModel extends ViewModel {

    public void cancelOrder(Context context, Order order, String reason, Me me,
                            OnOrderCancelListener onOrderCancelListener){

        // The body has the keys "id", "cid" and "reason". A HashMap does not fix their order in
        // the JSON text.
        Map<String, Object> params = new HashMap<>();
        params.put("id", order.getId());
        params.put("cid", me.getId());
        params.put("reason", reason);

        JSONObject body = new JSONObject(params);

        TaskRunner taskRunner = new TaskRunner();

        taskRunner.executeAsync(new Utils.httpRequest(
                false,
                false,
                "?do=cancel",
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

                    // A false "auth" means the server refused the cancel. A missing key or
                    // non-JSON reply throws and gets an error toast, with no callback.
                    if (!json.getBoolean("auth")) {
                        Toast.makeText(context, "Unable to cancel your order, it's already approved!", Toast.LENGTH_SHORT).show();
                    } else {
                        onOrderCancelListener.cancelled(order);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "There was error cancelling your order, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    public interface OnOrderCancelListener{
        void cancelled(Order order);
    }
}
