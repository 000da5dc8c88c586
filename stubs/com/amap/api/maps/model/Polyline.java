/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Polyline (not served here): a line on the
 * map stand-in, made by AMap.addPolyline, which keeps it; remove() takes it off that map.
 */
package com.amap.api.maps.model;

import java.util.Collection;

public final class Polyline {

    private final Collection<Polyline> holder;

    /** Made by the map stand-in; holder is the map's line list, which remove() leaves. */
    public Polyline(Collection<Polyline> holder) {
        this.holder = holder;
    }

    public void remove() {
        holder.remove(this);
    }
}
