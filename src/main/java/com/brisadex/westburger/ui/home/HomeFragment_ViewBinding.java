/*
 * Connects HomeFragment's six view fields to the views with matching ids under a source view, and
 * clears them again. The constructor looks up each id and assigns it with the expected type.
 * unbind nulls the fields and may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.brisadex.westburger.ui.home;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;
import com.smarteist.autoimageslider.SliderView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, and its message names the field.
    target.pickup = Utils.findRequiredViewAsType(source, R.id.pickup, "field 'pickup'", MaterialButton.class);
    target.delivery = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'delivery'", MaterialButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.homeitemsrecycler, "field 'recyclerView'", RecyclerView.class);
    target.imageSlider = Utils.findRequiredViewAsType(source, R.id.imageSlider, "field 'imageSlider'", SliderView.class);
    target.block1 = Utils.findRequiredViewAsType(source, R.id.block1, "field 'block1'", CardView.class);
    target.block5 = Utils.findRequiredViewAsType(source, R.id.block5, "field 'block5'", CardView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickup = null;
    target.delivery = null;
    target.recyclerView = null;
    target.imageSlider = null;
    target.block1 = null;
    target.block5 = null;
  }
}
