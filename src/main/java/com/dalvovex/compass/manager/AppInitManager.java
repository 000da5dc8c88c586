/*
 * Runs one-off start-up work: it builds the cached Room database object, then registers the device
 * with the push SDK. The SDK's callbacks only log either the device token or the failure code and
 * message.
 */
package com.dalvovex.compass.manager;

import android.content.Context;
import android.util.Log;

import com.dalvovex.compass.database.CompassDB;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 应用的一次性初始化，WelcomeActivity在UMConfigure.init之后调用（主进程里在子线程）
 */
public class AppInitManager {

    private static final String TAG = "AppInitManager";

    public static void init(Context context) {
        // 打开本地数据库
        CompassDB.getInstance();
        // 注册友盟推送
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is only logged; nothing here stores it.
                Log.d(TAG, "push register: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.d(TAG, "push register failed: " + code + " " + message);
            }
        });
    }
}
