// Stand-in for Google Maps' BitmapDescriptor: a marker icon, kept as a drawable resource id and
// loaded (once) with the context of the map view that draws it.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    // Not in the real class: the map view's way to get the picture.
    public Drawable getDrawable(Context context) {
        if (drawable == null)
            drawable = context.getDrawable(resId);
        return drawable;
    }
}
