// Stand-in for Google Play services' LocationServices: hands out a FusedLocationProviderClient
// that reads the platform LocationManager (there is no Play services on this host).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
