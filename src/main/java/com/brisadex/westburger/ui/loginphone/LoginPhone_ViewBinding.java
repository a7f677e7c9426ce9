/*
 * Assigns the resend button of LoginPhone from the inflated layout and clears it on unbind; it is
 * the class ButterKnife.bind uses for that fragment. Only resend is bound here, because the other
 * views are looked up by id in onViewCreated.
 */
package com.brisadex.westburger.ui.loginphone;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;

public class LoginPhone_ViewBinding implements Unbinder {
  private LoginPhone target;

  public LoginPhone_ViewBinding(LoginPhone target, View source) {
    this.target = target;

    // Throws if the layout has no resend view or it is not a MaterialButton.
    target.resend = Utils.findRequiredViewAsType(source, R.id.resend, "field 'resend'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    LoginPhone target = this.target;
    // Unbinding twice fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resend = null;
  }
}
