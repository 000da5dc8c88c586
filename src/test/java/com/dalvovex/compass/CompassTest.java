/*
 * Tests the compass tab through the shadow SensorManager and synthetic touches, reading the degree
 * and direction texts and the dial's image matrix. openCompassTab registers an orientation sensor
 * before launch, feed sends one reading, drag sends one finger stroke and turn reads the dial's
 * on-screen rotation. The update tests restart the stub with another latest version and wait for
 * the answer.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.WelcomeActivity;
import com.dalvovex.compass.model.DeviceConfig;
import com.dalvovex.compass.view.MatrixImageView;
import com.dalvovex.compass.view.PromoDialog;
import com.dalvovex.compass.viewmodel.SettingViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import server.StubServer;

/** Heading, manual dial, update check: all on the compass tab. */
public class CompassTest extends AppTestBase {

    private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    /**
     * A TYPE_ORIENTATION sensor that each test adds to the shadow manager before the app starts,
     * so the app finds one to register on.
     */
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    private View tab;
    private MatrixImageView dial;

    /** A phone with an orientation sensor, started as a user starts the app: the compass tab shows. */
    private CompassMainActivity openCompassTab() {
        // The sensor must be added before launch. SettingViewModel comes from getInstance, so the
        // switch is set explicitly instead of relying on what an earlier test left.
        shadowOf(sensors).addSensor(orientation);
        SettingViewModel.getInstance().updateSwitchState(true, 40011); // rotation by sensor, the default
        return onCompassTab(StartTest.startFromLauncher());
    }

