/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * holds the shared WeChat API handle; getAppContext returns null until onCreate has run.
 */
package com.dalvovex.compass.activities;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 应用入口
 */
public class MyApp extends Application {

    /**
     * 微信接口，WelcomeActivity注册
     */
    public static IWXAPI wxApi;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
