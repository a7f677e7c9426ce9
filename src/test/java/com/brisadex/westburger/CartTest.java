package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.LocalServer;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.cart.Cart;
import com.brisadex.westburger.ui.placeorder.PlaceOrder;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The cart (getcart, delcart by button and swipe) and the toolbar's cart icon. */
@RunWith(SandboxRunner.class)
public class CartTest {

    /** Home item -> ItemDetails -> add to cart (lands on Cart) -> back home. */
    static void add(String title) throws Exception {
        Host.click(title);
        Host.click("addtocart");
        Host.back();
        Host.back();
    }

    static boolean shows(String prefix) {
        return Host.texts().stream().anyMatch(t -> t.startsWith(prefix));
    }

    static Object last() {
        return Host.fragments().get(Host.fragments().size() - 1);
    }

    /** The toolbar count, read even while its icon is hidden. */
    static String count() {
        return ((TextView) Host.current().findViewById(R.id.itemsInCart)).getText().toString();
    }

    static boolean iconShown() {
        return Host.current().findViewById(R.id.itemsInCart).isShown();
    }

    /** This user's cart lines on the server stand-in. */
    static int serverLines() throws Exception {
        JSONArray cart = Journeys.serverState().getJSONArray("cart");
        int n = 0;
        for (int i = 0; i < cart.length(); i++) {
            n += cart.getJSONObject(i).getInt("cid") == Utils.getMeFromApp(RuntimeEnvironment.getApplication()).getId() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void cartListsItemsAndRemovesThemByButtonAndSwipe() throws Exception {
        Journeys.signIn();
        add("Double Cheese Burger");
        Host.click("Classic Burger");
        Host.click("Extra cheese  +500");
        Host.click("quanplus");
        Host.type("notes", "No onions");
        Host.click("addtocart");
        Host.back();
        Host.back();
        add("Double Cheese Burger");
        assertTrue(iconShown());
        assertEquals("3", count());

        Host.click("itemsInCart");
        assertTrue(last() instanceof Cart);
        assertFalse(iconShown());
        // A plain line, then (6000 + 500) x 2 with its addon and notes.
        assertTrue(Host.texts().toString(), shows("8,500") && shows("Extra cheese") && shows("No onions") && shows("13,000"));

        // PlaceOrder keeps the icon hidden, and so does the Cart again on the way back.
        Host.click("placeorder");
        assertTrue(last() instanceof PlaceOrder);
        assertFalse(iconShown());
        Host.back();
        assertTrue(last() instanceof Cart);
        assertFalse(iconShown());

        // The first two rows by their button, one after the other: the second has moved up by then.
        Host.click("remove");
        assertEquals("2", count());
        Host.click("remove");
        assertFalse(shows("Extra cheese"));
        assertTrue(shows("Double Cheese Burger"));
        assertEquals("1", count());
        assertTrue(Host.find("placeorder").isEnabled());

        Host.drag("Double Cheese Burger", -300, 0);
        assertEquals("0", count());
        assertEquals(0, serverLines());
        assertTrue(Host.find("emptyCart").isShown());
        assertFalse(Host.find("placeorder").isEnabled());

        Host.back();
        assertTrue(iconShown());
        assertEquals("0", count());
    }

    @Test
    public void failedDeleteKeepsTheItemAndTheCount() throws Exception {
        Journeys.signIn();
        Host.click("Classic Burger");
        Host.click("addtocart");
        assertEquals(1, serverLines());
        // The line goes away on the server first (as from another phone): delcart is refused.
        File state = LocalServer.start();
        JSONObject s = new JSONObject(new String(Files.readAllBytes(state.toPath())));
        JSONArray cart = s.getJSONArray("cart");
        cart.remove(cart.length() - 1);
        Files.write(state.toPath(), s.toString().getBytes());

        Host.click("remove");
        assertTrue(shows("Classic Burger"));
        assertEquals("1", count());
        assertFalse(Host.current().findViewById(R.id.loadingOverlay).isShown());
        assertTrue(Host.find("placeorder").isEnabled());
    }
}
