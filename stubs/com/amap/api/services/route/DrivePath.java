/*
 * Stand-in for the AMap SDK's com.amap.api.services.route.DrivePath (not served here):
 * one driving route: its steps.
 * Nothing in the app starts a route search; MapManager only implements the listener, so these
 * types only carry what its listener methods read.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> items;

    public DrivePath(List<DriveStep> items) {
        this.items = items;
    }

    public List<DriveStep> getSteps() {
        return items;
    }
}
