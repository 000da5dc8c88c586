/*
 * Stand-in for the AMap SDK's com.amap.api.location.AMapLocationClient (not served here): hands on
 * the positions Android's LocationManager reports. startLocation asks the GPS and the network
 * provider (those the device has) for updates on the main looper, through the application context;
 * each fix reaches the listener set at that time as an AMapLocation with error code 0.
 * stopLocation removes the updates; onDestroy also drops the listener.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";

    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(new AMapLocation(location));
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) (app != null ? app : context).getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starting again restarts the updates with the current option. */
    public void startLocation() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(systemListener);
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!providers.contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, Math.max(0, option.getInterval()), 0f,
                        systemListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // The SDK reports a missing permission to the listener as a fix with a nonzero
                // error code. This stub only logs, so the listener hears nothing for that
                // provider.
                Log.w(TAG, "no location permission for " + provider, e);
            }
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
