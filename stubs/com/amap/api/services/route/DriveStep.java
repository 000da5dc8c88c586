/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.DriveStep (not served here):
 * one step of a driving route: its line.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;

    public DriveStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
