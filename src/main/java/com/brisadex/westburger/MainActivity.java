/*
 * Hosts the main navigation graph with three top-level destinations and wires the shared Me held
 * by WestBugerApp into the UI. In onCreate it registers a listener so an opened notification of
 * type "order" navigates to that order's details. In onCreateOptionsMenu it registers a cart
 * listener that updates a counter badge and shows or hides the cart icon, which opens the cart
 * screen when tapped. Both calls dereference getMe() at once, so Splash or Login must have stored
 * a Me in the app object before this activity starts.
 */
package com.brisadex.westburger;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewpager2.widget.ViewPager2;

import com.brisadex.westburger.Objects.Me;

import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    TextView itemsInCart;

    //View pager 2 stuff
    private ViewPager2 viewPager2;
    private int NUM_OF_PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.placeholder)
                .build();

        // The controller is kept in a field so the notification, cart and menu handlers can
        // navigate with it.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);

        ((WestBugerApp) getApplication()).getMe().setOnNotificationOpenListener(new Me.OnNotificationOpenListener() {
            // Runs through Me when WestBugerApp forwards an opened notification's additional data.
            @Override
            public void notificationOpen(JSONObject payload) {
                try {
                    // A payload without "type" or "id" throws and is only logged below; types
                    // other than "order" are ignored.
                    String type = payload.getString("type");
                    switch (type){
                        case "order":
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", payload.getInt("id" ));
                            navController.navigate(R.id.orderdetails, bundle);
                            break;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbarmenu, menu);

        // The cart item uses a custom action view, so the counter is looked up inside it rather
        // than in the activity layout.
        final View carticon = menu.findItem(R.id.cartIconBtn).getActionView();
        itemsInCart = carticon.findViewById(R.id.itemsInCart);
        ((WestBugerApp) getApplication()).getMe().setOnCartChangeListner(new Me.OnCartChangeListner() {
            @Override
            public void onCartChange() {
                // The count is read again from Me on each change instead of being passed to the
                // listener.
                itemsInCart
                        .setText(String
                                .format(Locale.US,
                                        "%d",
                                        ((WestBugerApp) getApplication())
                                                .getMe()
                                                .getCartCount()));
            }

            @Override
            public void onCartShow() {
                carticon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCartHide() {
                carticon.setVisibility(View.GONE);
            }
        });
        // Sets the starting count, since the listener fires only on later changes; Locale.US keeps
        // the digits ASCII on every device locale.
        itemsInCart
                .setText(String
                        .format(Locale.US,
                                "%d",
                                ((WestBugerApp) getApplication())
                                        .getMe()
                                        .getCartCount()));

        carticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigate(R.id.cart);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the notifications item is handled here; other items go to the default handling.
        switch (item.getItemId()){
            case R.id.notifications:
                navController.navigate(R.id.notificationsFragment);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the default up behaviour when the navigation graph has no upward
        // destination.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }
}
