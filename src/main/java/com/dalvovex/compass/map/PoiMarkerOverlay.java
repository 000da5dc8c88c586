/*
 * Turns a POI search result into map markers and a camera move. The constructor keeps the place
 * list, addMarkers creates one marker per place and records it, and removeMarkers deletes exactly
 * the recorded ones. zoomToFit works from the places themselves, so it can run with or without
 * markers on the map.
 */
package com.dalvovex.compass.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a POI search on the map: one marker per place (title = its name, snippet =
 * its address), and the camera fitted around them.
 */
public class PoiMarkerOverlay {
    /** Zoom used when there is a single place to centre on. */
    private static final float SINGLE_POI_ZOOM = 16f;
    /** Space in pixels kept free around the markers when fitting the camera. */
    private static final int FIT_PADDING = 100;

    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<>();

    public PoiMarkerOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        // A null list is treated as empty, so every method can loop over it without a null check.
        this.pois = pois != null ? pois : new ArrayList<>();
    }

    /** Adds a marker for each place that has a position. */
    public void addMarkers() {
        for (PoiItem poi : pois) {
            LatLonPoint point = poi.getLatLonPoint();
            // Places without a position are skipped rather than placed at a default location.
            if (point == null) {
                continue;
            }
            // Calling addMarkers twice adds a second set; removeMarkers then removes both, because
            // every marker is recorded.
            markers.add(map.addMarker(new MarkerOptions()
                    .position(toLatLng(point))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())));
        }
    }

    /** Removes the markers this overlay added. */
    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Moves the camera so every place shows: one place is centred at zoom 16, several are fitted
     * to their bounds. Does nothing when no place has a position.
     */
    public void zoomToFit() {
        List<LatLng> points = new ArrayList<>();
        for (PoiItem poi : pois) {
            if (poi.getLatLonPoint() != null) {
                points.add(toLatLng(poi.getLatLonPoint()));
            }
        }
        if (points.isEmpty()) {
            return;
        }
        // A single point has no area to fit, so it is centred at a fixed zoom instead of building
        // bounds.
        if (points.size() == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), SINGLE_POI_ZOOM));
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // The bounds include every point; for example, two places give the box that has those two
        // as opposite corners.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), FIT_PADDING));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
