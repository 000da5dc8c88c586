/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.MarkerOptions (not served here): what a
 * marker is made from in AMap.addMarker. Only position and title are kept (the marker reads them);
 * icon, anchor and snippet are taken but not kept, as nothing is drawn and nothing reads them.
 * Setters return this, for chaining.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
