/*
 * Renders a user's past orders: total, order number, branch, order type, a status line derived
 * from the order's flags, the date, and buttons to reorder, track and view details. Button clicks
 * go to an OnOrderClickListener set through setOnOrderClickListener. Each handler checks for null,
 * so clicks do nothing until a listener is set. The invoice type, status, date and track views are
 * null-checked, while total, number, branch, reorder and details are used unconditionally, so
 * those five ids must be in the row layout.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.Objects.Order;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

    private OnOrderClickListener onOrderClickListener;
    private List<Order> data = new ArrayList<>();
    private Context context;

    public OrdersAdapter(Context context, List<Order> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Order order = data.get(position);

        // Locale.US keeps the format independent of the device; the result is the "total amount"
        // string, a space, then the total as formatted by Utils.numberFormat.
        holder.ordertotal.setText(String.format(Locale.US,"%s %s",context.getString(R.string.totalamount),Utils.numberFormat(order.getTotal())));
        // An id of 42 gives the "order number" string followed by " #42".
        holder.orderid.setText(String.format(Locale.US,"%s #%d",context.getString(R.string.ordernumber),order.getId()));
        holder.brand.setText(order.getBranch());

        // An order type of 0 shows as delivery, and any other value shows as pickup.
        if (holder.invoicetype != null)
            holder.invoicetype.setText((order.getOrderType() == 0)?context.getString(R.string.delivery):context.getString(R.string.pickup));

        if (holder.orderstatus != null) {

            // Cancelled overrides every other flag. Otherwise the first matching branch wins,
            // checked in the order approved, ready, picked up, delivered. For example, an
            // approved, ready, not picked up order with type 0 shows "waiting to pickup by
            // driver". An order flagged delivered but not yet approved still shows "waiting for
            // confirmation".
            if (!order.isCancelled()) {
                if (!order.getApproved()) {
                    // order status waiting for confirmation
                    holder.orderstatus.setText(context.getString(R.string.waitingforconfirmation));
                }
                else if (order.getApproved() && !order.isReady()) {
                    // order status preparing
                    holder.orderstatus.setText(context.getString(R.string.preparingyourorder));
                }
                else if (order.isReady() && !order.getPickup()) {
                    // order status waiting pickup
                    if (order.getOrderType() == 0)
                        holder.orderstatus.setText(context.getString(R.string.waitingtopickupbydriver));
                    else
                        holder.orderstatus.setText(context.getString(R.string.waitingforpickup));
                }
                else if (order.getPickup() && !order.isDelivered()) {
                    // order status on the way
                    if (order.getOrderType() == 0)
                        holder.orderstatus.setText(context.getString(R.string.yourorderisontheway));
                    else
                        holder.orderstatus.setText(context.getString(R.string.yourorderhasbeendelivered));
                }
                else if (order.isDelivered()) {
                    // order status delivered
                    holder.orderstatus.setText(context.getString(R.string.yourorderhasbeendelivered));
                }

            }
            else {
                // order status cancelled
                holder.orderstatus.setText(context.getString(R.string.ordercancelled));
            }

        }

        if (holder.orderdate != null) {
            holder.orderdate.setText(order.getOrderDate());
        }

        // The lambdas read the listener field when clicked, not when bound, so a listener set
        // after binding still receives clicks.
        holder.reorder.setOnClickListener(view -> {
            if (onOrderClickListener != null)
                onOrderClickListener.onReorderClicked(order);
        });

        if (holder.trackorder != null) {
            // Tracking is offered only for approved orders that are neither cancelled nor
            // delivered. In other cases the button is hidden, and its old listener from a recycled
            // row stays attached but cannot be clicked.
            if (order.getApproved() && !order.isCancelled() && !order.isDelivered()) {
                holder.trackorder.setVisibility(View.VISIBLE);
                holder.trackorder.setOnClickListener(v -> {
                    if (onOrderClickListener != null)
                        onOrderClickListener.onTrackClicked(order);
                });
            } else holder.trackorder.setVisibility(View.GONE);
        }

        holder.Orderdetails.setOnClickListener(v -> {
            if (onOrderClickListener != null)
                onOrderClickListener.orderClicked(order);
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_orders_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A null listener turns off all three button actions.
     */
    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    public interface OnOrderClickListener {
        void onReorderClicked(Order order);
        void onTrackClicked(Order order);
        void orderClicked(Order order);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView ordertotal,orderid,brand,orderdate,orderstatus,invoicetype;
        MaterialButton reorder,trackorder,Orderdetails;

        ViewHolder(View itemView) {
            super(itemView);

            Orderdetails = itemView.findViewById(R.id.orderdetails);
            orderid = itemView.findViewById(R.id.ordernumber);
            brand = itemView.findViewById(R.id.brandbranch);
            ordertotal = itemView.findViewById(R.id.orderamount);
            reorder = itemView.findViewById(R.id.reorder);
            orderdate = itemView.findViewById(R.id.orderdate);
            orderstatus = itemView.findViewById(R.id.orderstatus);
            invoicetype = itemView.findViewById(R.id.invoicetype);
            trackorder = itemView.findViewById(R.id.trackorder);
        }
    }

}
