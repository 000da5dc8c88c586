/*
 * Stand-in for the AMap SDK's com.amap.api.location.AMapLocation (not served here): a position
 * fix as the location client stand-in hands it on. It is the android.location.Location that
 * Android's LocationManager reported (latitude, longitude, bearing, time, ...) with error code 0.
 * No address lookup is done here, so the address parts are empty strings.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /** 1 for a fix from the GPS provider, 2 for one from any other provider. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 2;
    }

    /** 0: every fix handed on is a good one. */
    public int getErrorCode() {
        // The SDK's client also hands on failed fixes, with a nonzero code and getErrorInfo saying
        // why. Here only successful fixes ever arrive.
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
