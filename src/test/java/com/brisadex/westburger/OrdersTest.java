/*
 * Drives the app's orders screens under SandboxRunner against a local server whose JSON state file
 * the helpers read and rewrite. placeOrder adds two cart lines and places an order through sealed
 * requests made with the signed-in user's keys, then reads the new order's id back from the state.
 * setOrder edits that order's fields in the file to move it through stages. Each test then opens
 * the orders tab and checks what its rows, details and cancel screens show. Every test signs in
 * first, because placeOrder and seal need the keys and id that sign-in stores.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.cancelorder.CancelFragment;
import com.brisadex.westburger.ui.cart.Cart;
import com.brisadex.westburger.ui.orderdetails.OrderDetails;
import com.brisadex.westburger.ui.orders.ListOrders;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The orders tab (status, track, reorder, details) and cancelling an order. */
@RunWith(SandboxRunner.class)
public class OrdersTest {

    /** Places an order for the signed-in user through the app's sealed requests: item 1 x2 with addons 1 and 2, item 3. */
    static int placeOrder(boolean delivery) throws Exception {
        // Keys and id come from the user the app has stored, so Journeys.signIn() must have run
        // first; the same keys seal all three requests below.
        Keys keys = Utils.getMeFromApp(RuntimeEnvironment.getApplication()).getKeys();
        int cid = Utils.getMeFromApp(RuntimeEnvironment.getApplication()).getId();
        seal(keys, "addtocart", new JSONObject().put("cid", cid).put("itemid", 1).put("quan", 2).put("comments", "").put("addons", new JSONArray("[1,2]")));
        seal(keys, "addtocart", new JSONObject().put("cid", cid).put("itemid", 3).put("quan", 1).put("comments", "").put("addons", new JSONArray()));
        // The two cart lines added above must already be on the server for this order to include
        // them; every order placed here uses the same fixed lat and lon.
        seal(keys, "placeorder", new JSONObject().put("clientid", cid).put("delivery", delivery).put("promocode", "")
                .put("lat", 33.32).put("lon", 44.40).put("branchid", 1));
        // The new order is taken to be the last element of the orders array, so the returned id is
        // right only if nothing appends another order between the request and this read.
        JSONArray orders = state().getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1).getInt("id");
    }

    /**
     * Fails the test unless the opened reply has auth true, so a refused step stops the test at
     * that step rather than at some later assertion.
     */
    static void seal(Keys keys, String what, JSONObject body) throws Exception {
        assertTrue(new JSONObject(Utils.makeHttpRequest("?do=" + what, false, false, keys, body.toString())).getBoolean("auth"));
    }

    /**
     * Reads the whole server state again on every call, so a JSONObject from an earlier call does
     * not see later changes.
     */
    static JSONObject state() throws Exception {
        return Journeys.serverState();
    }

    /** Sets an order's fields in the stand-in's state file, as the staff and driver apps would. */
    static void setOrder(int id, Object... keyValues) throws Exception {
        // Reads, edits and writes back the whole file. keyValues alternate key and value, so
        // {"approved", 1, "ready", 1} sets two fields. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key, an id that matches no order writes the
        // file back unchanged, and an empty array changes nothing.
        JSONObject s = state();
        JSONArray orders = s.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getInt("id") == id)
                for (int k = 0; k < keyValues.length; k += 2)
                    orders.getJSONObject(i).put((String) keyValues[k], keyValues[k + 1]);
        // LocalServer.start() returns the state file; overwriting it replaces the state the server
        // uses for later requests.
        Files.write(LocalServer.start().toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns a freshly read copy of the order with this id, or null when none matches, so a
     * caller's getInt on the result would then throw NullPointerException.
     */
    static JSONObject order(int id) throws Exception {
        JSONArray orders = state().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getInt("id") == id) return orders.getJSONObject(i);
        return null;
    }

    /** Each row of the orders list, newest first: "#id|status|track shown", read scrolling down and back up. */
    private static List<String> rows() throws Exception {
        // A RecyclerView only keeps view holders for positions near the screen, so each position
        // is scrolled to and settled before findViewHolderForAdapterPosition can return it.
        RecyclerView list = (RecyclerView) Host.find("ordersrecycler");
        int n = list.getAdapter().getItemCount();
        List<String> rows = new ArrayList<>();
        for (int k = 0; k < 2 * n; k++) {
            // k runs over 2n steps, so for n = 3, i goes 0,1,2 then 2,1,0. Each row is read once
            // going down and again coming back up, after its views have been recycled and bound
            // again.
            int i = k < n ? k : 2 * n - 1 - k;
            list.scrollToPosition(i);
            Host.settle(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String number = ((TextView) row.findViewById(R.id.ordernumber)).getText().toString();
            // Keeps the number from its '#' onward, the status text, and whether Track is visible,
            // for example "#7|Preparing your order|true".
            String shown = number.substring(number.indexOf('#')) + "|" + ((TextView) row.findViewById(R.id.orderstatus)).getText()
                    + "|" + (row.findViewById(R.id.trackorder).getVisibility() == View.VISIBLE);
            // The first pass records each row. On the way back, a different reading is appended
            // after " then ", so a recycled row that kept a stale Track button fails the equality
            // check in the test.
            if (k < n) rows.add(shown);
            else if (!rows.get(i).equals(shown)) rows.set(i, rows.get(i) + " then " + shown);
        }
        return rows;
    }

    /**
     * Checks each given text against Host.texts() and names the missing text and the full list on
     * failure; order and extra texts are not checked.
     */
    static void shows(String... texts) {
        List<String> shown = Host.texts();
        for (String t : texts)
            assertTrue("'" + t + "' not in " + shown, shown.contains(t));
    }

    @Test
    public void ordersTabShowsEachStageAndTrackOnlyForActiveOrders() throws Exception {
        // Places six delivery orders, one per stage, then two pickup orders. Each expected row is
        // inserted at index 0, so the list ends up newest first, as the screen orders it.
        Journeys.signIn();
        // In an order that makes the list reuse a row showing Track for a row that must not.
        Object[][] delivery = {{"approved", 1}, {"approved", 1, "ready", 1}, {}, {"approved", 1, "ready", 1, "pickedup", 1},
                {"approved", 1, "ready", 1, "pickedup", 1, "delivered", 1}, {"cancelled", 1}};
        List<String> expected = new ArrayList<>();
        // texts[i] pairs with delivery[i], giving the status and Track visibility expected for an
        // order with those flags. Only the unconfirmed, delivered and cancelled delivery orders
        // hide Track.
        String[] texts = {"Preparing your order|true", "Waiting for the driver to pick it up|true", "Waiting for confirmation|false",
                "Your order is on the way|true", "Your order has been delivered|false", "Order cancelled|false"};
        for (int i = 0; i < delivery.length; i++) {
            int id = placeOrder(true);
            // The empty third entry leaves that order with no flags set, so it stays waiting for
            // confirmation.
            setOrder(id, delivery[i]);
            expected.add(0, "#" + id + "|" + texts[i]);
        }
        // Pickup orders: ready waits for the customer, picked up counts as delivered.
        int ready = placeOrder(false), taken = placeOrder(false);
        setOrder(ready, "approved", 1, "ready", 1);
        setOrder(taken, "approved", 1, "ready", 1, "pickedup", 1);
        // Unlike the delivered delivery order, the picked-up pickup order still shows Track.
        expected.add(0, "#" + ready + "|Ready, waiting for your pickup|true");
        expected.add(0, "#" + taken + "|Your order has been delivered|true");

        Host.click("listorders");
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof ListOrders));
        // The top row is the newest order, the picked-up pickup order, so its number, branch,
        // total and the Pickup label are expected on screen.
        shows("Order number #" + taken, "West Burger Mansour", "Total: 20,500 د.ع", "Pickup");
        assertEquals(expected, rows());
    }

    @Test
    public void reorderAddsTheOrdersItemsToTheCartAndItsCount() throws Exception {
        Journeys.signIn();
        placeOrder(true);
        Keys keys = Utils.getMeFromApp(RuntimeEnvironment.getApplication()).getKeys();
        int cid = Utils.getMeFromApp(RuntimeEnvironment.getApplication()).getId();
        // The app's item count must read 1 after the restart, so this single added line is the
        // only cart line the app counts for the user.
        seal(keys, "addtocart", new JSONObject().put("cid", cid).put("itemid", 2).put("quan", 1).put("comments", "").put("addons", new JSONArray()));
        Host.restart(); // checklogin: one line in the cart
        assertEquals("1", ((TextView) Host.find("itemsInCart")).getText().toString());
        Host.click("listorders");
        // Reorder on the one order adds its two lines to the cart, giving 3 lines on the server;
        // the app's stored cart count follows.
        Host.click("Reorder");
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof Cart));
        shows("Double Cheese Burger", "Classic Burger");
        JSONArray cart = state().getJSONArray("cart");
        int lines = 0;
        // Counts only this user's lines, because the cart array in the state holds the lines of
        // every user.
        for (int i = 0; i < cart.length(); i++)
            if (cart.getJSONObject(i).getInt("cid") == cid) lines++;
        assertEquals(3, lines);
        assertEquals(3, Utils.getMeFromApp(RuntimeEnvironment.getApplication()).getCartCount());
    }

    @Test
    public void detailsShowItemsTotalsStatusAndCall() throws Exception {
        Journeys.signIn();
        int id = placeOrder(true);
        // Sets the amounts the details screen formats: 2250 is shown as "2,250 د.ع" and 22250 as
        // "22,250 د.ع", alongside the item lines from placeOrder.
        setOrder(id, "approved", 1, "deliverycost", 2250, "discount", 500, "total", 22250);
        Host.click("listorders");
        Host.click("Details");
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof OrderDetails));
        // The overlay is looked up from the root of a view on the details screen; finding it
        // hidden shows the details request succeeded.
        assertFalse(Host.find("orderid").getRootView().findViewById(R.id.loadingOverlay).isShown());
        shows("Order number #" + id, "Preparing your order", "West Burger Karrada",
                "x Classic Burger: 2", "Extra cheese, Bacon", "15,000 د.ع", "x Chicken Burger: 1", "5,500 د.ع",
                "2,250 د.ع", "500 د.ع", "22,250 د.ع");
        // The shadow application records the dial activity that Call starts, and the test does not
        // leave the app.
        Host.find("call").performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Refused (not this user's order): the loading overlay stays.
        Host.back();
        // cid 0 gives the order to no signed-in user, so the next details request is refused.
        setOrder(id, "cid", 0);
        Host.click("Details");
        assertTrue(Host.find("loadingOverlay").isShown());
    }

    @Test
    public void cancelWorksBeforeApprovalAndIsRefusedAfter() throws Exception {
        Journeys.signIn();
        // waiting is placed second, so it is the newest order and its Details is the first one
        // clicked below.
        int approved = placeOrder(true), waiting = placeOrder(true);
        setOrder(approved, "approved", 1);
        Host.click("listorders");
        Host.click("Details"); // the newest: the waiting order
        Host.click("cancelbtn");
        Host.type("reason", "Ordered by mistake");
        Host.click("submitcancel");
        assertEquals("Your order has been cancelled", Host.toast());
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof ListOrders));
        // The cancelled order now hides Track, while the approved order keeps it.
        assertEquals(List.of("#" + waiting + "|Order cancelled|false", "#" + approved + "|Preparing your order|true"), rows());
        assertEquals("Ordered by mistake", order(waiting).getString("reason"));

        // Track on the only active row opens the approved order. Its cancel must be refused, the
        // cancel screen must stay open, and the server's cancelled flag must stay 0.
        Host.click("Track");
        Host.click("cancelbtn");
        Host.type("reason", "Too slow");
        Host.click("submitcancel");
        assertEquals("Unable to cancel your order, it's already approved!", Host.toast());
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof CancelFragment));
        assertEquals(0, order(approved).getInt("cancelled"));
    }

    @Test
    public void aListTheServerFailsEndsLoadingAsEmpty() throws Exception {
        Journeys.signIn();
        // JSONObject.put with a null value removes the key, so the order is stored without adddate
        // and the tab must end on its empty view instead of loading.
        setOrder(placeOrder(true), "adddate", null); // an order the server can't list
        Host.click("listorders");
        assertTrue(Host.find("emptyOrders").isShown());
    }

    @Test
    public void cancelAnsweredAfterLeavingTheScreenStillTellsTheUser() throws Exception {
        Journeys.signIn();
        int id = placeOrder(true);
        Host.click("listorders");
        Host.click("Details");
        Host.click("cancelbtn");
        // The click is made with performClick instead of Host.click, and back follows at once. The
        // toast and the cancelled flag then show the reply was still handled after the screen
        // closed.
        Host.find("submitcancel").performClick();
        Host.back(); // before the server answers
        assertEquals("Your order has been cancelled", Host.toast());
        // Back from the cancel screen returns to the details screen, unlike a completed cancel,
        // which ends on the orders list.
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof OrderDetails));
        assertEquals(1, order(id).getInt("cancelled"));
    }
}
