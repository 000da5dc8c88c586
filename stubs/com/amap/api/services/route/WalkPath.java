/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.WalkPath (not served here):
 * one walking route: its steps.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final List<WalkStep> items;

    public WalkPath(List<WalkStep> items) {
        this.items = items;
    }

    public List<WalkStep> getSteps() {
        return items;
    }
}
