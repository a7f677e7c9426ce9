/*
 * Walks the order placement screen from a one-item cart through the location permission, GPS
 * fixes, delivery or pickup, a point picked on the map and the confirm button, then checks the
 * thank-you screen and the order the local server stored. toPlaceOrder brings each test to the
 * screen with the permission granted. Because the sandbox shows no dialog, the permission is
 * answered by hand through the shadow activity. Costs and branches come from the server's replies
 * to the screen's own requests, and lastOrder reads the newest stored order to check what was
 * sent.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.cart.Cart;
import com.brisadex.westburger.ui.orders.ListOrders;
import com.brisadex.westburger.ui.placeorder.PlaceOrder;
import com.brisadex.westburger.ui.thankyou.thankyou;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** PlaceOrder (permission, GPS fix, updatedelivery, getbranchs, map pick, placeorder) and the thank-you screen. */
@RunWith(SandboxRunner.class)
public class PlaceOrderTest {

    /** Signed in, one item in the cart, on PlaceOrder with the location permission allowed. */
    static void toPlaceOrder() throws Exception {
        Journeys.signIn();
        CartTest.add("Classic Burger");
        Host.click("itemsInCart");
        Host.click("placeorder");
        assertTrue(CartTest.last() instanceof PlaceOrder);
        // The app asks; the person allows.
        assertEquals("Please give app permission to complete your order", Host.toast());
        // The request is answered by granting the permission to the application and then calling
        // onRequestPermissionsResult with the same request code and names the screen asked with,
        // so the screen takes it as its own result.
        Activity a = Host.current();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.settle();
    }

