/*
 * Binds the Settings fragment's email, phone, name, logout, photo-button and picture views into
 * its fields by id, and clears them on unbind, under ButterKnife's Unbinder contract.
 */
package com.brisadex.westburger.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

@SuppressWarnings("all")
public class Settings_ViewBinding implements Unbinder {
  private Settings target;

  @UiThread
  public Settings_ViewBinding(Settings target, View source) {
    this.target = target;

    target.changeEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'changeEmail'", TextView.class);
    target.changePhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'changePhone'", TextView.class);
    target.changeFullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'changeFullname'", TextView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", MaterialButton.class);
    target.updateprofilepic = Utils.findRequiredViewAsType(source, R.id.updateprofilepic, "field 'updateprofilepic'", MaterialButton.class);
    target.profilepic = Utils.findRequiredViewAsType(source, R.id.profilepic, "field 'profilepic'", ShapeableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings target = this.target;
    // Unbinding twice throws. The six fields are then nulled, so the fragment no longer holds
    // these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeEmail = null;
    target.changePhone = null;
    target.changeFullname = null;
    target.logout = null;
    target.updateprofilepic = null;
    target.profilepic = null;
  }
}
