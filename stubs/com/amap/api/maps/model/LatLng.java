/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.LatLng (not served here): a latitude and a
 * longitude in degrees, in that order. toString is what the app's log lines print.
 */
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