    private CompassMainActivity onCompassTab(CompassMainActivity main) {
        tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        dial = tab.findViewById(R.id.compassView);
        dial.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888))); // the first frame
        return main;
    }

    private void feed(float azimuth) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{azimuth, 0, 0}).setTimestamp(1).build());
        idle();
    }

    /** One finger from (x0, y0) to (x1, y1), measured from the dial's centre (y down). */
    private void drag(float x0, float y0, float x1, float y1) {
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Offsets are added to the centre, so (100, 0) is right of centre and (0, 100) below it.
        // The move comes 50 ms after the down and the up comes at 100 ms.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + x0, cy + y0, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, cx + x1, cy + y1, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx + x1, cy + y1, 0));
        idle();
    }

    private String shown() {
        return text(R.id.direction) + text(R.id.direction_sub) + " " + text(R.id.degree);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** The dial's turn on screen, in degrees (clockwise positive). */
    private float turn() {
        // Maps the unit x vector through the matrix and takes its angle with atan2, so the result
        // lies in (-180, 180]. A heading of 200 therefore reads as a turn of 160, since -200 and
        // 160 are the same turn.
        float[] v = {1, 0};
        dial.getImageMatrix().mapVectors(v);
        return (float) Math.toDegrees(Math.atan2(v[1], v[0]));
    }

    private boolean sensorOn() {
        // Any registered listener counts as the sensor being on; leaving the tab and showing the
        // promo both remove them, as the tests check.
        return !shadowOf(sensors).getListeners().isEmpty();
    }

    private void serverWithLatest(String version, boolean compel) throws Exception {
        // The stub is restarted because its latest version and compel flag are fixed when it
        // starts, and the property is pointed at the new address.
        server.stop();
        server = StubServer.start(0, version, compel, 0);
        System.setProperty("compass.server", server.getUrl());
    }

    private static boolean versionAnswered() {
        return DeviceConfig.getInstance().getMode() == 502;
    }

    @Test
    public void sensorTurnsDialUntilLockedAndWhileTabShows() {
        CompassMainActivity main = openCompassTab();
        feed(123.4f);
        assertEquals("123.4°", text(R.id.degree));
        // The dial turns opposite to the heading, so 123.4 gives a turn of -123.4, while the text
        // shows the heading itself.
        assertEquals(-123.4f, turn(), 0.01f);

        View lock = tab.findViewById(R.id.lockLayout);
        lock.performClick();
        assertEquals(R.drawable.lock_active, shadowOf(lock.getBackground()).getCreatedFromResId());
        // While locked, readings change neither the text nor the dial.
        feed(200f);
        assertEquals("123.4°", text(R.id.degree));
        assertEquals(-123.4f, turn(), 0.01f);
        lock.performClick();
        assertEquals(R.drawable.lock, shadowOf(lock.getBackground()).getCreatedFromResId());
        feed(200f);
        assertEquals("200.0°", text(R.id.degree));
        assertEquals(160f, turn(), 0.01f);
        feed(0f);
        assertEquals(0f, turn(), 0.01f);

        main.findViewById(R.id.tab_setting).performClick();
        idle();
        // Leaving the compass tab unregisters the listener, and returning registers it again.
        assertFalse(sensorOn());
        main.findViewById(R.id.tab_compass).performClick();
        idle();
        assertTrue(sensorOn());
    }

    @Test
    public void manualDialShowsSectorAndDegreeOfTouchTurn() {
        openCompassTab();
        SettingViewModel.getInstance().updateSwitchState(false, 40011);
        idle();
        // In manual mode, readings are ignored and the dial starts at 0.
        feed(10f);
        assertEquals("0.0°", text(R.id.degree));
        // A clockwise quarter turn is +90 on screen, and the shown degree is the negated turn
        // modulo 360: 270.
        drag(100, 0, 0, 100); // a quarter turn clockwise from 0°
        assertEquals(90f, turn(), 0.01f);
        assertEquals("东西 270.0°", shown());
        // The end point lies at -135° from (100, 0), so the turn goes from 90 to -45 and the shown
        // degree is 45.
        drag(100, 0, -70.71f, -70.71f); // 135° back, past 0°: 45°
        assertEquals("西南东北 45.0°", shown());
        // A drag that ends on the centre has no direction, so nothing changes.
        drag(100, 0, 0, 0); // onto the centre: no turn
        assertEquals("西南东北 45.0°", shown());
    }

    @Test
    public void modeChosenWhileLockedTakesEffectOnUnlock() {
        openCompassTab();
        feed(123.4f);
        View lock = tab.findViewById(R.id.lockLayout);
        lock.performClick();
        SettingViewModel.getInstance().updateSwitchState(false, 40011);
        idle();
        // While locked, both a drag and a reading leave the dial at -123.4; the manual mode picked
        // meanwhile applies only after unlocking.
        drag(100, 0, 0, -100);
        feed(50f);
        assertEquals(-123.4f, turn(), 0.01f);
        lock.performClick();
        // From -123.4, a -90 turn gives -213.4, shown as 213.4.
        drag(100, 0, 0, -100); // a quarter turn anticlockwise
        assertEquals("东北西南 213.4°", shown());

        lock.performClick();
        SettingViewModel.getInstance().updateSwitchState(true, 40011); // the dial is set back to north
        idle();
        assertEquals(0f, turn(), 0.01f);
        lock.performClick();
        // Back in sensor mode after unlocking, readings drive the dial again.
        feed(130f);
        assertEquals(-130f, turn(), 0.01f);
    }

    @Test
    public void newerVersionShowsPromoAndHoldsSensorUntilItsAction() throws Exception {
        serverWithLatest("1.1.0", false);
        openCompassTab();
        // The version request runs on a worker thread, so the test waits until the promo dialog
        // exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromoDialog);
        PromoDialog promo = (PromoDialog) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals("发现新版本 1.1.0", ((TextView) promo.findViewById(R.id.message_view)).getText().toString());
        // While the promo shows, no listener is registered and a reading leaves the degree at
        // 0.0°.
        assertFalse(sensorOn());
        feed(50f);
        assertEquals("0.0°", text(R.id.degree));

        View action = promo.findViewById(R.id.action_image);
        assertEquals(View.VISIBLE, action.getVisibility());
        // The action button dismisses the promo and registers the sensor again.
        action.performClick();
        idle();
        assertFalse(promo.isShowing());
        assertTrue(sensorOn());
        feed(50f);
        assertEquals("50.0°", text(R.id.degree));
    }

    @Test
    public void forcedUpdateHidesPromoAction() throws Exception {
        // With compel set, the action button is gone and the sensor stays off.
        serverWithLatest("2.0", true);
        openCompassTab();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromoDialog);
        PromoDialog promo = (PromoDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, promo.findViewById(R.id.action_image).getVisibility());
        assertFalse(sensorOn());
    }

    @Test
    public void sameVersionShowsNoPromoAndKeepsSensor() throws Exception {
        openCompassTab();
        // Waiting for the answer first shows that the missing promo is not just a request still in
        // flight.
        waitUntil(CompassTest::versionAnswered);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromoDialog);
        assertTrue(sensorOn());
        feed(50f);
        assertEquals("50.0°", text(R.id.degree));
    }

    @Test
    public void failedVersionRequestShowsNoPromoAndKeepsSensor() throws Exception {
        shadowOf(sensors).addSensor(orientation);
        SettingViewModel.getInstance().updateSwitchState(true, 40011);
        Application app = RuntimeEnvironment.getApplication();
        // The start steps are written out here instead of calling startFromLauncher. That way the
        // address can be broken after WelcomeActivity and the permission answer, but before the
        // main activity opens and asks for the version.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.link_cancel_button).performClick();
        StartTest.answerPermissions(welcome, PackageManager.PERMISSION_GRANTED);
        System.setProperty("compass.server", "http://127.0.0.1:1"); // nothing answers there
        onCompassTab(StartTest.openMain(welcome));
        waitUntil(CompassTest::versionAnswered);
        // A failed request behaves like an up-to-date version: no promo, and the sensor stays on.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromoDialog);
        assertTrue(sensorOn());
    }
}
