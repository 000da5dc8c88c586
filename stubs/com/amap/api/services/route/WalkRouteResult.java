/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.WalkRouteResult (not served here):
 * a walking route search's answer: its paths.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
    private final List<WalkPath> items;

    public WalkRouteResult(List<WalkPath> items) {
        this.items = items;
    }

    public List<WalkPath> getPaths() {
        return items;
    }
}
