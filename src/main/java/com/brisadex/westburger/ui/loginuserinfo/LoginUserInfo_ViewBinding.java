/*
 * Finds the fullname, email and submit views in the inflated layout, checked as the required
 * types, and writes them into LoginUserInfo's package-visible fields. unbind clears those fields
 * again and drops the target, so each binding can be cleared only once.
 */
package com.brisadex.westburger.ui.loginuserinfo;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class LoginUserInfo_ViewBinding implements Unbinder {
    private LoginUserInfo target;

    @UiThread
    public LoginUserInfo_ViewBinding(LoginUserInfo target, View source) {
        this.target = target;

        target.txfullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'txfullname'", TextInputEditText.class);
        target.txemail = Utils.findRequiredViewAsType(source, R.id.email, "field 'txemail'", TextInputEditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        LoginUserInfo target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txfullname = null;
        target.txemail = null;
        target.submit = null;
    }
}
