/*
 * Keeps a process-wide list of activities so that exitApp can finish them all and then kill the
 * process.
 */
package com.dalvovex.compass.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理，用于退出应用
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Entries are removed only by exitApp's clear; the same activity can be added twice.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 结束所有加入的Activity并结束进程
     */
    public void exitApp(Context context) {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not called twice on
            // them.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        // Kills the current process right after the finish calls, so work that would run later,
        // such as onDestroy, cannot be counted on.
        Process.killProcess(Process.myPid());
    }
}
