/*
 * Home screen that binds its views with ButterKnife, fills a horizontal item list and an image
 * slider from FreshpointHomeViewModel, and routes taps to other screens. Pickup and delivery both
 * open the categories screen with west set to false and differ only in the delivery flag, which is
 * also stored as the user's preferred mode. Tapping an item passes it to the details screen
 * through navNow, which uses the root view saved in onCreateView.
 */
package com.brisadex.westburger.ui.freshpoint;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brisadex.westburger.Adapters.RecyclerAdapter;
import com.brisadex.westburger.Adapters.SliderAdapter;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FreshpointHome extends Fragment {

    private FreshpointHomeViewModel mViewModel;
    /**
     * Kept for navNow, which finds the nav controller from it; it is cleared in onDestroyView.
     */
    private View root;
    @BindView(R.id.imageSlider)
    SliderView imageSlider;
    @BindView(R.id.pickup)
    MaterialButton pickup;
    @BindView(R.id.delivery)
    MaterialButton delivery;
    @BindView(R.id.homeitemsrecycler)
    RecyclerView recyclerView;
    @BindView(R.id.block1)
    CardView block1;

    public static FreshpointHome newInstance() {
        return new FreshpointHome();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
         root = inflater.inflate(R.layout.freshpoint_home_fragment, container, false);

        return root;
    }

    private SliderAdapter sliderAdapter;
    private RecyclerAdapter recyclerAdapter;
    private Unbinder unbinder;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the observers and listeners below, which all use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        mViewModel = new ViewModelProvider(this).get(FreshpointHomeViewModel.class);
        // Each list delivered builds a fresh adapter and layout manager, replacing any previous
        // ones.
        mViewModel.getItems().observe(getViewLifecycleOwner(), items -> {
            recyclerAdapter = new RecyclerAdapter(getContext(), items, R.layout.items_homeitems, new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void ItemClicked(Item item) {
                    Log.i("Recycler", "clicked");
                    navNow(item);
                }

                @Override
                public void ItemDeleted(Item item, int pos) {

                }
            });
            // HORIZONTAL with reverse set to false lays the items left to right in one row.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Up to API 20 the adapter is set as is; on later versions it is wrapped so items
            // scale in as they appear.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                recyclerView.setAdapter(recyclerAdapter);
            } else {
                recyclerView.setAdapter(new ScaleInAnimationAdapter(recyclerAdapter));
            }
        });

        mViewModel.getSlider().observe(getViewLifecycleOwner(), sliderObjects -> {
            // The gradient drawable is handed to a new adapter each time the slider list arrives,
            // and auto-cycling then restarts.
            sliderAdapter = new SliderAdapter(getContext(),sliderObjects, getResources().getDrawable(R.drawable.whitetransparentgradient));
            imageSlider.setSliderAdapter(sliderAdapter);
            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            imageSlider.startAutoCycle();
        });
        // The application context is cast to WestBugerApp, so the app must use that Application
        // class or the tap throws.
        pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("delivery", false);
                bundle.putBoolean("west", false);
                ((WestBugerApp) getActivity().getApplicationContext()).getMe().setPreferredDelivery(false);
                // The bundle carries delivery false and west false, and Categories reads both keys
                // in onCreateView.
                Navigation.findNavController(view).navigate(R.id.action_freshpointHome_to_categories, bundle);
            }
        });
        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("delivery", true);
                bundle.putBoolean("west", false);
                ((WestBugerApp) getActivity().getApplicationContext()).getMe().setPreferredDelivery(true);
                Navigation.findNavController(view).navigate(R.id.action_freshpointHome_to_categories, bundle);
            }
        });
        // Unlike the two buttons, this card navigates without arguments.
        block1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(view).navigate(R.id.action_freshpointHome_to_branches);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // After this, root is null, so navNow must not be reached until a new view is created.
        super.onDestroyView();
        // The fields let go of the destroyed view; the next view binds them again.
        unbinder.unbind();
        root = null;
    }

    /**
     * The item is passed under the key item, and navigating needs root to be non-null, that is, a
     * live view.
     */
    public void navNow(Item item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);

        Navigation.findNavController(root).navigate(R.id.action_freshpointHome_to_itemDetails, bundle);
    }
}
