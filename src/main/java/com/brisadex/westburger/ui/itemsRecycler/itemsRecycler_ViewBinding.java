/*
 * Fills the two view fields of itemsRecycler from the inflated layout and clears them again on
 * unbind; it is the class ButterKnife.bind uses for that fragment.
 */
package com.brisadex.westburger.ui.itemsRecycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.faltenreich.skeletonlayout.Skeleton;

public class itemsRecycler_ViewBinding implements Unbinder {
  private itemsRecycler target;

  public itemsRecycler_ViewBinding(itemsRecycler target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, quoting
    // the field name in the message.
    target.itemsrecycler = Utils.findRequiredViewAsType(source, R.id.itemsrecycler, "field 'itemsrecycler'", RecyclerView.class);
    target.catskeleton = Utils.findRequiredViewAsType(source, R.id.catskeleton, "field 'catskeleton'", Skeleton.class);
  }

  @Override
  public void unbind() {
    itemsRecycler target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemsrecycler = null;
    target.catskeleton = null;
  }
}
