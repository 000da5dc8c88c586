/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.PolylineOptions (not served here): what a
 * line is made from in AMap.addPolyline. The map stand-in's lines keep no points or looks (see
 * Polyline), so the options keep nothing. Setters return this, for chaining.
 */
package com.amap.api.maps.model;

public final class PolylineOptions {

    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions transparency(float transparency) {
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        return this;
    }

    public PolylineOptions setDottedLineType(int dottedLineType) {
        return this;
    }
}
