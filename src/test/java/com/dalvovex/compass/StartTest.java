/*
 * Drives a first launch under Robolectric and checks where it ends. The launcher intent for the
 * app's own package builds WelcomeActivity. The latest dialog's link_cancel_button is then clicked
 * and the pending permission request is answered. After a one-second main-looper idle, the
 * activity WelcomeActivity started is built as CompassMainActivity. startFromLauncher chains the
 * helpers in that order, and each needs what the one before left behind: answerPermissions needs a
 * request already made, and openMain needs the start already queued. The test then checks the
 * application class and that fragment_container holds a visible CompassFragment.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.MyApp;
import com.dalvovex.compass.activities.WelcomeActivity;
import com.dalvovex.compass.fragments.CompassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppTestBase {

    /** Launcher → privacy dialog → permissions → main screen, as a first run goes. */
    static CompassMainActivity startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry, so the run starts wherever
        // the launcher would instead of naming WelcomeActivity directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.link_cancel_button).performClick();
        answerPermissions(welcome, PackageManager.PERMISSION_GRANTED);
        return openMain(welcome);
    }

    /** Answers the pending permission request as the system's dialog would. */
    static void answerPermissions(Activity activity, int storageAnswer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Only the first two requested permissions get storageAnswer, and any later ones are
            // granted. For example, three requested permissions answered with DENIED give {DENIED,
            // DENIED, GRANTED}.
            results[i] = i < 2 ? storageAnswer : PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Waits out the splash's 1 s and opens what it started, which must be the main screen. */
    static CompassMainActivity openMain(Activity welcome) {
        // If nothing has been started by then, next is null, and the check below fails with a
        // NullPointerException rather than an assertion error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CompassMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return Robolectric.buildActivity(CompassMainActivity.class, next).setup().get();
    }

    @Test
    public void launcherReachesMainScreenWithCompassTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        CompassMainActivity main = startFromLauncher();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(shown);
        assertTrue(shown instanceof CompassFragment);
        assertEquals(View.VISIBLE, shown.requireView().getVisibility());
    }
}
