/*
 * Stand-in for the AMap SDK's com.amap.api.maps.UiSettings (not served here): the map's controls
 * and gestures. It keeps the values set, with getters for tests.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean compassEnabled = true, zoomControlsEnabled = true;
    private boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, tiltGestures = true;
    private int logoPosition;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    /** Sets zoom, scroll, rotate and tilt gestures at once. */
    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = scrollGestures = rotateGestures = tiltGestures = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public int getLogoPosition() {
        return logoPosition;
    }
}
