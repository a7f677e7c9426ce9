/*
 * Shows one order's details. onCreate reads the order id and an optional Order from the arguments.
 * onViewCreated binds the views and asks OrderDetailsViewModel for that id's details as the
 * signed-in user. When the details arrive, the observer fills the header, the totals and an item
 * list. The optional Order decides the status line and whether cancelling is offered; without it,
 * the cancel button opens the cancel screen with the loaded details.
 */
package com.brisadex.westburger.ui.orderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.RecyclerAdapter;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.brisadex.westburger.WestBugerApp;

import java.util.Locale;

/**
 * One order's items and totals, loaded by the "id" argument. The "order" argument, passed by the
 * orders list only, carries the status flags for the status line.
 */
public class OrderDetails extends Fragment {

    @BindView(R.id.orderitemsrecycler)
    RecyclerView orderitemsrecycler;
    @BindView(R.id.orderid)
    TextView orderid;
    @BindView(R.id.orderdate)
    TextView orderdate;
    @BindView(R.id.orderstatus)
    TextView orderstatus;
    @BindView(R.id.driverid)
    TextView driverid;
    @BindView(R.id.branch)
    TextView branch;
    @BindView(R.id.deliverycost)
    TextView deliverycost;
    @BindView(R.id.discount)
    TextView discount;
    @BindView(R.id.credit)
    TextView credit;
    @BindView(R.id.grandtotal)
    TextView grandtotal;
    @BindView(R.id.cancelbtn)
    LinearLayout cancelbtn;
    @BindView(R.id.loadingOverlay)
    LinearLayout loadingOverlay;
    @BindView(R.id.call)
    LinearLayout call;

    private OrderDetailsViewModel mViewModel;
    /**
     * Taken from the "id" argument; it is 0 when that key is missing, and it stays 0 when there
     * are no arguments at all.
     */
    private int id;
    /**
     * Null unless the caller passed the order with its flags.
     */
    private Order order;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt("id", 0);
            order = (Order) getArguments().getSerializable("order");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.orderdetails);
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The signed-in user is read from the Application cast to WestBugerApp and is sent with
        // the id, so the request is made as that user.
        Me me = ((WestBugerApp) getActivity().getApplicationContext()).getMe();

        // ACTION_DIAL only opens the dialer, so no call permission is needed.
        call.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL)));

        // Scoped to this fragment, so the same ViewModel instance survives a configuration change.
        mViewModel = new ViewModelProvider(this).get(OrderDetailsViewModel.class);
        // The overlay stays until the details arrive; a failed request posts nothing.
        mViewModel.getOrderDetails(id, me).observe(getViewLifecycleOwner(), details -> {
            loadingOverlay.setVisibility(View.GONE);
            // Locale.US keeps the digits ASCII; with a label L and id 42 this gives "L #42".
            orderid.setText(String.format(Locale.US, "%s #%d", getString(R.string.ordernumber), details.getId()));
            orderdate.setText(details.getOrderDate());
            branch.setText(details.getBranch());
            deliverycost.setText(Utils.numberFormat(details.getDeliveryCost()));
            discount.setText(Utils.numberFormat(details.getDiscount()));
            grandtotal.setText(Utils.numberFormat(details.getTotal()));

            // A new adapter is built each time details arrive, so a repeated emission replaces the
            // list instead of adding to it.
            RecyclerAdapter adapter = new RecyclerAdapter(getContext(), details.getItems(), R.layout.items_order_details, new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void ItemClicked(Item item) {

                }

                @Override
                public void ItemDeleted(Item item, int position) {

                }
            });
            adapter.setOrderDetailsCase(true);
            orderitemsrecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            orderitemsrecycler.setAdapter(adapter);

            // Without the Order, the status view's text and visibility are left untouched.
            if (order != null) {
                orderstatus.setText(statusText(order));
                orderstatus.setVisibility(View.VISIBLE);
            }
            // As on the tracking screen, a finished order gets no cancel listener.
            if (order != null && (order.isDelivered() || order.isCancelled())) {
                cancelbtn.setEnabled(false);
                cancelbtn.setAlpha(0.5f);
            } else {
                // When there is no Order, the loaded details object is sent under "order", so the
                // cancel screen gets one either way.
                cancelbtn.setOnClickListener(v -> {
                    Bundle args = new Bundle();
                    args.putSerializable("order", order != null ? order : details);
                    Navigation.findNavController(v).navigate(R.id.cancel, args);
                });
            }
        });
    }

    /**
     * The orders list's rules: cancelled first, then the first stage not reached.
     */
    private int statusText(Order o) {
        // Each check returns early, so the first match wins: a cancelled order reads as cancelled
        // even if it is delivered. An approved, ready order that is not yet picked up gives
        // waitingtopickupbydriver for type 0 and waitingforpickup for any other type.
        if (o.isCancelled()) return R.string.ordercancelled;
        if (!o.getApproved()) return R.string.waitingforconfirmation;
        if (!o.isReady()) return R.string.preparingyourorder;
        if (!o.getPickup())
            return o.getOrderType() == 0 ? R.string.waitingtopickupbydriver : R.string.waitingforpickup;
        // Once the order is picked up, type 0 reads as on the way, while any other type already
        // reads as delivered.
        if (!o.isDelivered())
            return o.getOrderType() == 0 ? R.string.yourorderisontheway : R.string.yourorderhasbeendelivered;
        return R.string.yourorderhasbeendelivered;
    }
}
