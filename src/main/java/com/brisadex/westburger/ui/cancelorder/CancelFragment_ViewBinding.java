/*
 * Connects CancelFragment's submitcancel button and reason field to its layout. The constructor
 * looks each one up by id with findRequiredViewAsType, which needs the view to be present with
 * that type. unbind clears both fields and the target, so it can run only once.
 */
package com.brisadex.westburger.ui.cancelorder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class CancelFragment_ViewBinding implements Unbinder {
  private CancelFragment target;

  @UiThread
  public CancelFragment_ViewBinding(CancelFragment target, View source) {
    this.target = target;

    target.submitcancel = Utils.findRequiredViewAsType(source, R.id.submitcancel, "field 'submitcancel'", MaterialButton.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitcancel = null;
    target.reason = null;
  }
}
