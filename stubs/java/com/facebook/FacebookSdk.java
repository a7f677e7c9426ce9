// Stand-in for com.facebook.FacebookSdk, a sign-in service that cannot run here.
// getApplicationContext() works from app start: it asks the framework for the current
// Application (android.app.ActivityThread.currentApplication()), as the real SDK's start-up
// provider would have stored it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
