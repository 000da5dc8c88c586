/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.RidePath (not served here):
 * one cycling route: its steps.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private final List<RideStep> items;

    public RidePath(List<RideStep> items) {
        this.items = items;
    }

    public List<RideStep> getSteps() {
        return items;
    }
}
