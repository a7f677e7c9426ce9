/*
 * Shows the customer's orders in a vertical list, with a skeleton placeholder while loading and an
 * empty-state layout when there are none. onCreateView inflates and binds the layout and starts
 * the skeleton. onViewCreated binds again, asks ListOrdersViewModel for the orders of the app's
 * current Me, and observes the result. Each non-empty result builds a new OrdersAdapter. Its click
 * listener either opens tracking or details, passing the order in a Bundle, or asks the view model
 * to copy the order into the cart.
 */
package com.brisadex.westburger.ui.orders;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.OrdersAdapter;
import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;

public class ListOrders extends Fragment {

    @BindView(R.id.ordersrecycler)
    RecyclerView ordersrecycler;
    @BindView(R.id.emptyOrders)
    LinearLayout emptyOrders;
    @BindView(R.id.skeletonLayout)
    Skeleton ordersrecyclerSkeleton;
    @BindView(R.id.recyclerLayout)
    LinearLayout recyclerLayout;

    private OrdersAdapter ordersAdapter;

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment and survives
     * configuration changes while the fragment does.
     */
    ListOrdersViewModel mViewModel;
    private View root;

    public static ListOrders newInstance() {
        return new ListOrders();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is kept in a field and also returned, so onViewCreated receives this same view.
        root = inflater.inflate(R.layout.fragment_list_orders, container, false);
        ButterKnife.bind(this, root);
        ordersrecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Wraps the recycler in a skeleton that repeats the placeholder row layout 10 times and
        // shows it at once, before any orders arrive.
        ordersrecyclerSkeleton = SkeletonLayoutUtils.applySkeleton(ordersrecycler, R.layout.items_orders_list_skeleton, 10);
        ordersrecyclerSkeleton.showSkeleton();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the fields a second time on the same view, which sets ordersrecyclerSkeleton again
        // from the view with id skeletonLayout, replacing the object applySkeleton returned.
        ButterKnife.bind(this, view);
        mViewModel = new ViewModelProvider(this).get(ListOrdersViewModel.class);
        // getOrders starts a fresh request each time, so every onViewCreated reloads the list.
        // Observing with the view lifecycle owner removes the observer when this view is
        // destroyed.
        mViewModel.getOrders(((WestBugerApp) getActivity().getApplicationContext()).getMe()).observe(getViewLifecycleOwner(), orders -> {
            // Null means the request failed or the response could not be parsed; it is shown
            // exactly like an empty list.
            if (orders == null) {
                Log.i("OrdersResult", "null");
                recyclerLayout.setVisibility(View.GONE);
                emptyOrders.setVisibility(View.VISIBLE);
            } else if (orders.size() == 0) {
                Log.i("OrdersResult", "zero");
                recyclerLayout.setVisibility(View.GONE);
                emptyOrders.setVisibility(View.VISIBLE);
            } else {
                Log.i("OrdersResult", "items: " + orders.size());
                emptyOrders.setVisibility(View.GONE);
                recyclerLayout.setVisibility(View.VISIBLE);
                // Every emitted non-empty list gets a new adapter with its own listener, replacing
                // the one set before.
                ordersAdapter = new OrdersAdapter(getContext(), orders);
                ordersAdapter.setOnOrderClickListener(new OrdersAdapter.OnOrderClickListener() {
                    @Override
                    public void onTrackClicked(Order order) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", order.getId());
                        bundle.putSerializable("order", order);
                        // The destination receives the order both as its id and as the
                        // Serializable Order object.
                        Navigation.findNavController(view).navigate(R.id.action_placeholder_to_tracking, bundle);
                    }

                    @Override
                    public void orderClicked(Order order) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", order.getId());
                        bundle.putSerializable("order", order);
                        Navigation.findNavController(view).navigate(R.id.action_listorders_to_orderdetails, bundle);
                    }

                    @Override
                    public void onReorderClicked(Order order) {
                        // sendToCart returns a new LiveData for each tap, so every reorder tap
                        // sends its own request and is answered by its own observer.
                        mViewModel.sendToCart(order, ((WestBugerApp) getActivity().getApplicationContext()).getMe()).observe(getViewLifecycleOwner(), cart -> {
                            if (cart) {
                                ((WestBugerApp) getActivity().getApplicationContext()).getMe().changeCartCount(order.getItemsSize());
                                Navigation.findNavController(view).navigate(R.id.action_listorders_to_cart);
                            } else {
                                // False covers a server answer with auth false, an unreadable
                                // response, and a failed request.
                                Toast.makeText(getContext(), "There was error adding this order to your cart!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                ordersrecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                ordersrecycler.setAdapter(ordersAdapter);
            }
        });
    }

}
