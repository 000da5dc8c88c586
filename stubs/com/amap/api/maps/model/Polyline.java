/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Polyline (not served here): a line on the
 * map stand-in, made by AMap.addPolyline. It keeps its points and looks for tests; remove() takes
 * it off the map it was added to.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> holder;
    private final PolylineOptions options;

    /** Made by the map stand-in; holder is the map's line list, which remove() leaves. */
    public Polyline(PolylineOptions options, Collection<Polyline> holder) {
        this.holder = holder;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public float getWidth() {
        return options.width;
    }

    public int getColor() {
        return options.color;
    }

    public boolean isDottedLine() {
        return options.dottedLine;
    }

    public void remove() {
        holder.remove(this);
    }
}
