/*
 * Wires FreshpointHome's five ButterKnife fields to views under a given root and clears them
 * again. The constructor looks up each required id and casts it to the field's type, and unbind,
 * called from the fragment's onDestroyView, nulls the same fields.
 */
package com.brisadex.westburger.ui.freshpoint;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;
import com.smarteist.autoimageslider.SliderView;

public class FreshpointHome_ViewBinding implements Unbinder {
  private FreshpointHome target;

  @UiThread
  public FreshpointHome_ViewBinding(FreshpointHome target, View source) {
    this.target = target;

    target.imageSlider = Utils.findRequiredViewAsType(source, R.id.imageSlider, "field 'imageSlider'", SliderView.class);
    target.pickup = Utils.findRequiredViewAsType(source, R.id.pickup, "field 'pickup'", MaterialButton.class);
    target.delivery = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'delivery'", MaterialButton.class);
    // The field recyclerView is bound to the id homeitemsrecycler, not an id of its own name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.homeitemsrecycler, "field 'recyclerView'", RecyclerView.class);
    target.block1 = Utils.findRequiredViewAsType(source, R.id.block1, "field 'block1'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreshpointHome target = this.target;
    // A second unbind throws because target is already null, so each binding clears only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageSlider = null;
    target.pickup = null;
    target.delivery = null;
    target.recyclerView = null;
    target.block1 = null;
  }
}
