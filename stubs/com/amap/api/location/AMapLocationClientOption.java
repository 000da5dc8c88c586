/*
 * Stand-in for the AMap SDK's com.amap.api.location.AMapLocationClientOption (not served here):
 * how often the location client asks for fixes, and its mode. Only the interval is acted on
 * (it is the LocationManager's minimum time between updates); both the GPS and the network
 * provider are always asked.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
    }

    public long getInterval() {
        return interval;
    }
}
