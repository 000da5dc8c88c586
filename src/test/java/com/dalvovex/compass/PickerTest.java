/*
 * Covers the dial-image and background-colour pickers. Both are CompassSettingActivity, opened for
 * a result from the compass fragment's settingLayout or the settings tab's feedback_layout.
 * openPickerFrom taps the row, stores the started intent in the launched field and builds the
 * picker from that intent. Each test must therefore set main first and read launched afterwards to
 * check extras or hand results back. Choices are checked three ways: in the picker's own views, in
 * PrefsUtils keys, and on the compass screen.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.CompassSettingActivity;
import com.dalvovex.compass.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Dial image and background colour, both picked in CompassSettingActivity. */
public class PickerTest extends AppTestBase {

    /**
     * main must be set by each test before openPickerFrom. launched keeps the last started intent
     * and its options, both for assertions and for passing the result back.
     */
    private CompassMainActivity main;
    private ShadowActivity.IntentForResult launched;

    /** Taps the view, then opens what it launched for a result, as the system would. */
    private CompassSettingActivity openPickerFrom(View view) {
        view.performClick();
        idle();
        launched = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CompassSettingActivity.class.getName(), launched.intent.getComponent().getClassName());
        return Robolectric.buildActivity(CompassSettingActivity.class, launched.intent).setup().get();
    }

    /**
     * Finds a group's grid in tab_container at index 2·group−1: group 1 gives child 1 and group 2
     * gives child 3. Grids thus sit at the odd indices, and group numbers start at 1.
     */
    private static View groupGrid(Activity picker, int group) {
        return ((ViewGroup) picker.findViewById(R.id.tab_container)).getChildAt(2 * group - 1);
    }

    /**
     * Tells which drawable resource the image view's drawable was created from.
     */
    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedDialShowsOnCompassAndPickerReopensWithIt() {
        main = StartTest.startFromLauncher();
        View compass = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        CompassSettingActivity picker = openPickerFrom(compass.findViewById(R.id.settingLayout));
        // The dial picker is opened with "1001" first in its "imageUri" array and with non-null
        // launch options.
        assertEquals("1001", launched.intent.getStringArrayExtra("imageUri")[0]);
        assertNotNull(launched.options); // the shared-element transition
        // The divider view's private paint must be coloured color_111.
        Paint lines = ReflectionHelpers.getField(picker.findViewById(R.id.double_line_view), "paint");
        assertEquals(ContextCompat.getColor(picker, R.color.color_111), lines.getColor());

        // Opening group 2 must show its grid with three items; clicking the second item puts mgc_5
        // in that group's preview.
        picker.findViewById(R.id.icon_frame_2).performClick();
        idle();
        GridView grid = (GridView) groupGrid(picker, 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        assertEquals(R.drawable.mgc_5, resOf(picker.findViewById(R.id.tab_preview_2)));

        // Back finishes the picker and saves both the image resource and group index 2. The dial
        // in the compass fragment then shows a bitmap made from mgc_5, with no result delivered by
        // hand.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(picker.isFinishing());
        assertEquals(R.drawable.mgc_5, PrefsUtils.getPreference(picker, "compassImage", -1));
        assertEquals(2, PrefsUtils.getPreference(picker, "compassIndex", -1));
        ImageView dial = compass.findViewById(R.id.compassView);
        assertEquals(R.drawable.mgc_5, shadowOf(((BitmapDrawable) dial.getDrawable()).getBitmap()).getCreatedFromResId());

        // Reopening must expand group 2 again with mgc_5 in its preview; finish_button then closes
        // the picker and keeps the saved image.
        picker = openPickerFrom(compass.findViewById(R.id.settingLayout));
        assertEquals(View.VISIBLE, groupGrid(picker, 2).getVisibility());
        assertEquals(R.drawable.mgc_5, resOf(picker.findViewById(R.id.tab_preview_2)));
        picker.findViewById(R.id.finish_button).performClick();
        idle();
        assertTrue(picker.isFinishing());
        assertEquals(R.drawable.mgc_5, PrefsUtils.getPreference(picker, "compassImage", -1));
    }

    @Test
    public void tabOpenedWithoutPickKeepsThePickedDialsGroup() {
        main = StartTest.startFromLauncher();
        View compass = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        CompassSettingActivity picker = openPickerFrom(compass.findViewById(R.id.settingLayout));
        // Opening group 3 after picking in group 2, without choosing anything there, must leave
        // the saved image at mgc_5 and the index at 2.
        picker.findViewById(R.id.icon_frame_2).performClick();
        idle();
        GridView grid = (GridView) groupGrid(picker, 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        picker.findViewById(R.id.icon_frame_3).performClick();
        idle();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(R.drawable.mgc_5, PrefsUtils.getPreference(picker, "compassImage", -1));
        assertEquals(2, PrefsUtils.getPreference(picker, "compassIndex", -1));
    }

    @Test
    public void pickedColourTitlesSettingsRowAndColoursCompass() {
        main = StartTest.startFromLauncher();
        View compass = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        main.findViewById(R.id.tab_setting).performClick();
        idle();
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        CompassSettingActivity picker = openPickerFrom(settings.findViewById(R.id.feedback_layout));
        // The colour picker is opened with "4001" and "0" as its "imageUri" and shows its own
        // title.
        assertArrayEquals(new String[]{"4001", "0"}, launched.intent.getStringArrayExtra("imageUri"));
        assertEquals("罗盘底色", ((TextView) picker.findViewById(R.id.base_title_text)).getText().toString());

        RecyclerView colours = picker.findViewById(R.id.recycler_view);
        assertEquals(3, colours.getChildCount());
        // Position 2 is the third of three colour rows; its view holder exists only because all
        // three rows are laid out.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick(); // 红色
        idle();
        // base_back_icon finishes the picker with RESULT_OK. The picker was built on its own, so
        // the test hands its result to main with receiveResult.
        picker.findViewById(R.id.base_back_icon).performClick();
        idle();
        ShadowActivity result = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(main).receiveResult(launched.intent, result.getResultCode(), result.getResultIntent());
        idle();

        // The settings row must show the colour's title, the compass background must be the
        // matching red, and "bgIndex" must read 2.
        assertEquals("红色", ((TextView) settings.findViewById(R.id.result_text)).getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.red),
                ((ColorDrawable) compass.findViewById(R.id.backgroundFrame).getBackground()).getColor());
        assertEquals(2, PrefsUtils.getPreference(main, "bgIndex", -1));
    }

    @Test
    public void savedDialChoiceIsAppliedAndStaysChecked() {
        main = StartTest.startFromLauncher();
        // With that index stored, the picker must preview mgc_5 in group 2 and mark the second
        // grid item as checked.
        PrefsUtils.putPreference(main, "compassContentIndex", 1); // the middle image, picked before
        View compass = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        CompassSettingActivity picker = openPickerFrom(compass.findViewById(R.id.settingLayout));
        picker.findViewById(R.id.icon_frame_2).performClick();
        idle();
        GridView grid = (GridView) groupGrid(picker, 2);
        assertEquals(R.drawable.mgc_5, resOf(picker.findViewById(R.id.tab_preview_2)));
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        idle();
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.image_button_checked).getVisibility());
        // finish_button must save mgc_5 as the compass image.
        picker.findViewById(R.id.finish_button).performClick();
        assertEquals(R.drawable.mgc_5, PrefsUtils.getPreference(picker, "compassImage", -1));
    }

    @Test
    public void colourTappedBeforeSavedRowIsBoundIsKept() {
        main = StartTest.startFromLauncher();
        // The saved colour is at position 2, which this test keeps off screen so that its row is
        // not bound before the tap.
        PrefsUtils.putPreference(main, "bgIndex", 2);
        main.findViewById(R.id.tab_setting).performClick();
        idle();
        main.findViewById(R.id.feedback_layout).performClick();
        idle();
        launched = shadowOf(main).getNextStartedActivityForResult();
        // Only create() runs here, so the list's height can be set before the first layout; start,
        // resume and visible then lay it out short.
        ActivityController<CompassSettingActivity> controller = Robolectric.buildActivity(CompassSettingActivity.class, launched.intent).create();
        RecyclerView colours = controller.get().findViewById(R.id.recycler_view);
        // A short screen: one row (64 dp and its margins) shows.
        colours.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (80 * colours.getResources().getDisplayMetrics().density)));
        CompassSettingActivity picker = controller.start().resume().visible().get();
        idle();
        // Row 2 has no view holder, so the saved choice cannot be shown on it yet. The tap on row
        // 0 must then check that row.
        assertNull(colours.findViewHolderForAdapterPosition(2));
        colours.findViewHolderForAdapterPosition(0).itemView.performClick(); // 米白色
        idle();
        assertEquals(View.VISIBLE, colours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_check).getVisibility());
        // Scrolling binds row 2, which holds the saved index. The result must still name the
        // tapped colour, so binding the saved row must not override an earlier tap.
        colours.scrollToPosition(2);
        idle();
        picker.findViewById(R.id.base_back_icon).performClick();
        assertEquals("米白色", shadowOf(picker).getResultIntent().getStringExtra("selectedTitle"));
    }
}
