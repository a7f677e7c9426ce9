// Stand-in for com.facebook.GraphRequest: newMeRequest(token, cb).executeAsync() answers on the
// main thread with the token's profile, limited to the comma-separated "fields" parameter (all
// of it when none is given); fields the profile lacks are left out.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the profile the token carries, where the real request queries the Graph API over
 * the network, and executeAsync returns nothing rather than a task.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject object = null;
        if (token != null && !token.isExpired()) {
            object = token.getProfile();
            String fields = parameters.getString("fields");
            if (fields != null) {
                object = new JSONObject();
                try {
                    for (String f : fields.split(",")) {
                        Object v = token.getProfile().opt(f.trim());
                        if (v != null) object.put(f.trim(), v);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final JSONObject result = object;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse(result)));
    }
}