    static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    /**
     * Takes the last element of the orders array as the order just placed.
     */
    static JSONObject lastOrder() throws Exception {
        JSONArray orders = Journeys.serverState().getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    @Test
    public void deliveryFromAPointPickedOnTheMapThenThankYouOpensOrders() throws Exception {
        toPlaceOrder();
        // This fix is close enough for delivery, so a branch is chosen and its cost is shown with
        // a thousands comma.
        Host.gps(33.32, 44.40);
        assertEquals("West Burger Karrada", text("branch"));
        String nearCost = text("deliverycost");
        assertEquals("1,750", nearCost);

        // Pickup: the branch spinner from getbranchs, no delivery cost.
        Host.click("pickup");
        Spinner branches = (Spinner) Host.find("selectbranch");
        // The spinner holds the three branches from getbranchs. Switching back to delivery hides
        // the spinner and restores the cost from the first fix.
        assertEquals(3, branches.getCount());
        assertEquals("West Burger Mansour", branches.getItemAtPosition(0));
        assertEquals("0", text("deliverycost"));
        Host.click("delivery");
        assertFalse(branches.isShown());
        assertEquals(nearCost, text("deliverycost"));

        // The map dragged, then closed by back: nothing is picked, the first fix stays.
        Host.click("addnewloc");
        // Dragging moves the map's point, but leaving with back keeps the current location checked
        // and the branch unchanged.
        Host.drag("map", 0, 20);
        Host.back();
        assertTrue(((CompoundButton) Host.find("currentloc")).isChecked());
        assertEquals("West Burger Karrada", text("branch"));

        // A point about 12 km further north, picked on the map: the cost is asked again.
        Host.click("addnewloc");
        Host.drag("map", 0, 20);
        // update confirms the dragged point, which asks the server again for the branch and the
        // cost.
        Host.click("update");
        assertEquals("Freshpoint Zayouna", text("branch"));
        String farCost = text("deliverycost");
        assertFalse(farCost.equals(nearCost));

        Host.click("confirmorder");
        assertTrue(CartTest.last() instanceof thankyou);
        assertTrue(CartTest.iconShown());
        assertEquals("0", CartTest.count());
        // After ordering, the cart is empty on screen, in the stored count and on the server.
        assertEquals(0, CartTest.serverLines());
        JSONObject order = lastOrder();
        // ordertype 0 is delivery, where the pickup test stores 1. A lat above 33.4 shows the
        // picked point was sent rather than the first fix, and the shown cost without commas must
        // equal the stored cost.
        assertEquals(0, order.getInt("ordertype"));
        assertTrue(order.getDouble("lat") > 33.4);
        assertEquals(farCost.replace(",", ""), String.valueOf(order.getInt("deliverycost")));

        Host.click("orderdetails");
        assertTrue(CartTest.last() instanceof ListOrders);
    }

    @Test
    public void farFixAllowsPickupOnlyAndARefusedOrderKeepsTheCart() throws Exception {
        toPlaceOrder();
        // A fix too far for delivery, so the screen checks pickup and disables delivery.
        Host.gps(36.19, 44.01);
        assertEquals("We can not delivery to your location, you can pickup only", Host.toast());
        // Pickup is chosen, and delivery can't be.
        assertTrue(((CompoundButton) Host.find("pickup")).isChecked());
        assertFalse(Host.find("delivery").isEnabled());

        // The line goes away on the server first (as from another phone): the order is refused,
        // the screen and the cart stay.
        File state = LocalServer.start();
        // The original bytes are kept so the removed line can be written back after the refused
        // order.
        byte[] kept = Files.readAllBytes(state.toPath());
        JSONObject s = new JSONObject(new String(kept));
        // Removes the last cart line, the one this test added, so the server has nothing to order.
        s.getJSONArray("cart").remove(s.getJSONArray("cart").length() - 1);
        Files.write(state.toPath(), s.toString().getBytes());
        Host.click("confirmorder");
        assertEquals("There was error placing your order, please try again ...", Host.toast());
        assertTrue(CartTest.last() instanceof PlaceOrder);
        // After the refusal, confirm is enabled again and the count is still 1, so the user can
        // retry.
        assertTrue(Host.find("confirmorder").isEnabled());
        assertEquals("1", CartTest.count());
        Files.write(state.toPath(), kept);

        // Pickup from the second branch of the spinner is placed.
        ((Spinner) Host.find("selectbranch")).setSelection(1);
        Host.settle();
        Host.click("confirmorder");
        assertTrue(CartTest.last() instanceof thankyou);
        JSONObject order = lastOrder();
        assertEquals(1, order.getInt("ordertype"));
        assertEquals(2, order.getInt("branchid"));
    }

    @Test
    public void leavingBeforeTheFirstFixStopsAskingForIt() throws Exception {
        toPlaceOrder();
        // Back is pressed while the first fix is still awaited; the later fix must not move the
        // app away from the cart.
        Host.back();
        // A fix after the screen has gone changes nothing.
        Host.gps(33.32, 44.40);
        assertTrue(CartTest.last() instanceof Cart);
    }

    @Test
    public void aPermissionDeniedForGoodIsAskedNoMore() throws Exception {
        Journeys.signIn();
        CartTest.add("Classic Burger");
        Host.click("itemsInCart");
        Host.click("placeorder");
        // Denied once: asked again. Denied with "Don't ask again": the app stops asking.
        shadowOf(Host.current().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        ShadowActivity.PermissionsRequest asked = deny();
        assertNotSame(asked, shadowOf(Host.current()).getLastRequestedPermission());
        shadowOf(Host.current().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        asked = deny();
        assertSame(asked, shadowOf(Host.current()).getLastRequestedPermission());
        assertTrue(CartTest.last() instanceof PlaceOrder);
    }

    /** "Deny" on the permission dialog, answered as the system answers it. */
    static ShadowActivity.PermissionsRequest deny() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(Host.current()).getLastRequestedPermission();
        // Builds the result intent that Activity.dispatchRequestPermissionsResult reads, using the
        // framework's extra names for permissions and results. That non-public method is called by
        // reflection so the activity's full result path runs, not just the callback.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        ReflectionHelpers.callInstanceMethod(Activity.class, Host.current(), "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
        Host.settle();
        // Returns the request that was answered, so the caller can compare it with the next one.
        return asked;
    }
}
