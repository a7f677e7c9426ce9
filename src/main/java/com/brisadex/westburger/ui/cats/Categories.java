/*
 * Shows one tab and one swipeable page per menu category. onCreateView reads the delivery and west
 * flags from the arguments. onViewCreated then asks the view model for categories using the west
 * flag, and for each list it delivers, setup builds a tab, an itemsRecycler page and an argument
 * bundle per category. The inner pager adapter hands those pages out by position with their
 * bundles attached.
 */
package com.brisadex.westburger.ui.cats;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.brisadex.westburger.Objects.Cat;
import com.brisadex.westburger.R;
import com.brisadex.westburger.ui.itemsRecycler.itemsRecycler;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Categories extends Fragment {

    private CategoriesViewModel categoriesViewModel;
    private Boolean delivery, isWest;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_categories, container, false);
        // getArguments() must not be null here, so this fragment needs an arguments bundle; a
        // missing key falls back to false.
        delivery = getArguments().getBoolean("delivery", false);
        getActivity().setTitle(R.string.categories);
        isWest = getArguments().getBoolean("west", false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoriesViewModel =
                new ViewModelProvider(this).get(CategoriesViewModel.class);
        // isWest is already set because onCreateView runs before onViewCreated, and observing with
        // the view's lifecycle stops updates once the view is destroyed.
        categoriesViewModel.getCats(isWest).observe(getViewLifecycleOwner(),categories -> {
            Log.i("Cats", "Loaded");
            setup(categories, view);
        });
    }

    private void setup(List<Cat> cats, View root) {
        List<Fragment> frags  = new ArrayList<>();
        List<Bundle> bundles = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        TabLayout tabLayout = root.findViewById(R.id.viewpagertab);
        // The three lists stay in step by index: for categories A, B, C, position 1 gets B's
        // fragment, B's bundle with its id and the delivery flag, and B's title.
        for (Cat cat : cats ) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", cat.getId());
            bundle.putBoolean("delivery", delivery);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(cat.getTitle());
            tabLayout.addTab(tab);
            frags.add(new itemsRecycler());
            bundles.add(bundle);
            titles.add(cat.getTitle());
        }

        WBPagerAdapter wbPagerAdapter = new WBPagerAdapter(getChildFragmentManager(), frags,titles, bundles );
        ViewPager viewPager = root.findViewById(R.id.viewpager);
        // Tab titles also come from getPageTitle, which reads the same titles list, so tab text
        // and pages line up.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(wbPagerAdapter);
    }

    private class WBPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> data=new ArrayList<>();
        private List<Bundle> bundles = new ArrayList<>();
        private List<String> titles = new ArrayList<>();
        public WBPagerAdapter(@NonNull FragmentManager fm, List<Fragment> data, List<String> titles, List<Bundle> bundles) {
            super(fm);
            this.data = data;
            this.bundles = bundles;
            this.titles = titles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = data.get(position);
            // Arguments are attached only when the pager requests a page, so each page receives
            // its category id and delivery flag before it is added.
            fragment.setArguments(bundles.get(position));
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
        @Override
        public int getCount() {
            return data.size();
        }
    }
}
