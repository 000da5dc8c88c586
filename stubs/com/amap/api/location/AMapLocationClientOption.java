/*
 * Stand-in for the AMap SDK's com.amap.api.location.AMapLocationClientOption (not served here):
 * how often the location client asks for fixes, and its mode. Only the interval is kept and acted
 * on (it is the LocationManager's minimum time between updates); the mode is not kept, as both
 * the GPS and the network provider are always asked.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocationMode(AMapLocationMode mode) {
        // Not kept: the client always asks both providers, whatever the mode.
    }

    public long getInterval() {
        return interval;
    }
}
