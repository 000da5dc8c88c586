/*
 * Rescales the app's display metrics so density follows screen width.
 */
package com.dalvovex.compass.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配
 */
public class ScreenAdapter {

    public static void adaptScreen(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For a screen 1080 pixels wide: 1080 / 720 * 2 = 3.0, and densityDpi becomes 3.0 * 160 =
        // 480.
        float den = displayMetrics.widthPixels / 720f * 2;
        displayMetrics.scaledDensity = den;
        displayMetrics.density = den;
        displayMetrics.densityDpi = (int) (den * DisplayMetrics.DENSITY_DEFAULT);
    }
}
