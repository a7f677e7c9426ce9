/*
 * Finds the notificationsrecycler view in the inflated layout as a RecyclerView and assigns it to
 * NotificationsFragment; unbind clears that field and drops the target.
 */
package com.brisadex.westburger.ui.notifications;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
    private NotificationsFragment target;

    @UiThread
    public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
        this.target = target;

        target.notificationsrecycler = Utils.findRequiredViewAsType(source, R.id.notificationsrecycler, "field 'notificationsrecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotificationsFragment target = this.target;
        // Calling unbind twice throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationsrecycler = null;
    }
}
