/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.BusRouteResult (not served here):
 * a bus route search's answer: its paths.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
    private final List<BusPath> items;

    public BusRouteResult(List<BusPath> items) {
        this.items = items;
    }

    public List<BusPath> getPaths() {
        return items;
    }
}
