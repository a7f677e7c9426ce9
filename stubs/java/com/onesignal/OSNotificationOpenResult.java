// Stand-in for com.onesignal.OSNotificationOpenResult (with OSNotification and its payload):
// what an opened notification hands to the NotificationOpenedHandler;
// notification.payload.additionalData is the push's data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {

    public final OSNotification notification = new OSNotification();

    public static class OSNotification {
        public final OSNotificationPayload payload = new OSNotificationPayload();
    }

    public static class OSNotificationPayload {
        public JSONObject additionalData;
    }
}
