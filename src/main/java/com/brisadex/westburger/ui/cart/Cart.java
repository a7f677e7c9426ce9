/*
 * Shows the user's cart and lets them remove entries or go on to place an order. onViewCreated
 * binds the views, disables ordering and observes CartViewModel.getCart. The first value hides the
 * loading overlay and then either shows the empty view (for a null list) or builds the adapter,
 * enables ordering if there are items and attaches swipe-to-delete. Both the adapter's delete
 * callback and a swipe call deleteCart. On success they remove the row and lower Me's cart count.
 * Me's cart control is hidden while this screen is shown and shown again on stop, unless the user
 * left to place an order.
 */
package com.brisadex.westburger.ui.cart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisadex.westburger.Adapters.RecyclerAdapter;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.R;
import com.brisadex.westburger.WestBugerApp;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public class Cart extends Fragment {

    /**
     * Scoped to this fragment, so a recreated view reuses the list already loaded instead of
     * fetching again.
     */
    CartViewModel mViewModel;
    RecyclerAdapter adapter;

    @BindView(R.id.cartitems)
    RecyclerView cartitems;
    @BindView(R.id.placeorder)
    MaterialButton placeorder;
    @BindView(R.id.emptyCart)
    LinearLayout emptyCart;
    @BindView(R.id.loadingOverlay)
    LinearLayout loadingOverlay;

    /**
     * Kept so the place-order click can find the NavController from the fragment's root view.
     */
    private View root;
    /**
     * Set when the place-order button is pressed and cleared in onResume. onStop reads it to
     * decide whether to show the cart control again.
     */
    private Boolean toPlaceOrder = false;


    public static Cart newInstance() {
        return new Cart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.cart_fragment, container, false);
        getActivity().setTitle(R.string.cart);

        // Hide Cart Button
        ((WestBugerApp) getActivity().getApplicationContext()).getMe().hideCart();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Cart", "Resume - Cart should gone");
        // Cleared here so that coming back from placing an order restores the normal rule: the
        // control is hidden now and shown on the next stop.
        toPlaceOrder = false;
        ((WestBugerApp) getActivity().getApplicationContext()).getMe().hideCart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Cart", "Stop - cart should appear");
        // Skipped when leaving for place-order, so the cart control stays hidden on that screen.
        if (!toPlaceOrder) {
            ((WestBugerApp) getActivity().getApplicationContext()).getMe().showCart();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The button stays disabled until a list with at least one item arrives. A null or empty
        // list leaves it off.
        placeorder.setEnabled(false);

        setupPlaceOrderBtn();

        mViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        mViewModel.getCart(((WestBugerApp) getActivity().getApplicationContext()).getMe()).observe(getViewLifecycleOwner(), new Observer<List<Item>>() {
            @Override
            public void onChanged(List<Item> items) {

                loadingOverlay.setVisibility(View.GONE);
                // The ViewModel posts null after a failed or unparsable load. An empty list takes
                // the other branch and leaves emptyCart as the layout set it.
                if (items == null){
                    emptyCart.setVisibility(View.VISIBLE);
                    Log.i("Cart", "onViewCreated: null");
                } else {

                    Log.i("ItemsCountInCart", items.size()+"");

                    if (items.size() > 0){
                        placeorder.setEnabled(true);
                        emptyCart.setVisibility(View.GONE);
                    }

                    // items_cart is the row layout. ItemClicked does nothing, so a tap on a row
                    // has no effect.
                    adapter = new RecyclerAdapter(getContext(), items, R.layout.items_cart, new RecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void ItemClicked(Item item) {

                        }

                        @Override
                        public void ItemDeleted(Item item, final int position) {
                            loadingOverlay.setVisibility(View.VISIBLE);
                            // The entry is looked up by the tapped position before the request. On
                            // success, that same index is removed.
                            mViewModel.deleteCart(adapter.getItem(position).getCartId(), ((WestBugerApp) getActivity().getApplicationContext()).getMe())
                                    .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                                        @Override
                                        public void onChanged(Boolean deleted) {
                                            // deleted is false after a server refusal, a bad reply
                                            // or a failed request. In those cases the row stays
                                            // and only the overlay is hidden.
                                            if (deleted){
                                                adapter.removeItemAt(position);
                                                ((WestBugerApp) getActivity().getApplicationContext()).getMe().changeCartCount(false);
                                                // Once the last row is gone, ordering is disabled
                                                // and the empty view comes back.
                                                if (adapter.getItemCount() == 0){
                                                    placeorder.setEnabled(false);
                                                    emptyCart.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            loadingOverlay.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    });

                    // The layout manager, adapter and swipe helper are set on each emission of the
                    // cart list. Each call to setupSwiper attaches another ItemTouchHelper.
                    cartitems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    cartitems.setAdapter(adapter);

                    setupSwiper();

                }
            }
        });


    }

    private void setupSwiper() {

        // Setup Swipe to Delete Code
        ItemTouchHelper.SimpleCallback cartSwiper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            // The icon, margin and red background are built by init on the first draw, guarded by
            // initiated, and then reused for every later row.
            private Drawable xMark;
            private int xMarkMargin;
            private boolean initiated;
            private Drawable background;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag directions are 0, and returning false means rows are never reordered.
                return false;
            }

            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_24dp);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // getDimension gives pixels as a float, which is truncated to an int here.
                xMarkMargin = (int) Cart.this.getResources().getDimension(R.dimen.ic_clear_margin);
                initiated = true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int position) {

                // ItemTouchHelper passes the swipe direction as the second argument, despite its
                // name. The row index therefore comes from getAdapterPosition.
                final int pos = viewHolder.getAdapterPosition();

                loadingOverlay.setVisibility(View.VISIBLE);

                mViewModel.deleteCart(adapter.getItem(pos).getCartId(), ((WestBugerApp) getActivity().getApplicationContext()).getMe())
                        .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean deleted) {
                                if (deleted){
                                    adapter.removeItemAt(pos);
                                    ((WestBugerApp) getActivity().getApplicationContext()).getMe().changeCartCount(false);
                                    if (adapter.getItemCount() == 0){
                                        placeorder.setEnabled(false);
                                        emptyCart.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // The swiped-away row is drawn again.
                                    adapter.notifyItemChanged(pos);
                                }

                                loadingOverlay.setVisibility(View.GONE);
                            }
                        });
            }

            // Paints beneath the swiped row: a red strip from its right edge over the swiped
            // distance, with the clear icon right-aligned inside the margin and centred
            // vertically. For example, a row from top 100 to bottom 300 with right edge 1080, a
            // 48-pixel icon and a 16-pixel margin gets icon bounds left 1016, right 1064, top 176
            // and bottom 224.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();

                // NO_POSITION means the holder is no longer in the adapter. Nothing is drawn, and
                // super is skipped too.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION){
                    return;
                }

                if (!initiated) {
                    init();
                }

                // On a left swipe dX is negative, so the strip spans from the row's shifted edge
                // to its original right edge.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);


                int intrisicWidth = xMark.getIntrinsicWidth();
                // The icon's height is taken from its intrinsic width, so it is drawn as a square.
                int intrisicHeight = xMark.getIntrinsicWidth();

                int xMarkLeft = itemView.getRight() - xMarkMargin - intrisicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrisicHeight) / 2;
                int xMarkBottom = xMarkTop + intrisicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);


                // super moves the row by dX after the background has been painted, so the row
                // covers everything except the revealed strip.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper cartSwipeHelper = new ItemTouchHelper(cartSwiper);
        cartSwipeHelper.attachToRecyclerView(cartitems);
    }

    private void setupPlaceOrderBtn(){

        placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before navigating, because onStop runs as this fragment leaves and must see
                // it to keep the cart control hidden.
                toPlaceOrder = true;
                Navigation.findNavController(root).navigate(R.id.action_cart_to_placeOrder);

            }
        });

    }

}
