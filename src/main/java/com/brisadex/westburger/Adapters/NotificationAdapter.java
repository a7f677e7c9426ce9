/*
 * Binds a list of NotificationObject values to RecyclerView rows. onCreateViewHolder inflates
 * items_notifications, and the ViewHolder looks up the title, date and text views once per row.
 * onBindViewHolder then copies the title, add date and description of the item at that position
 * into those views. The row count is the list's size, and the adapter keeps the list it was given
 * rather than a copy.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.Objects.NotificationObject;
import com.brisadex.westburger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications, one row each with its title, date and text.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    private List<NotificationObject> data = new ArrayList<>();

    public NotificationAdapter(Context context, List<NotificationObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.items_notifications, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final NotificationObject notification = data.get(position);

        holder.title.setText(notification.getTitle());
        holder.date.setText(notification.getAdddate());
        holder.text.setText(notification.getDescr());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, date, text;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            date = v.findViewById(R.id.date);
            text = v.findViewById(R.id.text);
        }
    }
}
