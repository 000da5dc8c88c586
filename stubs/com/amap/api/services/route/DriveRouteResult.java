/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.DriveRouteResult (not served here):
 * a driving route search's answer: its paths.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final List<DrivePath> items;

    public DriveRouteResult(List<DrivePath> items) {
        this.items = items;
    }

    public List<DrivePath> getPaths() {
        return items;
    }
}
