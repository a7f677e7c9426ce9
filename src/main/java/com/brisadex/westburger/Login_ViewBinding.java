/*
 * Finds the container view by id, assigns it to Login's fragmentcontainer field, and clears it
 * again on unbind. The one-argument constructor searches from the window's decor view, and a
 * second unbind throws.
 */
package com.brisadex.westburger;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Login_ViewBinding implements Unbinder {
  private Login target;

  public Login_ViewBinding(Login target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login_ViewBinding(Login target, View source) {
    this.target = target;

    target.fragmentcontainer = Utils.findRequiredViewAsType(source, R.id.fragmentcontainer, "field 'fragmentcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Login target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentcontainer = null;
  }
}
