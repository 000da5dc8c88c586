/*
 * Stand-in for Umeng push's com.umeng.message.PushAgent. The real push SDK (com.umeng.umsdk:push)
 * is served, but it cannot run under Robolectric: its ACCS channel binds a service from its own
 * threads, which Robolectric connects with no component name (the SDK then crashes) and at any
 * time, test boundaries included. This agent has no push service behind it: registration fails
 * and the app start is not reported anywhere.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        // Fails at once on the caller's thread, while the SDK answers later from one of its own
        // threads.
        callback.onFailure("-1", "no push service");
    }
}
