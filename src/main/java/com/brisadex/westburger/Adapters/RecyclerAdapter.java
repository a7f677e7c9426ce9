/*
 * Binds Item rows into a layout the caller supplies. Every view is looked up by id and
 * null-checked, so one binding serves layouts that hold different subsets of views. Card clicks
 * and remove clicks go to the OnItemClickListener given at construction. removeItemAt edits the
 * list the adapter was built with and notifies the RecyclerView. setOrderDetailsCase switches the
 * wording of the quantity line.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{

    private Context context;
    private List<Item> data;
    /**
     * When true, the quantity line shows "x <title>" instead of the generic quantity label.
     */
    private boolean orderDetailsCase = false;
    private int Layout;
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(Context context, List<Item> data, int layout, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        Layout = layout;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only rows bound after this call use the new value, because nothing here asks the
     * RecyclerView to rebind.
     */
    public void setOrderDetailsCase(boolean orderDetailsCase) {
        this.orderDetailsCase = orderDetailsCase;
    }

    /**
     * The RecyclerView uses this id only when the adapter has stable ids turned on.
     */
    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    /**
     * An out-of-range position returns null instead of throwing, so callers must check for null.
     */
    public Item getItem(int position){
        try {
            return data.get(position);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This removes the entry from the same list object the constructor received, so the caller's
     * list shrinks too. notifyItemRemoved lets the rows below move up by one position.
     */
    public void removeItemAt(int position){
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(Layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Item item = data.get(position);

        if (holder.itemtitle != null)
            holder.itemtitle.setText(item.getTitle());

        if (holder.itemtitlequan != null) {
            // With orderDetailsCase true, title "Burger" and quantity 2, this shows "x Burger: "
            // followed by Utils.intToStr(2). With it false, it shows the quantity label, a colon,
            // then the number.
            holder.itemtitlequan.setText((orderDetailsCase? "x " + item.getTitle() : context.getResources().getString(R.string.quantity)) + ": " + Utils.intToStr(item.getQuan()));
        }

        if (holder.itemdescr != null)
            holder.itemdescr.setText(item.getDescr());

        if (holder.itemprice != null)
            holder.itemprice.setText(Utils.numberFormat(item.getPrice()));

        if (holder.itemsize != null)
            holder.itemsize.setText(item.getSize());

        if (holder.itemcardview != null)
            holder.itemcardview.setOnClickListener(view -> {
                // The listener is used without a null check, so the constructor must be given a
                // non-null listener.
                onItemClickListener.ItemClicked(item);
            });

        if (holder.itemtotalprice != null)
            holder.itemtotalprice.setText(Utils.numberFormat(Utils.getItemTotal(item)));

        if (holder.notescontent != null)
            holder.notescontent.setText(item.getComments());

        if (holder.addonscontent != null) {
            // Joins the addon titles with ", "; Cheese and Bacon give "Cheese, Bacon", and no
            // addons give an empty text.
            String content = "";
            for (Addons addon : item.getAddons()) {
                content += (content.equals(""))?addon.getTitle():", " + addon.getTitle();
            }
            holder.addonscontent.setText(content);
        }

        if (holder.remove != null) {
            holder.remove.setOnClickListener(v -> {
                // Passes the row's current position (rows move up after a removal) with the item.
                onItemClickListener.ItemDeleted(item, holder.getAdapterPosition());
            });
        }

        if (holder.itemimg != null) {
            // Glide replaces any earlier load on this view, so a recycled row does not keep the
            // previous item's image.
            Glide.with(context).load(item.getPicture()).into(holder.itemimg);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView itemtitle;
        private ImageView itemimg;
        private TextView itemdescr;
        private TextView itemprice;
        private TextView itemsize;
        private MaterialCardView itemcardview;
        private TextView addonscontent;
        private TextView notescontent;
        private TextView itemtotalprice;
        private MaterialButton remove;
        private TextView itemtitlequan;

        public ViewHolder(View itemView) {
            super(itemView);

            itemtitle = itemView.findViewById(R.id.itemtitle);
            itemimg = itemView.findViewById(R.id.itemimg);
            itemdescr = itemView.findViewById(R.id.itemdescr);
            itemprice = itemView.findViewById(R.id.itemprice);
            itemsize = itemView.findViewById(R.id.size);
            itemcardview = itemView.findViewById(R.id.itemcardview);
            addonscontent = itemView.findViewById(R.id.addonscontent);
            notescontent = itemView.findViewById(R.id.notescontent);
            itemtotalprice = itemView.findViewById(R.id.itemtotalprice);
            remove = itemView.findViewById(R.id.remove);
            itemtitlequan = itemView.findViewById(R.id.itemtitlequan);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.ItemClicked(data.get(getAdapterPosition()));
        }

    }

    public interface OnItemClickListener {
        void ItemClicked(Item item);
        void ItemDeleted(Item item, int position);
    }

}
