/*
 * Supplies pages to the auto image slider. Each page gets the background drawable passed to the
 * constructor, plus two images loaded with Glide from the SliderObject at that position: a main
 * image and a background image. The number of pages is the size of the list given at construction.
 */
package com.brisadex.westburger.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brisadex.westburger.Objects.SliderObject;
import com.brisadex.westburger.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.ViewHolder> {

    private Context context;
    private List<SliderObject> data = new ArrayList<>();
    /**
     * This one Drawable is set as the background of every page.
     */
    private Drawable SliderBG;

    public SliderAdapter(Context context, List<SliderObject> data, Drawable background) {
        this.data = data;
        this.context = context;
        SliderBG = background;
    }

    @Override
    public SliderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.items_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        final SliderObject object = data.get(position);

        // The page view itself gets the shared drawable, and the two images are loaded on top of
        // it.
        viewHolder.sliderbg.setBackground(SliderBG);
        Glide.with(context).load(object.getImage()).into(viewHolder.img);
        Glide.with(context).load(object.getBgimage()).into(viewHolder.bgimg);
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return data.size();
    }

    public class ViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView img;
        ImageView bgimg;
        View sliderbg;

        ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            bgimg = itemView.findViewById(R.id.bgimg);
            sliderbg = itemView.findViewById(R.id.sliderbg);

        }
    }
}
