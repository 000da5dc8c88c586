/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.MyLocationStyle (not served here): how the
 * map shows the user's own position. The map stand-in shows none and nothing reads the values
 * back, so the setters keep nothing; they return this, for chaining.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
