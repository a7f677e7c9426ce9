/*
 * Shows one category's items in a vertical list and opens an item's details when it is tapped.
 * onCreate reads the category id and a delivery flag from the arguments. onViewCreated binds the
 * views, wraps the list in a skeleton placeholder, then observes the ViewModel's items for that
 * id, building a new RecyclerAdapter for each list emitted. Tapping an item navigates to the
 * details destination with the item and the delivery flag in a bundle.
 */
package com.brisadex.westburger.ui.itemsRecycler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.RecyclerAdapter;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.R;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;

public class itemsRecycler extends Fragment {

    @BindView(R.id.itemsrecycler)
    RecyclerView itemsrecycler;

    @BindView(R.id.catskeleton)
    Skeleton catskeleton;

    private RecyclerAdapter adapter;
    /**
     * The inflated view, kept so the click handler can find the NavController from it.
     */
    View root;
    /**
     * Set only when arguments exist, and passed on with every tapped item.
     */
    Boolean delivery;

    private ItemsRecyclerViewModel mViewModel;
    private int id;

    public static itemsRecycler newInstance() {
        return new itemsRecycler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // id defaults to 0 when the "id" key is absent.
            id = getArguments().getInt("id",0);
            delivery = getArguments().getBoolean("delivery",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.items_recycler_fragment, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the recycler is used below; it fills itemsrecycler and catskeleton
        // through itemsRecycler_ViewBinding.
        ButterKnife.bind(this,view);

        itemsrecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Replaces the bound skeleton with one wrapped around the recycler, showing 10 placeholder
        // rows of the items_categories_list layout.
        catskeleton = SkeletonLayoutUtils.applySkeleton(itemsrecycler,R.layout.items_categories_list,10);
        catskeleton.showSkeleton();

        // Scoped to this fragment, so the ViewModel and its already-filled LiveData survive a
        // configuration change, and getItems then returns the existing holder without loading
        // again.
        mViewModel = new ViewModelProvider(this).get(ItemsRecyclerViewModel.class);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed
        // rather than when the fragment is.
        mViewModel.getItems(id).observe(getViewLifecycleOwner(), list -> {
                // A fresh adapter is built for every emitted list, replacing the previous one on
                // the recycler.
                adapter =
                        new RecyclerAdapter(getContext(), list, R.layout.items_categories_list, new RecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void ItemClicked(Item item) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("item",item);
                                bundle.putBoolean("delivery",delivery);
                                // The bundle carries the item as a Serializable under "item" and
                                // the delivery flag under "delivery".
                                Navigation.findNavController(root).navigate(R.id.action_categories_to_itemDetails, bundle);
                            }

                            @Override
                            public void ItemDeleted(Item item, int position) {

                            }
                        });
                itemsrecycler.setAdapter(adapter);
        });

}

}
