/*
 * Stand-in for the AMap SDK's com.amap.api.maps.LocationSource (not served here): a source of the
 * user's position that the map is given with AMap.setLocationSource. The map stand-in does not
 * keep the source and never calls activate or deactivate itself.
 */
package com.amap.api.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * The map's side of a location source. The app only holds and passes it (MapManager,
     * RoomTypeActivity) and never calls it, so it has no members here.
     */
    interface OnLocationChangedListener {
    }
}
