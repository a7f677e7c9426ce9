/*
 * Tests the notifications screen and the opening of a push notification. placeOrder talks to the
 * server directly through Utils.makeHttpRequest with the signed-in user's keys. It adds one item
 * to the cart, places a pickup order and reads back the first listed order's id, which is the new
 * user's only order. The tests then open the notifications menu, or hand OneSignal an
 * opened-notification payload, and check which fragment is last on screen and with which
 * arguments.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.notifications.NotificationsFragment;
import com.brisadex.westburger.ui.orderdetails.OrderDetails;
import com.onesignal.OneSignal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The notifications list, and an opened push notification. */
@RunWith(SandboxRunner.class)
public class NotificationsTest {

    private static JSONObject sealed(Keys keys, String what, JSONObject body) throws Exception {
        // Sends the body for the action named in "do"; a reply starting with "[" is a bare array,
        // so it is wrapped under "list" and callers always get a JSONObject.
        String reply = Utils.makeHttpRequest("?do=" + what, false, false, keys, body.toString());
        return reply.startsWith("[") ? new JSONObject().put("list", new JSONArray(reply)) : new JSONObject(reply);
    }

    /** The signed-in user orders one Classic Burger for pickup; returns the order's id. */
    private static int placeOrder() throws Exception {
        Me me = Utils.getMeFromApp(Host.current());
        Keys keys = me.getKeys();
        // Each request asserts that the reply's auth flag is true, so a refused step fails right
        // here instead of at a later check.
        assertTrue(sealed(keys, "addtocart", new JSONObject().put("cid", me.getId()).put("itemid", 1)
                .put("comments", Base64.encodeToString(new byte[0], Base64.NO_WRAP)).put("quan", 1)
                .put("addons", new JSONArray())).getBoolean("auth"));
        assertTrue(sealed(keys, "placeorder", new JSONObject().put("clientid", me.getId()).put("delivery", false)
                .put("promocode", "").put("lat", "0").put("lon", "0").put("branchid", 1)).getBoolean("auth"));
        return sealed(keys, "getorders", new JSONObject().put("cid", me.getId()))
                .getJSONArray("list").getJSONObject(0).getInt("id");
    }

    private static Fragment last() {
        List<Fragment> shown = Host.fragments();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void notificationsListsTheUsersNotifications() throws Exception {
        Journeys.signIn();
        int id = placeOrder();
        Host.menu("notifications");
        assertTrue(last() instanceof NotificationsFragment);
        List<String> texts = Host.texts();
        assertTrue(texts.contains("Notifications"));
        int title = texts.indexOf("Order #" + id);
        assertTrue(texts.toString(), title >= 0);
        // title, date, text
        assertTrue(texts.get(title + 1), texts.get(title + 1).matches(".*\\d{4}.*\\d{2}:\\d{2}.*"));
        assertEquals("We received your order #" + id + ".", texts.get(title + 2));
    }

    private static void open(JSONObject push) throws Exception {
        OneSignal.handleNotificationOpen(push);
        Host.settle(2500);
    }

    @Test
    public void openedOrderNotificationShowsThatOrdersDetails() throws Exception {
        Journeys.signIn();
        int id = placeOrder();

        // An "offer" push must not open order details; only type "order" does, and its id is
        // passed on as the "id" argument.
        open(new JSONObject().put("type", "offer").put("id", id));
        assertFalse(last() instanceof OrderDetails);
        open(new JSONObject().put("type", "order").put("id", id));
        assertTrue(last() instanceof OrderDetails);
        assertEquals(id, last().getArguments().getInt("id"));

        // Opened while the app starts: it waits for the signed-in user, then shows the order.
        Utils.setMeToApp(Host.current(), null);
        OneSignal.handleNotificationOpen(new JSONObject().put("type", "order").put("id", id));
        // Clearing the user and then restarting after the open makes the app receive the push
        // before anyone is signed in; Host.settle(2500) lets pending work run before the checks.
        Host.restart();
        Host.settle(2500);
        assertEquals(MainActivity.class, Host.current().getClass());
        assertTrue(last() instanceof OrderDetails);
        assertEquals(id, last().getArguments().getInt("id"));
    }
}
