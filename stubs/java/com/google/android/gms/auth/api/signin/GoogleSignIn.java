// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn, a Play services sign-in that
// cannot run here. The sign-in activity (action SIGN_IN_ACTION) answers with data carrying
// String extras EXTRA_EMAIL "email", EXTRA_DISPLAY_NAME "display_name" and EXTRA_PHOTO_URL
// "photo_url". getSignedInAccountFromIntent gives that account when "email" is present and keeps
// it in the app's SharedPreferences (PREFS) for getLastSignedInAccount; otherwise its Task throws
// ApiException (12501 for no data, as when cancelled; 12500 for data without an account).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_EMAIL = "email", EXTRA_DISPLAY_NAME = "display_name",
            EXTRA_PHOTO_URL = "photo_url", PREFS = "google_signin_stub";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return new Task<>(null, new ApiException(12501));
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null) return new Task<>(null, new ApiException(12500));
        String name = data.getStringExtra(EXTRA_DISPLAY_NAME), photo = data.getStringExtra(EXTRA_PHOTO_URL);
        prefs(null).edit().putString(EXTRA_EMAIL, email).putString(EXTRA_DISPLAY_NAME, name)
                .putString(EXTRA_PHOTO_URL, photo).apply();
        return new Task<>(new GoogleSignInAccount(email, name, photo), null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        String email = p.getString(EXTRA_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email,
                p.getString(EXTRA_DISPLAY_NAME, null), p.getString(EXTRA_PHOTO_URL, null));
    }

    private static SharedPreferences prefs(Context context) {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
