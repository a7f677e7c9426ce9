/*
 * Binds a list of Addons to checkbox rows, each labelled with the addon's title and price. It
 * keeps its own list of checked addons, so a recycled row shows the state of the addon it now
 * holds. Each toggle first updates that list and then reports the addon and its new state to the
 * listener given at construction. The caller supplies the layout, which must contain a CheckBox
 * with the id addonitem.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.R;
import com.brisadex.westburger.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddonsAdapter extends RecyclerView.Adapter<AddonsAdapter.ViewHolder>{

    private Context context;
    private List<Addons> data;
    private int Layout;
    private OnItemClickListener onItemClickListener;
    /**
     * The addons checked in this adapter's rows.
     */
    private List<Addons> checked = new ArrayList<>();

    public AddonsAdapter(Context context, List<Addons> data, int layout, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        Layout = layout;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(Layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Addons item = data.get(position);

        // The label is the title, two spaces, a plus sign, then the price as turned into text by
        // Utils.intToStr.
        holder.addonitem.setText(item.getTitle() + "  +" + Utils.intToStr(item.getPrice()));
        // A recycled checkbox shows the state of the addon now shown; its old listener is dropped
        // first, so this reports nothing.
        holder.addonitem.setOnCheckedChangeListener(null);
        // contains uses Addons.equals, so whether a row shows as checked depends on how Addons
        // defines equality.
        holder.addonitem.setChecked(checked.contains(item));
        holder.addonitem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked only fires the listener when the state really changes, so each real
            // toggle adds or removes the addon once.
            if (isChecked) checked.add(item); else checked.remove(item);
            // The listener is called without a null check, so a null listener throws on the first
            // toggle.
            onItemClickListener.ItemClicked(item, isChecked);
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox addonitem;

        public ViewHolder(View itemView) {
            super(itemView);

            addonitem = itemView.findViewById(R.id.addonitem);
        }

        @Override
        public void onClick(View v) {

        }

    }

    public interface OnItemClickListener {
        void ItemClicked(Addons item, Boolean isChecked);
    }

}
