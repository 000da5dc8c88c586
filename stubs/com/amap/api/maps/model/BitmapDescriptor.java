/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor (not served here): the
 * image of a marker, made by BitmapDescriptorFactory. Nothing is drawn and nothing reads the image,
 * so it holds nothing.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
