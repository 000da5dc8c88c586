/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdateFactory (not served here): the camera
 * changes MapManager and PoiMarkerOverlay ask for. Zoom stays within 3..20.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(c.zoom + 1), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(c.zoom - 1), c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(position.target, clampZoom(position.zoom),
                position.tilt, position.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, clampZoom(zoom), c.tilt, c.bearing));
    }

    /**
     * Centres the camera on the bounds. When the map view has a size, the zoom is the largest
     * that shows the whole box inside it less padding on each side (256-pixel world at zoom 0);
     * otherwise, or for a box of one point, the zoom stays.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            float zoom = c.zoom;
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            int usableW = w - 2 * padding, usableH = h - 2 * padding;
            if (usableW > 0 && usableH > 0 && (lngSpan > 0 || ySpan > 0)) {
                double zw = lngSpan > 0 ? log2(usableW * 360.0 / (256.0 * lngSpan)) : MAX_ZOOM;
                double zh = ySpan > 0 ? log2(usableH * 2 * Math.PI / (256.0 * ySpan)) : MAX_ZOOM;
                zoom = clampZoom((float) Math.floor(Math.min(zw, zh)));
            }
            return new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
        });
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
