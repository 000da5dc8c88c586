/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.RideRouteResult (not served here):
 * a cycling route search's answer: its paths.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {
    private final List<RidePath> items;

    public RideRouteResult(List<RidePath> items) {
        this.items = items;
    }

    public List<RidePath> getPaths() {
        return items;
    }
}
