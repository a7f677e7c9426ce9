/*
 * Assigns the four view fields of ListOrders from the layout by id and clears them again in
 * unbind.
 */
package com.brisadex.westburger.ui.orders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.faltenreich.skeletonlayout.Skeleton;

public class ListOrders_ViewBinding implements Unbinder {
  private ListOrders target;

  @UiThread
  public ListOrders_ViewBinding(ListOrders target, View source) {
    this.target = target;

    target.ordersrecycler = Utils.findRequiredViewAsType(source, R.id.ordersrecycler, "field 'ordersrecycler'", RecyclerView.class);
    // The field is looked up by the id skeletonLayout and must be a Skeleton, or binding fails.
    target.ordersrecyclerSkeleton = Utils.findRequiredViewAsType(source, R.id.skeletonLayout, "field 'ordersrecyclerSkeleton'", Skeleton.class);
    target.emptyOrders = Utils.findRequiredViewAsType(source, R.id.emptyOrders, "field 'emptyOrders'", LinearLayout.class);
    target.recyclerLayout = Utils.findRequiredViewAsType(source, R.id.recyclerLayout, "field 'recyclerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrders target = this.target;
    // target is nulled below, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to views it no longer shows.
    target.ordersrecycler = null;
    target.ordersrecyclerSkeleton = null;
    target.emptyOrders = null;
    target.recyclerLayout = null;
  }
}
