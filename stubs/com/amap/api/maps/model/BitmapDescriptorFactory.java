/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory (not served here):
 * only fromBitmap, which MapManager calls for its marker icons. The bitmap is not kept (see
 * BitmapDescriptor).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
