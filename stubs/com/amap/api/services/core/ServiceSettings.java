/*
 * Stand-in for the AMap SDK's com.amap.api.services.core.ServiceSettings (not served here): the
 * search SDK's privacy calls. Nothing here needs consent, so they do nothing.
 */
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {
    private ServiceSettings() {
    }

    /**
     * Both privacy calls are empty here, while the SDK records this consent and its search objects
     * throw until it is given.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
