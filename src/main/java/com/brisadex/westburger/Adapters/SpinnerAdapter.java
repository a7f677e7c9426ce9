/*
 * Spinner adapter that draws both the closed spinner and its dropdown rows with the same custom
 * layout. Both entry points go through getCustomView, which takes each row's text from the array
 * passed to the constructor. The textViewResourceId only reaches the superclass; rows always use
 * R.layout.simple_spinner_item.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisadex.westburger.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private final String[] objects;

    public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A new view is inflated on every call and convertView is not reused. The position indexes the
     * array directly, so it must be within its bounds.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {

        // Inflating the layout for the custom Spinner
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.simple_spinner_item, parent, false);

        // Finding the textview in the inflated layout
        TextView label = layout.findViewById(R.id.text1);

        // Setting the text using the array
        label.setText(objects[position]);

        return layout;
    }
}
