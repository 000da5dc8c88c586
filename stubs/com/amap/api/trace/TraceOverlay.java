/*
 * Stand-in for the AMap SDK's com.amap.api.trace.TraceOverlay (not served here): a drawn track.
 * Here it puts one line through the given points on the map stand-in; remove() takes it off.
 */
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class TraceOverlay {
    private final Polyline line;

    public TraceOverlay(AMap map, List<LatLng> points) {
        line = map.addPolyline(new PolylineOptions().addAll(points));
    }

    public void remove() {
        line.remove();
    }
}
