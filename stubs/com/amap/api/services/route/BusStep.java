/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.BusStep (not served here):
 * one step of a bus route: the walk to the stop (or null) and the bus lines ridden.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusStep {
    private final WalkPath walk;
    private final List<RouteBusLineItem> busLines;

    public BusStep(WalkPath walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public WalkPath getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
