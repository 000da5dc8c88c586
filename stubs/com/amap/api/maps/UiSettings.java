/*
 * Stand-in for the AMap SDK's com.amap.api.maps.UiSettings (not served here): the map's controls
 * and gestures. The map stand-in draws no controls and takes no gestures, and nothing reads the
 * values back, so the setters keep nothing.
 */
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    /** Zoom, scroll, rotate and tilt gestures at once. */
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
