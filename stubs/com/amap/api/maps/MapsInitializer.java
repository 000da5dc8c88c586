/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapsInitializer (not served here): the privacy
 * calls the SDK wants before a map is made. Nothing here needs consent, so they do nothing.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
