/*
 * Shows branches with an image, an address and a title, and gives each row two actions that hand
 * off to other apps. The call button opens the dialer with the branch's phone number. The
 * directions button opens a geo: URI built from the branch's coordinates. Both actions start
 * activities from the context given to the constructor, which also inflates the rows and drives
 * Glide.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brisadex.westburger.Objects.Branchs;
import com.brisadex.westburger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.ViewHolder> {

    private Context context;
    private List<Branchs> list = new ArrayList<>();

    public BranchAdapter(Context context, List<Branchs> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Branchs item = list.get(position);

        // Glide loads the image in the background, and a new load into the same view replaces the
        // earlier one, so a recycled row does not end up showing the previous branch's picture.
        Glide.with(context).load(item.getImage()).into(holder.img);
        holder.address.setText(item.getAddres());
        holder.title.setText(item.getTitle());

        // click call
        holder.callbtn.setOnClickListener(v -> {

            // ACTION_DIAL only fills in the number in the dialer, and the user must still press
            // call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" +  item.getPhone()));
            context.startActivity(intent);

        });

        // click directions btn
        holder.directionsbtn.setOnClickListener(v -> {

            // Locale.ENGLISH keeps the formatting the same on any device locale; latitude 24.7 and
            // longitude 46.6 give "geo:24.7,46.6".
            String uri = String.format(Locale.ENGLISH, "geo:%s,%s", item.getLat(), item.getLon());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);

        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.items_branches_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These two layouts act as the buttons; their listeners are set in onBindViewHolder.
         */
        LinearLayout directionsbtn,callbtn;
        ImageView img;
        TextView title;
        TextView address;

        public ViewHolder(View v) {
            super(v);

            img = v.findViewById(R.id.img);
            title = v.findViewById(R.id.title);
            address = v.findViewById(R.id.address);
            callbtn = v.findViewById(R.id.callbtn);
            directionsbtn = v.findViewById(R.id.directionsbtn);
        }
    }
}
