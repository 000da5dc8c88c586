/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.MyLocationStyle (not served here): how the
 * map shows the user's own position. It only keeps the values set, with getters for tests.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int myLocationType;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }
}
