/*
 * Exercises the settings tab of the main activity. Each row starts ExplainActivity with a jumpId;
 * the switch pages change the compass dial's rotation and line flags; the info pages each show
 * distinct text; and the download row opens a web page. openSettings clears the SettingViewModel
 * singleton and registers an orientation sensor before launch. It then waits for the stored isAD
 * flag and opens the tab, so every test starts on that tab with fresh settings. turnSwitch and
 * turnPhone work in pairs: a switch is flipped on its own page, then the compass tab is fed a
 * 123.4° reading to see whether the degree text follows it.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.ExplainActivity;
import com.dalvovex.compass.fragments.ExplainFragment;
import com.dalvovex.compass.model2.ExplainItem;
import com.dalvovex.compass.view.MatrixImageView;
import com.dalvovex.compass.viewmodel.SettingViewModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Rotation and line switches, info pages, the download row: the settings tab's rows. */
public class SettingsPagesTest extends AppTestBase {

    /**
     * Kept so turnPhone can send events to the same manager the app registered its listener with.
     */
    private SensorManager sensors;
    private CompassMainActivity main;

    @Override
    protected int adStatus() {
        return 1;
    }

    @Before
    public void openSettings() throws InterruptedException {
        // A new process: no setting posted yet, and a phone with an orientation sensor.
        ReflectionHelpers.setStaticField(SettingViewModel.class, "instance", null);
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before launch so the compass finds a default orientation sensor when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        main = StartTest.startFromLauncher();
        // The splash stores the ad service's answer; the settings tab reads it when first opened.
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("record_image_uri", Context.MODE_PRIVATE)
                .getInt("isAD", 0) == 1);
        main.findViewById(R.id.tab_setting).performClick();
        idle();
    }

    /** Taps a settings row and opens the ExplainActivity it starts, checking its jumpId. */
    private ExplainActivity openRow(int rowId, int jumpId) {
        main.findViewById(rowId).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExplainActivity.class.getName(), intent.getComponent().getClassName());
        // getIntExtra returns −1 when the extra is missing, so a row that starts the page without
        // a jumpId fails here.
        assertEquals(jumpId, intent.getIntExtra("jumpId", -1));
        return Robolectric.buildActivity(ExplainActivity.class, intent).setup().get();
    }

    /** Opens the switch page of a row, checks it starts at `from`, turns it and goes back. */
    private void turnSwitch(int rowId, int jumpId, boolean from) {
        ExplainActivity page = openRow(rowId, jumpId);
        SwitchCompat switchView = page.findViewById(R.id.explain_switch);
        // from is the state before the click; auto mode starts on, so its first call passes true.
        assertEquals(from, switchView.isChecked());
        switchView.performClick();
        // Back finishes the page; the callers' checks on the main activity come after the idle
        // that follows.
        page.findViewById(R.id.base_back_icon).performClick();
        assertTrue(page.isFinishing());
        idle();
    }

    /** Shows the compass tab and turns the phone to 123.4°; returns the degree text shown. */
    private String turnPhone() {
        main.findViewById(R.id.tab_compass).performClick();
        idle();
        // A single reading with azimuth 123.4 and zero pitch and roll, delivered to every listener
        // on the manager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{123.4f, 0f, 0f}).build());
        idle();
        String degree = ((TextView) main.findViewById(R.id.degree)).getText().toString();
        main.findViewById(R.id.tab_setting).performClick();
        idle();
        return degree;
    }

    @Test
    public void rotationAndLineSwitchesShowOnSettingsAndCompass() {
        TextView autoText = main.findViewById(R.id.auto_mode_text);
        TextView lineText = main.findViewById(R.id.visibility_text);
        MatrixImageView dial = main.findViewById(R.id.compassView);

        // Turning auto mode off shows the manual label, lets the dial be rotated by hand and stops
        // the degree text following the sensor.
        turnSwitch(R.id.auto_mode_layout, 40011, true);
        assertEquals("手动", autoText.getText().toString());
        assertTrue(dial.isCanRotate());
        assertFalse(turnPhone().startsWith("123"));

        turnSwitch(R.id.auto_mode_layout, 40011, false);
        assertEquals("自动", autoText.getText().toString());
        assertFalse(dial.isCanRotate());
        // With auto mode back on, the reading is shown with one decimal and a degree sign.
        assertEquals("123.4°", turnPhone());

        turnSwitch(R.id.visibility_layout, 40012, true);
        assertEquals("关闭", lineText.getText().toString());
        // openLine is a private field of the dial, read by reflection.
        assertFalse((boolean) ReflectionHelpers.getField(dial, "openLine"));
        turnSwitch(R.id.visibility_layout, 40012, false);
        assertEquals("显示", lineText.getText().toString());
        assertTrue((boolean) ReflectionHelpers.getField(dial, "openLine"));
    }

    @Test
    public void infoRowsOpenTheirPages() {
        // Parallel arrays: tapping rows[i] must start jumpIds[i] and show titles[i] both in the
        // fragment and in the title bar.
        int[] rows = {R.id.user_agreement_layout, R.id.privacy_policy_layout, R.id.about_layout,
                R.id.share_layout, R.id.back_icon};
        int[] jumpIds = {4002, 4003, 4004, 4005, 40001};
        String[] titles = {"用户协议", "隐私政策", "关于我们", "分享", "罗盘介绍"};
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (int i = 0; i < rows.length; i++) {
            ExplainActivity page = openRow(rows[i], jumpIds[i]);
            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.explain_container);
            assertTrue(shown instanceof ExplainFragment);
            assertEquals(titles[i], ((TextView) shown.requireView().findViewById(R.id.explainTitle)).getText().toString());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.base_title_text)).getText().toString());
            assertEquals(View.GONE, page.findViewById(R.id.explain_switch_layout).getVisibility());
            String text = ((TextView) page.findViewById(R.id.explain_text)).getText().toString();
            // Set.add returns false on a repeat, so each page must have text of its own.
            assertTrue(texts.add(text));
            if (jumpIds[i] == 4004) {
                // The about page's text must contain 1.0.0, and the share page's text the app page
                // address checked below.
                assertTrue(text, text.contains("1.0.0"));
            } else if (jumpIds[i] == 4005) {
                assertTrue(text, text.contains("https://www.compass-books.example/app.html"));
            }
        }
    }

    @Test
    public void downloadRowOpensDownloadPage() {
        View row = main.findViewById(R.id.download_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        // With the download row visible, the menu layout's weight sum is 7.
        assertEquals(7f, ((LinearLayout) main.findViewById(R.id.menu_layout)).getWeightSum(), 0f);
        row.performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://"));
    }

    @Test
    public void pagesMadeBeforeTheirViewsKeepTheirOwnItems() {
        ExplainActivity page = openRow(R.id.user_agreement_layout, 4002);
        // Both fragments are made before either has a view; only the first is shown, and it must
        // keep its own item rather than the one passed to the later newInstance call.
        ExplainFragment first = ExplainFragment.newInstance(new ExplainItem(android.R.drawable.ic_menu_agenda, "第一页", 0));
        ExplainFragment.newInstance(new ExplainItem(android.R.drawable.ic_menu_share, "第二页", 1));
        page.getSupportFragmentManager().beginTransaction().replace(R.id.explain_container, first).commitNow();
        assertEquals("第一页", ((TextView) first.requireView().findViewById(R.id.explainTitle)).getText().toString());
    }
}
