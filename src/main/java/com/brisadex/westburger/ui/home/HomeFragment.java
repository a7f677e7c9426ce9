/*
 * Shows the home screen: a horizontal list of items and an auto-cycling image slider, both fed by
 * HomeViewModel, plus buttons and cards that open other screens. onCreateView only inflates the
 * layout and keeps it in root. onViewCreated then binds the view fields, gets the fragment-scoped
 * view model and observes its two LiveData lists with the view lifecycle, building a new adapter
 * on each emission. Tapping an item passes it to the item details screen as a serialized "item"
 * argument. The pickup and delivery buttons record the choice on the app's Me object before
 * opening the categories screen.
 */
package com.brisadex.westburger.ui.home;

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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.RecyclerAdapter;
import com.brisadex.westburger.Adapters.SliderAdapter;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.SliderObject;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class HomeFragment extends Fragment {
    @BindView(R.id.pickup) MaterialButton pickup;
    @BindView(R.id.delivery) MaterialButton delivery;
    @BindView(R.id.homeitemsrecycler) RecyclerView recyclerView;
    @BindView(R.id.imageSlider) SliderView imageSlider;
    @BindView(R.id.block1) CardView block1;
    @BindView(R.id.block5) CardView block5;
    private HomeViewModel homeViewModel;
    /**
     * Kept from onCreateView so navNow can find the NavController from inside the list's click
     * callback, which has no view of its own.
     */
    private View root;
    private RecyclerAdapter recyclerAdapter;
    private SliderAdapter sliderAdapter;
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);

        return root;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields from view; every use of them below depends on this running
        // first.
        ButterKnife.bind(this,view);
        getActivity().setTitle("Home");
        // Scoped to this fragment, so the view model and its loaded lists outlive a recreated
        // view. A new view observes again and receives the last posted list without a second
        // request.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        homeViewModel.getItems().observe(getViewLifecycleOwner(), new Observer<List<Item>>() {
            @Override
            public void onChanged(List<Item> items) {
                // Each emitted list builds a fresh adapter and layout manager, replacing whatever
                // the recycler showed before.
                recyclerAdapter = new RecyclerAdapter(getContext(), items, R.layout.items_homeitems, new RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void ItemClicked(Item item) {
                        Log.i("Recycler","clicked");
                        navNow(item);
                    }

                    @Override
                    public void ItemDeleted(Item item, int position) {

                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
                // On API level 20 and below the adapter is set directly; newer levels wrap it in
                // ScaleInAnimationAdapter so items scale in as they appear.
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT_WATCH)
                {
                    recyclerView.setAdapter(recyclerAdapter);
                }else{
                    recyclerView.setAdapter(new ScaleInAnimationAdapter(recyclerAdapter));
                }

            }
        });

        /////////////// SLIDER
        homeViewModel.getSlider().observe(getViewLifecycleOwner(), new Observer<List<SliderObject>>() {
            @Override
            public void onChanged(List<SliderObject> sliderObjects) {
                // Every slider emission makes a new adapter with the gradient drawable, sets the
                // simple transform animation and starts auto cycling again.
                sliderAdapter = new SliderAdapter(getContext(),sliderObjects,getResources().getDrawable(R.drawable.blacktransparentgradient));
                imageSlider.setSliderAdapter(sliderAdapter);
                imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                imageSlider.startAutoCycle();
            }
        });
        ////////////// BUTTONS
        pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The pickup and delivery handlers differ only in this flag and in the value given
                // to setPreferredDelivery; both pass "west" as true.
                b.putBoolean("delivery",false);
                b.putBoolean("west",true);
                ((WestBugerApp)getActivity().getApplicationContext()).getMe().setPreferredDelivery(false);
                Navigation.findNavController(view).navigate(R.id.action_navigation_home_to_categories,b);
            }
        });
        block1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(view).navigate(R.id.action_navigation_home_to_branches);
            }
        });
        block5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(view).navigate(R.id.action_navigation_home_to_freshpointHome);
            }
        });
        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("delivery",true);
                b.putBoolean("west",true);
                ((WestBugerApp)getActivity().getApplicationContext()).getMe().setPreferredDelivery(true);
                Navigation.findNavController(view).navigate(R.id.action_navigation_home_to_categories,b);

            }
        });



    }
    public void navNow(Item item)
    {
        Bundle b = new Bundle();
        b.putSerializable("item",item);
        // ItemDetails.onCreate reads this same "item" key back with getSerializable.
        Navigation.findNavController(root).navigate(R.id.action_navigation_home_to_itemDetails,b);
    }
}
