// Stand-in for com.facebook.AccessToken: a signed-in Facebook user. Here it carries the profile
// the sign-in result gave (see CallbackManager); the current one is kept in the app's
// SharedPreferences (PREFS), as the real SDK caches it.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {

    public static final String PREFS = "facebook_stub";
    static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private final JSONObject profile;
    private final long expires;

    AccessToken(JSONObject profile, long expires) {
        this.profile = profile;
        this.expires = expires;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    JSONObject getProfile() {
        return profile;
    }

    public static AccessToken getCurrentAccessToken() {
        String s = prefs().getString("token", null);
        if (s == null) return null;
        try {
            JSONObject o = new JSONObject(s);
            return new AccessToken(o.getJSONObject("profile"), o.getLong("expires"));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setCurrentAccessToken(AccessToken token) {
        String s = null;
        if (token != null) {
            try {
                s = new JSONObject().put("profile", token.profile).put("expires", token.expires).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        prefs().edit().putString("token", s).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
