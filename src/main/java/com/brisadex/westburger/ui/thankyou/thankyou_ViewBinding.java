/*
 * Butter Knife binding that finds the orderdetails MaterialButton in the source view and assigns
 * it to the thankyou target's field; unbind clears that field again.
 */
package com.brisadex.westburger.ui.thankyou;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;

public class thankyou_ViewBinding implements Unbinder {
  private thankyou target;

  public thankyou_ViewBinding(thankyou target, View source) {
    this.target = target;

    target.orderdetails = Utils.findRequiredViewAsType(source, R.id.orderdetails, "field 'orderdetails'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    thankyou target = this.target;
    // target doubles as the bound flag, so calling unbind twice throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderdetails = null;
  }
}
