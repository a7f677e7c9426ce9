/*
 * Tests the tracking screen for an approved order. Each test signs in, places an order through
 * OrdersTest, then changes the order's stage and driver fields on the server with
 * OrdersTest.setOrder. It then advances the main looper's clock so the screen's timed refreshes
 * and driver polls run. The screen is read back as plain strings: timeline rows from the recycler
 * and marker titles and positions from the Tracking fragment's map. Driver polls are counted by
 * capturing what is printed to standard output while the clock runs.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.orderdetails.OrderDetails;
import com.brisadex.westburger.ui.tracking.Tracking;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.repsly.library.timelineview.TimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Following an approved order on the tracking screen. */
@RunWith(SandboxRunner.class)
public class TrackingTest {

    /** Lets the app's clock run on (its refresh and driver polls), then its replies arrive. */
    private static void after(long millis) throws Exception {
        // idleFor runs every task due within the advanced time; settle then waits in real time
        // until things are quiet so the server's replies are applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Host.settle();
    }

    /** The driver polls the server sees while the app's clock runs on for millis. */
    private static int polls(long millis) throws Exception {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped only while the clock runs, and the finally block restores it even
        // when after throws.
        System.setOut(new PrintStream(seen, true));
        try {
            after(millis);
        } finally {
            System.setOut(out);
        }
        // The limit of -1 keeps trailing empty parts, so a match at the very end still counts: "x
        // do=driverloc y do=driverloc" splits into 3 parts, giving 2 polls.
        return seen.toString().split("do=driverloc", -1).length - 1;
    }

    /** The timeline's steps: "name date" with "*" when the step is reached. */
    private static List<String> timeline() {
        RecyclerView steps = (RecyclerView) Host.find("timelinerecycler");
        List<String> out = new ArrayList<>();
        // Only rows currently laid out are children, so a row scrolled out of view would be
        // missing.
        for (int i = 0; i < steps.getChildCount(); i++) {
            TextView name = steps.getChildAt(i).findViewById(R.id.line1), date = steps.getChildAt(i).findViewById(R.id.line2);
            boolean reached = ((TimelineView) steps.getChildAt(i).findViewById(R.id.timeline)).isFillMarker();
            // An unreached step with no date ends in a space, as in "Ready ".
            out.add((reached ? "*" : "") + name.getText() + " " + date.getText());
        }
        return out;
    }

    private static List<String> markers() {
        // The first visible Tracking fragment is used; get() throws if none is shown.
        Fragment tracking = Host.fragments().stream().filter(f -> f instanceof Tracking).findFirst().get();
        List<String> out = new ArrayList<>();
        // The map is a private field named "map", read by reflection; double formatting drops
        // trailing zeros, so 33.3150 prints as 33.315.
        for (Marker m : ((GoogleMap) ReflectionHelpers.getField(tracking, "map")).getMarkers())
            out.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
        return out;
    }

    @Test
    public void timelineAndDriverFollowTheOrdersStages() throws Exception {
        Journeys.signIn();
        int id = OrdersTest.placeOrder(true);
        OrdersTest.setOrder(id, "approved", 1);
        String added = OrdersTest.order(id).getString("adddate");
        Host.click("listorders");
        // The Track button is found by its text in the orders list.
        Host.click("Track");
        // At approval only Confirmed is reached, dated with the order's adddate; the other steps
        // have empty dates.
        assertEquals(List.of("*Confirmed " + added, "Ready ", "Picked up ", "Delivered "), timeline());
        // Before pickup the map shows only the device's own position, with no driver marker.
        assertEquals(List.of("My location 33.32,44.4"), markers());

        OrdersTest.setOrder(id, "ready", 1, "pickedup", 1, "driverlat", 33.3150, "driverlon", 44.4100);
        // The timeline picks up the new stages within 10 s; the driver marker appears after a
        // further 5 s.
        after(10000);
        assertEquals(List.of("*Confirmed " + added, "*Ready ", "*Picked up ", "Delivered "), timeline());
        after(5000);
        assertEquals(List.of("My location 33.32,44.4", "Driver 33.315,44.41"), markers());
        OrdersTest.setOrder(id, "driverlat", 33.3180, "driverlon", 44.4050);
        after(5000);
        // A driver move on the server moves the same second marker rather than adding a new one.
        assertEquals("Driver 33.318,44.405", markers().get(1));

        OrdersTest.setOrder(id, "delivered", 1);
        after(10000);
        // The Delivered row shows the server's deliverdate, which the next line checks was
        // actually set.
        assertEquals("*Delivered " + OrdersTest.order(id).getString("deliverdate"), timeline().get(3));
        assertFalse(OrdersTest.order(id).getString("deliverdate").isEmpty());

        // The details opened from tracking show this order's number and its line items.
        Host.click("orderdetails");
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof OrderDetails));
        OrdersTest.shows("Order number #" + id, "x Classic Burger: 2");
    }

    @Test
    public void pollsFollowTheScreenAndOutlastAFailedRefresh() throws Exception {
        Journeys.signIn();
        int id = OrdersTest.placeOrder(true);
        // All stages are set at once, so the driver is polled from the first visit.
        OrdersTest.setOrder(id, "approved", 1, "ready", 1, "pickedup", 1, "driverlat", 33.3150, "driverlon", 44.4100);
        String added = OrdersTest.order(id).getString("adddate");
        Host.click("listorders");
        Host.click("Track");
        after(5000);
        // Back from the details: the new map shows the driver too, polled once every 5 s.
        Host.click("orderdetails");
        Host.back();
        // 20 s at one poll every 5 s gives 4; the bound of 5 leaves room for one at the edge,
        // while an earlier map's polls still running would go past it.
        assertTrue(polls(20000) <= 5);
        assertEquals("Driver 33.315,44.41", markers().get(1));

        // Away from the app and back, then one refresh fails: the timeline and the driver still refresh.
        Host.away();
        after(10000);
        // A null adddate is what makes the next refresh fail; the following step restores it.
        OrdersTest.setOrder(id, "adddate", null);
        after(10000);
        OrdersTest.setOrder(id, "adddate", added, "delivered", 1);
        after(10000);
        assertEquals("*Delivered " + OrdersTest.order(id).getString("deliverdate"), timeline().get(3));
        // Polling continues after the failed refresh and the return from away.
        assertTrue(polls(10000) >= 2);

        // Off the screen, no more polls.
        Host.back();
        // After leaving the screen with back, not a single poll may reach the server in 20 s.
        assertEquals(0, polls(20000));
    }
}
