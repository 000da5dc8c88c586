/*
 * Starts a new StubServer before every Robolectric test and stops it afterwards, pointing the
 * compass.server property at it. Subclasses override latestVersion and adStatus to change what the
 * stub starts with.
 */
package com.dalvovex.compass;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs each test against a fresh stub server on this machine, with the app's HTTP setting
 * pointing at it, and gives the waits that the app's background requests need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    /** The stub's latest version: the app's own (1.0.0) unless a test says otherwise. */
    protected String latestVersion() {
        return "1.0.0";
    }

    protected int adStatus() {
        return 0;
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, latestVersion(), false, adStatus());
        System.setProperty("compass.server", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps an address a test changed, such as a dead port, from leaking
        // into the next test.
        System.clearProperty("compass.server");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that crosses a worker thread. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds of wall time. Each round idles the main looper, checks the condition
        // and sleeps 20 ms so that worker threads can progress and post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A toast with a custom view is read from its android.R.id.message TextView, otherwise
        // from ShadowToast's recorded text; null means no toast has been shown.
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }
}
