/*
 * Stand-in for the AMap SDK's com.amap.api.maps.AMap (not served here): the map behind a MapView.
 * It draws nothing; it keeps what is added to it (markers, lines), its camera, map type and
 * camera-change listener. My-location settings and the other listeners are taken but not kept, as
 * nothing reads them.
 * Camera updates apply at once and call the camera-change listener.
 * Getters the app does not call are there for tests: getMapScreenMarkers, getCameraPosition and
 * getMapType.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /** Starts over central Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90403, 116.407525), 10, 0, 0);
    private int mapType = 1;
    private OnCameraChangeListener cameraChangeListener;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** No animation: the same as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        // The SDK moves the camera over an animation that ends later. Here the camera has already
        // changed, and the change listener has had both its calls, before animateCamera returns.
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Nothing is drawn and nothing reads it, so it is not kept.
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // Nothing is drawn and nothing reads it, so it is not kept.
    }

    public void setLocationSource(LocationSource source) {
        // The map never calls the source (see LocationSource), so it is not kept.
    }

    /** Nothing is drawn, so there is no indoor layer to show. */
    public void showIndoorMap(boolean show) {
    }

    /** Nothing is drawn, so there are no labels to show. */
    public void showMapText(boolean show) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        // The stand-in reports no long clicks, so the listener is not kept.
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        // The stand-in reports no own position, so the listener is not kept.
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // For tests.

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public int getMapType() {
        return mapType;
    }
}
