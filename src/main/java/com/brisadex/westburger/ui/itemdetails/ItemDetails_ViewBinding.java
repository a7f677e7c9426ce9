/*
 * Connects ItemDetails' ten view fields to the views with matching ids under a source view, and
 * later clears them. The constructor assigns each field with findRequiredViewAsType. That call
 * fails with a message naming the field when the id is missing or the view's type does not match.
 * unbind clears its own target first and then sets every field to null, so a second call throws
 * IllegalStateException instead of running again.
 */
package com.brisadex.westburger.ui.itemdetails;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisadex.westburger.R;
import com.google.android.material.button.MaterialButton;

public class ItemDetails_ViewBinding implements Unbinder {
  private ItemDetails target;

  /**
   * source must contain all ten ids; the first one that is missing stops binding at that field,
   * and the fields after it stay unassigned.
   */
  public ItemDetails_ViewBinding(ItemDetails target, View source) {
    this.target = target;

    target.itemtitle = Utils.findRequiredViewAsType(source, R.id.itemtitle, "field 'itemtitle'", TextView.class);
    target.itemdescr = Utils.findRequiredViewAsType(source, R.id.itemdescr, "field 'itemdescr'", TextView.class);
    target.itembg = Utils.findRequiredViewAsType(source, R.id.itembg, "field 'itembg'", ImageView.class);
    target.quan = Utils.findRequiredViewAsType(source, R.id.quan, "field 'quan'", TextView.class);
    target.quanplus = Utils.findRequiredViewAsType(source, R.id.quanplus, "field 'quanplus'", MaterialButton.class);
    target.quanminus = Utils.findRequiredViewAsType(source, R.id.quanminus, "field 'quanminus'", MaterialButton.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", EditText.class);
    target.addtocart = Utils.findRequiredViewAsType(source, R.id.addtocart, "field 'addtocart'", MaterialButton.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.addonsrecycler = Utils.findRequiredViewAsType(source, R.id.addonsrecycler, "field 'addonsrecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ItemDetails target = this.target;
    // The target is cleared before the fields, so once unbind has run, this object keeps no
    // reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemtitle = null;
    target.itemdescr = null;
    target.itembg = null;
    target.quan = null;
    target.quanplus = null;
    target.quanminus = null;
    target.notes = null;
    target.addtocart = null;
    target.price = null;
    target.addonsrecycler = null;
  }
}
