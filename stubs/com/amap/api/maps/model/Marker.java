/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (not served here): a point on the
 * map stand-in, made by AMap.addMarker. It keeps its position, title, flat flag and rotation;
 * remove() takes it off the map it was added to.
 */
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> holder;
    private LatLng position;
    private String title;
    private final String snippet;
    private boolean flat;
    private float rotateAngle;

    /** Made by the map stand-in; holder is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> holder) {
        this.holder = holder;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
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

    public String getSnippet() {
        return snippet;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void remove() {
        holder.remove(this);
    }
}
