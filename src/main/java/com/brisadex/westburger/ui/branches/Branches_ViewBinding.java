/*
 * Connects the Branches fragment's view fields to its layout. The constructor looks up
 * branchesrecycler and branchesSkeleton by id with findRequiredViewAsType, which needs each view
 * to be present with that type. unbind clears both fields and the target, so it works once.
 */
package com.brisadex.westburger.ui.branches;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.faltenreich.skeletonlayout.Skeleton;

public class Branches_ViewBinding implements Unbinder {
  private Branches target;

  @UiThread
  public Branches_ViewBinding(Branches target, View source) {
    this.target = target;

    target.branchesrecycler = Utils.findRequiredViewAsType(source, R.id.branchesrecycler, "field 'branchesrecycler'", RecyclerView.class);
    target.branchesSkeleton = Utils.findRequiredViewAsType(source, R.id.branchesSkeleton, "field 'branchesSkeleton'", Skeleton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Branches target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.branchesrecycler = null;
    target.branchesSkeleton = null;
  }
}
