package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.orders.ListOrders;
import com.brisadex.westburger.ui.placeorder.PlaceOrder;
import com.brisadex.westburger.ui.thankyou.thankyou;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: PlaceOrder (permission, GPS fix, updatedelivery, getbranchs, map pick, placeorder) and the thank-you screen. */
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

    static JSONObject lastOrder() throws Exception {
        JSONArray orders = Journeys.serverState().getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    @Test
    public void deliveryFromAPointPickedOnTheMapThenThankYouOpensOrders() throws Exception {
        toPlaceOrder();
        Host.gps(33.32, 44.40);
        assertEquals("West Burger Karrada", text("branch"));
        String nearCost = text("deliverycost");
        assertEquals("1,750", nearCost);

        // Pickup: the branch spinner from getbranchs, no delivery cost.
        Host.click("pickup");
        Spinner branches = (Spinner) Host.find("selectbranch");
        assertEquals(3, branches.getCount());
        assertEquals("West Burger Mansour", branches.getItemAtPosition(0));
        assertEquals("0", text("deliverycost"));
        Host.click("delivery");
        assertFalse(branches.isShown());
        assertEquals(nearCost, text("deliverycost"));

        // A point about 12 km further north, picked on the map: the cost is asked again.
        Host.click("addnewloc");
        Host.drag("map", 0, 20);
        Host.click("update");
        assertEquals("Freshpoint Zayouna", text("branch"));
        String farCost = text("deliverycost");
        assertFalse(farCost.equals(nearCost));

        Host.click("confirmorder");
        assertTrue(CartTest.last() instanceof thankyou);
        assertTrue(CartTest.iconShown());
        assertEquals("0", CartTest.count());
        assertEquals(0, CartTest.serverLines());
        JSONObject order = lastOrder();
        assertEquals(0, order.getInt("ordertype"));
        assertTrue(order.getDouble("lat") > 33.4);
        assertEquals(farCost.replace(",", ""), String.valueOf(order.getInt("deliverycost")));

        Host.click("orderdetails");
        assertTrue(CartTest.last() instanceof ListOrders);
    }

    @Test
    public void farFixAllowsPickupOnlyAndARefusedOrderKeepsTheCart() throws Exception {
        toPlaceOrder();
        Host.gps(36.19, 44.01);
        assertEquals("We can not delivery to your location, you can pickup only", Host.toast());

        // Delivery there is refused by the server: the screen and the cart stay.
        Host.click("confirmorder");
        assertEquals("There was error placing your order, please try again ...", Host.toast());
        assertTrue(CartTest.last() instanceof PlaceOrder);
        assertTrue(Host.find("confirmorder").isEnabled());
        assertEquals("1", CartTest.count());
        assertEquals(1, CartTest.serverLines());

        // Pickup from the second branch of the spinner is placed.
        Host.click("pickup");
        ((Spinner) Host.find("selectbranch")).setSelection(1);
        Host.settle();
        Host.click("confirmorder");
        assertTrue(CartTest.last() instanceof thankyou);
        JSONObject order = lastOrder();
        assertEquals(1, order.getInt("ordertype"));
        assertEquals(2, order.getInt("branchid"));
    }
}
