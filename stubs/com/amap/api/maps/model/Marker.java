/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (not served here): a point on the
 * map stand-in, made by AMap.addMarker. It keeps its position and title; flat flag and rotation
 * are taken but not kept, as nothing is drawn and nothing reads them. remove() takes it off the
 * map it was added to.
 */
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> holder;
    private LatLng position;
    private String title;

    /** Made by the map stand-in; holder is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> holder) {
        this.holder = holder;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFlat(boolean flat) {
        // Nothing is drawn and nothing reads it, so it is not kept.
    }

    public void setRotateAngle(float rotateAngle) {
        // Nothing is drawn and nothing reads it, so it is not kept.
    }

    public void remove() {
        holder.remove(this);
    }
}
