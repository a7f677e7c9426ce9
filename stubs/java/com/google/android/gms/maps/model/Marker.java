// Stand-in for Google Maps' Marker: a marker on a GoogleMap; setPosition moves it and redraws
// the map view.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final View mapView;
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    // Not in the real class: GoogleMap.addMarker makes markers from their options.
    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    // Not in the real class: null for the default dot.
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
