/*
 * Holds a default city name and several fixed points as static map-library LatLng values.
 */
package com.dalvovex.compass.util;

import com.amap.api.maps.model.LatLng;

public class CityLocations {

    public static String defaultCity = "北京";

    /**
     * Each point is built once when the class loads; latitude comes first, then longitude.
     */
    private static LatLng locationBj = new LatLng(39.90403, 116.407525);
    private static LatLng locationHd = new LatLng(39.983456, 116.315495);
    private static LatLng locationSh = new LatLng(31.238068, 121.501654);
    private static LatLng locationCy = new LatLng(39.989614, 116.481763);
    private static LatLng locationCd = new LatLng(30.679879, 104.064855);

    private static LatLng locationXa = new LatLng(34.341568, 108.940174);
    private static LatLng locationZz = new LatLng(34.7466,113.625367);
}
