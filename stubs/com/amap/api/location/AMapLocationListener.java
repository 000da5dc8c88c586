/*
 * Stand-in for the AMap SDK's com.amap.api.location.AMapLocationListener (not served here): gets
 * each fix from AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
