// Stand-in for Google Maps' BitmapDescriptor: a marker icon, which only the absent renderer draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
