/*
 * Walks the app from first launch, through the privacy dialog and the permission answer, into the
 * main screen and each of its tabs. After each step it renders the window to a PNG in dir, using
 * StartTest for the shared start steps.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would, against the stub server, and writes a PNG of each screen it
 * reaches under target/screens (README: "Start the app"). Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /**
     * The screens.dir system property overrides the target folder.
     */
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void start() throws Exception {
        // Fails early if the folder neither exists nor can be created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        save("1-welcome", welcome.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        save("2-privacy-dialog", dialog.getWindow().getDecorView());
        // The privacy dialog is closed through link_cancel_button and permissions are granted
        // before the main activity opens.
        dialog.findViewById(R.id.link_cancel_button).performClick();
        StartTest.answerPermissions(welcome, android.content.pm.PackageManager.PERMISSION_GRANTED);
        CompassMainActivity main = StartTest.openMain(welcome);
        idle();
        save("3-main-compass", main.getWindow().getDecorView());
        int[] tabs = {R.id.tab_ruler, R.id.tab_school, R.id.tab_setting};
        String[] names = {"4-main-ruler", "5-main-school", "6-main-setting"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            save(names[i], main.getWindow().getDecorView());
        }
    }

    private void save(String name, View view) throws IOException {
        // Idles first so that posted layout and drawing work is done before the capture.
        idle();
        // A view not yet laid out has a width or height of 0, which createBitmap rejects, so each
        // side is at least 1 pixel and such a screen gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
