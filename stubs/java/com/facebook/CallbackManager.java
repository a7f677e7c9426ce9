// Stand-in for com.facebook.CallbackManager: routes the sign-in activity's result to the
// callback a LoginButton registered.
// The sign-in activity (the Facebook app, absent here) is started with action SIGN_IN_ACTION and
// request code REQUEST_CODE. Its RESULT_OK data carries the profile as String extras "id",
// "first_name", "last_name" and "email": this gives onSuccess with a LoginResult whose
// AccessToken carries that profile and becomes the current one (no "id" gives onError).
// RESULT_CANCELED gives onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {

    public static final String SIGN_IN_ACTION = "com.facebook.stub.SIGN_IN";
    public static final int REQUEST_CODE = 0xface;
    static final String[] PROFILE_EXTRAS = {"id", "first_name", "last_name", "email"};
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || loginCallback == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
        } else if (data == null || data.getStringExtra("id") == null) {
            loginCallback.onError(new FacebookException("no profile in the sign-in result"));
        } else {
            JSONObject profile = new JSONObject();
            try {
                for (String key : PROFILE_EXTRAS) profile.putOpt(key, data.getStringExtra(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            AccessToken token = new AccessToken(profile, System.currentTimeMillis() + AccessToken.LIFETIME_MS);
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
