/*
 * Wires the Cart fragment's four view fields to views found under a given root, and clears them
 * again. The constructor looks up each required id and casts it to the field's type, and unbind
 * sets the same four fields back to null.
 */
package com.brisadex.westburger.ui.cart;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;

public class Cart_ViewBinding implements Unbinder {
  private Cart target;

  @UiThread
  public Cart_ViewBinding(Cart target, View source) {
    this.target = target;

    target.cartitems = Utils.findRequiredViewAsType(source, R.id.cartitems, "field 'cartitems'", RecyclerView.class);
    target.loadingOverlay = Utils.findRequiredViewAsType(source, R.id.loadingOverlay, "field 'loadingOverlay'", LinearLayout.class);
    target.placeorder = Utils.findRequiredViewAsType(source, R.id.placeorder, "field 'placeorder'", MaterialButton.class);
    target.emptyCart = Utils.findRequiredViewAsType(source, R.id.emptyCart, "field 'emptyCart'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Cart target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once, and the fields stay null until a new binding is made.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartitems = null;
    target.loadingOverlay = null;
    target.placeorder = null;
    target.emptyCart = null;
  }
}
