/*
 * Butter Knife binding for Tracking: the constructor finds the timeline list and the cancel and
 * order-details rows in the inflated view and assigns them to the fragment's fields, failing if an
 * id is missing or has another view type. unbind nulls those fields and clears target, so a second
 * unbind throws IllegalStateException.
 */
package com.brisadex.westburger.ui.tracking;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;

public class Tracking_ViewBinding implements Unbinder {
  private Tracking target;

  public Tracking_ViewBinding(Tracking target, View source) {
    this.target = target;

    target.timelinerecycler = Utils.findRequiredViewAsType(source, R.id.timelinerecycler, "field 'timelinerecycler'", RecyclerView.class);
    target.cancelbtn = Utils.findRequiredViewAsType(source, R.id.cancelbtn, "field 'cancelbtn'", LinearLayout.class);
    target.orderDetails = Utils.findRequiredViewAsType(source, R.id.orderdetails, "field 'orderDetails'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Tracking target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timelinerecycler = null;
    target.cancelbtn = null;
    target.orderDetails = null;
  }
}
