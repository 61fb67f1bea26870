// Stand-in for Google Maps' MarkerOptions: the values a marker is added with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** The snippet is drawn only by the map's renderer, which this stand-in has not. */
    public MarkerOptions snippet(String snippet) {
        return this;
    }

    /** The icon is drawn only by the map's renderer, which this stand-in has not. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
