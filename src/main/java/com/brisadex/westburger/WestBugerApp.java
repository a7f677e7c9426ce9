package com.brisadex.westburger;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.brisadex.westburger.Objects.Me;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class WestBugerApp extends Application {

    private Me me;

    public void onCreate() {
        super.onCreate();

        // Logging set to help debug issues, remove before releasing your app.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NHandler()).unsubscribeWhenNotificationsAreDisabled(false)
                .init();
    }

    public void setMe(Me me) {
        this.me = me;
    }

    public Me getMe(){
        return me;
    }


    private class NHandler implements OneSignal.NotificationOpenedHandler {
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject o = result.notification.payload.additionalData;
            if(o!=null) {
                // Each opened notification has its own count of retries left. At 1500 ms per
                // try, starting from 3 gives up to 5 tries, the last at about 7.5 s.
                setupListener(o, 3);
            }
        }

    }

    private void setupListener(final JSONObject data, final int cnt) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("JSON", data.toString());
                // A user is set only after Splash or Login finishes, so early openings wait here.
                if(me!= null){
                    me.notifyMe(data);
                }else{
                    if(cnt >= 0) {
                        setupListener(data, cnt - 1);
                    }
                    Log.i("ME", "It's NULL!");
                }
            }
        }, 1500);
    }
}
