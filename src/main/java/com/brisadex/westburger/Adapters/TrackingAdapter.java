/*
 * Draws an order-tracking timeline with one row per TrackingObject. Each row shows the step text
 * and its date, and fills its marker when the step is done. getLineType picks the connecting-line
 * shape from the row's position and the list size, so the line starts at the first row and ends at
 * the last.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisadex.westburger.Objects.TrackingObject;
import com.brisadex.westburger.R;
import com.repsly.library.timelineview.LineType;
import com.repsly.library.timelineview.TimelineView;

import java.util.ArrayList;
import java.util.List;

public class TrackingAdapter extends RecyclerView.Adapter<TrackingAdapter.ViewHolder> {

    private List<TrackingObject> data = new ArrayList<>();
    private Context context;

    public TrackingAdapter(Context context, List<TrackingObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_timeline_vertical, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TrackingObject object = data.get(position);

        holder.timeline.setLineType(getLineType(position));
        // A filled marker shows a done step, and a hollow marker shows a step still to come.
        holder.timeline.setFillMarker(object.getDone());
        holder.line1.setText(object.getText());
        holder.line2.setText(object.getDate());

    }

    /**
     * With three rows, positions 0, 1 and 2 get BEGIN, NORMAL and END, and a single row gets
     * ONLYONE. Because the shape depends on the count, rows that are already bound keep their old
     * shape after items are added unless they are rebound.
     */
    private LineType getLineType(int position) {
        if (getItemCount() == 1) {
            return LineType.ONLYONE;
        } else if (position == 0) {
            return LineType.BEGIN;
        } else if (position == getItemCount() - 1) {
            return LineType.END;
        } else {
            return LineType.NORMAL;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TimelineView timeline;
        TextView line1,line2;

        public ViewHolder(View v) {
            super(v);
            timeline = v.findViewById(R.id.timeline);
            line1 = v.findViewById(R.id.line1);
            line2 = v.findViewById(R.id.line2);
        }

    }
}
