/*
 * Robolectric tests that drive the app through Host, which launches it, clicks views by id or
 * visible text, types, goes back and reports the shown fragments and texts. Each UI test signs in
 * a new user with Journeys.signIn, then walks one path: the home slider and Fresh Point, the
 * category tabs, item details with quantity and add-ons, branches with dial and map intents, and
 * the bottom bar's titles. Cart lines are checked in the server's state file read through
 * Journeys.serverState. The last test checks the Utils validators and item total without any UI.
 */
package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.branches.Branches;
import com.brisadex.westburger.ui.cart.Cart;
import com.brisadex.westburger.ui.cats.Categories;
import com.brisadex.westburger.ui.freshpoint.FreshpointHome;
import com.brisadex.westburger.ui.home.HomeFragment;
import com.brisadex.westburger.ui.itemdetails.ItemDetails;
import com.brisadex.westburger.ui.orders.ListOrders;
import com.brisadex.westburger.ui.settings.Settings;
import com.google.android.material.tabs.TabLayout;
import com.smarteist.autoimageslider.SliderView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Browsing the menu from the signed-in home screen. */
@RunWith(SandboxRunner.class)
public class BrowseTest {

    /**
     * Returns the first shown fragment of that type, so one call both finds a screen and asserts
     * it is showing; the error lists what is shown instead.
     */
    private static <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : Host.fragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown: " + Host.fragments());
    }

    /**
     * The current activity's title, which screens set through setTitle when their view is created.
     */
    private static String title() {
        return Host.current().getTitle().toString();
    }

    @Test
    public void homeShowsBrand1SliderAndItemsAndBlock5OpensFreshpoint() throws Exception {
        Journeys.signIn();
        SliderView slider = (SliderView) Host.find("imageSlider");
        assertEquals(2, slider.getChildCount());
        int page = slider.getCurrentPagePosition();
        // Idling the main looper for one CYCLE_MS must move the slider to another page, which
        // shows that auto-cycling is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SliderView.CYCLE_MS));
        assertNotEquals(page, slider.getCurrentPagePosition());
        assertTrue(Host.texts().containsAll(Arrays.asList("Classic Burger", "Double Cheese Burger")));
        // Caesar Salad shows up only on the Fresh Point page below, so this checks the two pages'
        // item lists are kept apart.
        assertFalse(Host.texts().contains("Caesar Salad"));

        Host.click("block5");
        View fresh = shown(FreshpointHome.class).getView();
        assertEquals(1, ((SliderView) fresh.findViewById(R.id.imageSlider)).getChildCount());
        assertTrue(Host.texts().containsAll(Arrays.asList("Caesar Salad", "Fresh Orange Juice")));
        assertFalse(Host.texts().contains("Classic Burger"));
        Host.click("Caesar Salad");
        shown(ItemDetails.class);
        // An add-on row reads as its title, two spaces, then the price with a thousands separator,
        // for example "+1,500".
        assertTrue(Host.texts().containsAll(Arrays.asList("Caesar Salad",
                "Romaine, parmesan, croutons and caesar dressing", "5,000", "Grilled chicken  +1,500")));
    }

    @Test
    public void pickupOpensOneTabPerCategoryWithItsItems() throws Exception {
        Journeys.signIn();
        Host.click("pickup");
        TabLayout tabs = (TabLayout) shown(Categories.class).getView().findViewById(R.id.viewpagertab);
        // Three categories give three tabs, and index 2 is the third; choosing pickup must leave
        // preferred delivery false.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Salads & Juices", tabs.getTabAt(2).getText().toString());
        assertFalse(((WestBugerApp) RuntimeEnvironment.getApplication()).getMe().isPreferredDelivery());
        assertTrue(Host.texts().contains("Double Cheese Burger"));
        assertFalse(Host.texts().contains("Caesar Salad"));
        Host.click("Salads & Juices");
        Host.click("Caesar Salad");
        shown(ItemDetails.class);
        assertTrue(Host.texts().contains("Romaine, parmesan, croutons and caesar dressing"));
        // Back on the categories, the pages show their items again, each under its own tab.
        Host.back();
        assertTrue(Host.texts().contains("Caesar Salad"));
        Host.click("Sides & Drinks");
        assertTrue(Host.texts().contains("French Fries"));
    }

    @Test
    public void itemDetailsQuantityAddonsPriceAndAddToCart() throws Exception {
        Journeys.signIn();
        Host.click("Classic Burger");
        TextView quan = (TextView) Host.find("quan"), price = (TextView) Host.find("price");
        assertEquals("6,000", price.getText().toString());
        // At quantity 1, quanminus leaves the quantity at 1, so the price stays 6,000; two
        // quanplus then give 3 × 6,000 = 18,000.
        Host.click("quanminus");
        assertEquals("1", quan.getText().toString());
        assertEquals("6,000", price.getText().toString());
        Host.click("quanplus");
        Host.click("quanplus");
        assertEquals("18,000", price.getText().toString());
        // Add-on prices count once per unit: (6,000 + 500 + 1,000) × 3 = 22,500, and unticking
        // bacon gives (6,000 + 500) × 3 = 19,500.
        Host.click("Extra cheese  +500");
        Host.click("Bacon  +1,000");
        assertEquals("22,500", price.getText().toString());
        Host.click("Bacon  +1,000");
        assertEquals("19,500", price.getText().toString());
        Host.type("notes", "No onions");
        Host.click("addtocart");
        shown(Cart.class);
        assertEquals(1, ((WestBugerApp) RuntimeEnvironment.getApplication()).getMe().getCartCount());
        // The newest cart line on the server is this add: item 1, quantity 3, only add-on 1 (the
        // cheese), with the notes sent as comments.
        JSONArray cart = Journeys.serverState().getJSONArray("cart");
        JSONObject line = cart.getJSONObject(cart.length() - 1);
        assertEquals(1, line.getInt("itemid"));
        assertEquals(3, line.getInt("quan"));
        assertEquals("[1]", line.getJSONArray("addons").toString());
        assertEquals("No onions", line.getString("comments"));
        // Back on the item, a second add sends again, with the fresh (empty) addon selection.
        Host.back();
        Host.click("addtocart");
        shown(Cart.class);
        assertEquals(2, ((WestBugerApp) RuntimeEnvironment.getApplication()).getMe().getCartCount());
        cart = Journeys.serverState().getJSONArray("cart");
        // Line ids grow by one, so a new line (not an updated one) shows the second add was sent,
        // and its add-ons are empty.
        assertEquals(line.getInt("id") + 1, cart.getJSONObject(cart.length() - 1).getInt("id"));
        assertEquals("[]", cart.getJSONObject(cart.length() - 1).getJSONArray("addons").toString());
    }

    @Test
    public void itemDetailsKeepsQuantityAndAddonsWhenTheUserLeavesAMoment() throws Exception {
        Journeys.signIn();
        Host.click("Classic Burger");
        Host.click("quanplus");
        Host.click("Extra cheese  +500");
        Host.away();
        // After Host.away the price still reads (6,000 + 500) × 2 = 13,000, and the sent line
        // carries quantity 2 and add-on 1.
        assertEquals("13,000", ((TextView) Host.find("price")).getText().toString());
        Host.click("addtocart");
        JSONArray cart = Journeys.serverState().getJSONArray("cart");
        JSONObject line = cart.getJSONObject(cart.length() - 1);
        assertEquals(2, line.getInt("quan"));
        assertEquals("[1]", line.getJSONArray("addons").toString());
    }

    @Test
    public void branchesListCallsAndDirections() throws Exception {
        Journeys.signIn();
        Host.click("block1");
        RecyclerView list = (RecyclerView) shown(Branches.class).getView().findViewById(R.id.branchesrecycler);
        // The call button must start ACTION_DIAL with a tel: URI, and the directions button
        // ACTION_VIEW with a geo: URI of latitude,longitude; getNextStartedActivity reads what
        // Robolectric recorded.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Host.texts().containsAll(Arrays.asList("West Burger Mansour", "14 Ramadan St, Mansour")));
        Host.find("callbtn").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07700000001", dial.getDataString());
        Host.find("directionsbtn").performClick();
        Intent geo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:33.3125,44.3475", geo.getDataString());
        // Back from the cart (toolbar icon), the list shows again.
        Host.click("itemsInCart");
        shown(Cart.class);
        Host.back();
        assertTrue(Host.texts().contains("West Burger Mansour"));
    }

    @Test
    public void bottomBarSwitchesPagesAndTitles() throws Exception {
        Journeys.signIn();
        // The page ViewPager2 builds beside the chosen one must not take over the title.
        Host.click("Fresh Point");
        assertEquals("Fresh Point", title());
        assertTrue(Host.texts().contains("Fresh Orange Juice"));
        Host.click("My orders");
        assertEquals("My orders", title());
        shown(ListOrders.class);
        Host.click("Profile");
        assertEquals("Profile", title());
        shown(Settings.class);
        Host.click("West Burger");
        shown(HomeFragment.class);
        Host.click("Fresh Point");
        // Choosing delivery from Fresh Point opens the categories with preferred delivery set, and
        // back must return to Fresh Point with its title restored.
        Host.click("delivery");
        shown(Categories.class);
        assertTrue(((WestBugerApp) RuntimeEnvironment.getApplication()).getMe().isPreferredDelivery());
        Host.back();
        assertEquals("Fresh Point", title());
        shown(FreshpointHome.class);
    }

    @Test
    public void phoneEmailAndItemTotalRules() {
        // Both an 11-digit number starting 07 and its 10-digit form without the 0 pass; one digit
        // short or long, an 08 prefix, a +964 prefix and spaces all fail.
        for (String ok : new String[]{"07701112233", "7701112233"}) assertTrue(ok, Utils.isPhoneValidateNum(ok));
        for (String bad : new String[]{"0770111223", "077011122334", "08701112233", "+9647701112233", "0770 111 2233"}) {
            assertFalse(bad, Utils.isPhoneValidateNum(bad));
        }
        assertTrue(Utils.isEmailValidate("sara.ali_1@mail-box.com"));
        for (String bad : new String[]{"sara@example", "sara example.com", "@example.com", "sara@@example.com"}) {
            assertFalse(bad, Utils.isEmailValidate(bad));
        }
        Item item = new Item(1, "Classic Burger", 5000, "", "", "");
        item.setQuan(2);
        item.setAddons(Collections.<Addons>emptyList());
        // getItemTotal is (price + add-on prices) × quantity: 5,000 × 2 = 10,000 with no add-ons,
        // and (5,000 + 500 + 1,000) × 2 = 13,000 with two.
        assertEquals(10000, Utils.getItemTotal(item));
        List<Addons> addons = Arrays.asList(new Addons(1, 500, "Cheese", ""), new Addons(2, 1000, "Bacon", ""));
        item.setAddons(addons);
        assertEquals(13000, Utils.getItemTotal(item));
    }
}
