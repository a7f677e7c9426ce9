// Stand-in for com.facebook.login.widget.LoginButton: a Button whose click starts the sign-in
// activity (CallbackManager.SIGN_IN_ACTION, extra "permissions") for result from the fragment
// given to setFragment. The result must be passed to the
// CallbackManager given to registerCallback; no activity to answer gives onError.
package com.facebook.login.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real button, which can fall back to its host activity, it signs in only through the
 * fragment given to setFragment.
 */
public class LoginButton extends Button {

    private final ArrayList<String> permissions = new ArrayList<>();
    private Fragment fragment;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Continue with Facebook");
        setOnClickListener(v -> signIn());
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerLoginCallback(callback);
    }

    /**
     * Each click signs in again, whereas the real button, once signed in, offers to log out
     * instead.
     */
    private void signIn() {
        Intent intent = new Intent(CallbackManager.SIGN_IN_ACTION).putStringArrayListExtra("permissions", permissions);
        try {
            if (fragment == null) throw new ActivityNotFoundException("no fragment set");
            fragment.startActivityForResult(intent, CallbackManager.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("no Facebook sign-in: " + e.getMessage()));
        }
    }
}
