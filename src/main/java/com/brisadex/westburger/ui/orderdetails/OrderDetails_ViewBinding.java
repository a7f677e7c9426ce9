/*
 * Connects an OrderDetails instance to the views of its layout and later releases them. The
 * constructor looks up each view by id in source and assigns it to the matching target field.
 * unbind sets those same fields back to null. A binding can be unbound once: unbind clears the
 * stored target first, so a second call throws.
 */
package com.brisadex.westburger.ui.orderdetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;

public class OrderDetails_ViewBinding implements Unbinder {
  private OrderDetails target;

  /**
   * Every lookup is required, so a missing view or a view of another type fails here while
   * binding, not later when the field is used.
   */
  @UiThread
  public OrderDetails_ViewBinding(OrderDetails target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.orderitemsrecycler = Utils.findRequiredViewAsType(source, R.id.orderitemsrecycler, "field 'orderitemsrecycler'", RecyclerView.class);
    target.orderid = Utils.findRequiredViewAsType(source, R.id.orderid, "field 'orderid'", TextView.class);
    target.orderdate = Utils.findRequiredViewAsType(source, R.id.orderdate, "field 'orderdate'", TextView.class);
    target.orderstatus = Utils.findRequiredViewAsType(source, R.id.orderstatus, "field 'orderstatus'", TextView.class);
    target.driverid = Utils.findRequiredViewAsType(source, R.id.driverid, "field 'driverid'", TextView.class);
    target.branch = Utils.findRequiredViewAsType(source, R.id.branch, "field 'branch'", TextView.class);
    target.deliverycost = Utils.findRequiredViewAsType(source, R.id.deliverycost, "field 'deliverycost'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credit'", TextView.class);
    target.grandtotal = Utils.findRequiredViewAsType(source, R.id.grandtotal, "field 'grandtotal'", TextView.class);
    target.cancelbtn = Utils.findRequiredViewAsType(source, R.id.cancelbtn, "field 'cancelbtn'", LinearLayout.class);
    target.loadingOverlay = Utils.findRequiredViewAsType(source, R.id.loadingOverlay, "field 'loadingOverlay'", LinearLayout.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetails target = this.target;
    // Because target is nulled just below, a second unbind reaches this check and fails with
    // IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to the views of a layout it no
    // longer shows.
    target.orderitemsrecycler = null;
    target.orderid = null;
    target.orderdate = null;
    target.orderstatus = null;
    target.driverid = null;
    target.branch = null;
    target.deliverycost = null;
    target.discount = null;
    target.credit = null;
    target.grandtotal = null;
    target.cancelbtn = null;
    target.loadingOverlay = null;
    target.call = null;
  }
}
