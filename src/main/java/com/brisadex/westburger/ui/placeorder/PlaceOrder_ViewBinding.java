/*
 * Binds the PlaceOrder screen's views into its fields and clears them again, under ButterKnife's
 * Unbinder contract. The constructor looks up each view by id in the source hierarchy and casts it
 * to the declared widget type. unbind nulls the same fields, so the target stops holding those
 * views.
 */
package com.brisadex.westburger.ui.placeorder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

@SuppressWarnings("all")
public class PlaceOrder_ViewBinding implements Unbinder {
  private PlaceOrder target;

  @UiThread
  public PlaceOrder_ViewBinding(PlaceOrder target, View source) {
    this.target = target;

    target.pickup = Utils.findRequiredViewAsType(source, R.id.pickup, "field 'pickup'", MaterialRadioButton.class);
    target.delivery = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'delivery'", MaterialRadioButton.class);
    target.currentLoc = Utils.findRequiredViewAsType(source, R.id.currentloc, "field 'currentLoc'", MaterialRadioButton.class);
    target.addnewloc = Utils.findRequiredViewAsType(source, R.id.addnewloc, "field 'addnewloc'", MaterialRadioButton.class);
    target.deliveryCost = Utils.findRequiredViewAsType(source, R.id.deliverycost, "field 'deliveryCost'", TextView.class);
    target.branch = Utils.findRequiredViewAsType(source, R.id.branch, "field 'branch'", TextView.class);
    target.confirmorder = Utils.findRequiredViewAsType(source, R.id.confirmorder, "field 'confirmorder'", MaterialButton.class);
    target.branchprogress = Utils.findRequiredViewAsType(source, R.id.branchprogress, "field 'branchprogress'", ProgressBar.class);
    target.deliverycostprogress = Utils.findRequiredViewAsType(source, R.id.deliverycostprogress, "field 'deliverycostprogress'", ProgressBar.class);
    target.selectbranch = Utils.findRequiredViewAsType(source, R.id.selectbranch, "field 'selectbranch'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceOrder target = this.target;
    // A second unbind call throws instead of passing silently. The target reference is dropped
    // before the fields are cleared, so the binding no longer points at the screen.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickup = null;
    target.delivery = null;
    target.currentLoc = null;
    target.addnewloc = null;
    target.deliveryCost = null;
    target.branch = null;
    target.confirmorder = null;
    target.branchprogress = null;
    target.deliverycostprogress = null;
    target.selectbranch = null;
  }
}
