/*
 * Saves a count to preferences, then starts the given activity and optionally finishes the caller.
 */
package com.dalvovex.compass.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    public static void startActivityAndFinish(Activity activity, Class<?> cls, boolean isFinish, int count) {
        // Saved with a synchronous commit, so it is stored before the new activity starts.
        PrefsUtils.saveUserCount(activity,count);
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        if (isFinish) activity.finish();
    }

}
