/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.BusPath (not served here):
 * one bus route: its steps.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final List<BusStep> items;

    public BusPath(List<BusStep> items) {
        this.items = items;
    }

    public List<BusStep> getSteps() {
        return items;
    }
}
