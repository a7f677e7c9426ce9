/*
 * Hosts a four-page ViewPager2 driven by a bottom navigation bar. Choosing a menu item maps it to
 * a page index (home 0, freshpoint 1, orders 2, settings 3), sets the activity title, stores the
 * index in selectpos and moves the pager. Swiping is turned off, so in this code the pager moves
 * only from the bar. The page-change callback built in onViewCreated checks the matching menu item
 * and hands the page's title id to an optional OnTabClickListener. That callback is registered in
 * onResume and removed in onPause, and onResume also restores the title from selectpos when the
 * fragment comes back.
 */
package com.brisadex.westburger.ui.placeholder;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.brisadex.westburger.R;
import com.brisadex.westburger.ui.freshpoint.FreshpointHome;
import com.brisadex.westburger.ui.home.HomeFragment;
import com.brisadex.westburger.ui.orders.ListOrders;
import com.brisadex.westburger.ui.settings.Settings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class place_holder extends Fragment {

    private PlaceHolderViewModel mViewModel;

    public static place_holder newInstance() {
        return new place_holder();
    }

    /**
     * viewPager and tabs are looked up in onViewCreated and are null before it; onPause uses
     * viewPager and so relies on that.
     */
    private ViewPager2 viewPager;
    private BottomNavigationView tabs;
    private ViewPager2.OnPageChangeCallback onPageChangeCallback;
    /**
     * Optional receiver of page titles; it is null-checked before each call.
     */
    private OnTabClickListener onTabClickListener;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.place_holder_fragment, container, false);
    }

    /**
     * Index of the page last chosen on the bar, 0 (home) at start; only the bar listener writes
     * it, and onResume reads it to pick the title.
     */
    private int selectpos = 0;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PlaceHolderViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("selectedPos",selectpos+"");
        // Uses the same titles as the bar listener, e.g. selectpos 2 gives title_orders; values
        // outside 0..3 fall back to the home title.
        switch (selectpos){
            case 0:
                getActivity().setTitle(R.string.title_westburger);
                break;
            case 1:
                getActivity().setTitle(R.string.title_freshpoint);
                break;
            case 2:
                getActivity().setTitle(R.string.title_orders);
                break;
            case 3:
                getActivity().setTitle(R.string.title_profile);
                break;
            default:
                getActivity().setTitle(R.string.title_westburger);
        }
        // The callback exists only once onViewCreated has run; registering it on resume and
        // removing it on pause keeps bar checks and listener calls to the resumed state.
        if (onPageChangeCallback != null){
            viewPager.registerOnPageChangeCallback(onPageChangeCallback);
            Log.e("PageCallback","Not-null");
        }else{
            Log.e("PageCallback","null");
        }
    }

    @Override
    public void onPause() {
        // Removes what onResume added, so repeated pause and resume cycles do not stack
        // registrations.
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.nav_view);
        onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // title stays 0 for a position outside 0..3; no menu item is checked then, but the
                // 0 still reaches the listener.
                int title = 0;
                switch (position){
                    case 0:
                        tabs.getMenu().findItem(R.id.navigation_home).setChecked(true);
                        title = R.string.title_westburger;
                        break;
                    case 1:
                        tabs.getMenu().findItem(R.id.freshpointHome).setChecked(true);
                        title = R.string.title_freshpoint;
                        break;
                    case 2:
                        tabs.getMenu().findItem(R.id.listorders).setChecked(true);
                        title = R.string.orders;
                        break;
                    case 3:
                        tabs.getMenu().findItem(R.id.settings).setChecked(true);
                        title = R.string.title_profile;
                        break;
                }
                if (onTabClickListener != null){
                    onTabClickListener.clicked(title);
                }
            }
        };
        // User swipes are off, so the page changes only through setCurrentItem in the bar listener
        // below.
        viewPager.setUserInputEnabled(false);
        // This adapter uses the host activity's fragment manager and lifecycle, and builds each
        // page only when the pager asks for it.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getActivity());
        viewPager.setAdapter(viewPagerAdapter);
        // Home starts checked to match page 0 and the default selectpos.
        tabs.getMenu().findItem(R.id.navigation_home).setChecked(true);
        tabs.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // pos starts at 0, so navigation_home and any id not listed lead to page 0; e.g.
                // listorders gives title_orders and page 2.
                int pos = 0;
                switch (item.getItemId()){
                    case R.id.settings:
                        pos = 3;
                        getActivity().setTitle(R.string.title_profile);
                        break;
                    case R.id.freshpointHome:
                        pos = 1;
                        getActivity().setTitle(R.string.title_freshpoint);
                        break;
                    case R.id.listorders:
                        pos = 2;
                        getActivity().setTitle(R.string.title_orders);
                        break;
                    case R.id.navigation_home:
                        getActivity().setTitle(R.string.title_westburger);
                        break;
                }
                Log.i("Pos",""+pos);
                // Saved before the pager moves, so onResume can restore this page's title later.
                selectpos = pos;
                // When the page really changes, ViewPager2 calls onPageSelected, which checks the
                // same menu item and passes the title on, provided the callback is registered.
                viewPager.setCurrentItem(pos);
                return true;
            }
        });
        tabs.setOnNavigationItemReselectedListener(null);
    }

    /**
     * Builds pages by position for the pager; the four positions match the bar's four menu items.
     */
    private class ViewPagerAdapter extends FragmentStateAdapter{

        public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions past 3 build a home page. No title here: ViewPager2 also builds the page
            // next to the shown one, so the bottom bar and onResume set the titles.
            Fragment fragment = null;
            Log.i("Pos",""+position);
            switch (position){
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new FreshpointHome();
                    break;
                case 2:
                    fragment = new ListOrders();
                    break;
                case 3:
                    fragment = new Settings();
                    break;
                default:
                    fragment = new HomeFragment();
                    break;
            }
            return  fragment;
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the switch above and the four menu items.
            return 4;
        }
    }

    /**
     * Receives the shown page's title, a string resource id, or 0.
     */
    public interface OnTabClickListener{
        void clicked(int title);
    }
}
