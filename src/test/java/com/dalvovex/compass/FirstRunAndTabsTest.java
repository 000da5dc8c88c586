/*
 * Drives the app's start and main-screen flow under Robolectric, using helpers from AppTestBase
 * and StartTest. It launches WelcomeActivity from the package's launch intent, answers the
 * LinkDialog, then checks tab switching and the two-press back exit. ShadowDialog keeps a list of
 * every dialog shown during a test. Counting that list is how the tests prove that a later launch
 * shows no second dialog. The idle and waitUntil helpers run queued main-looper work before
 * assertions read state.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.WebActivity;
import com.dalvovex.compass.activities.WelcomeActivity;
import com.dalvovex.compass.fragments.CompassFragment;
import com.dalvovex.compass.fragments.RulerFragment;
import com.dalvovex.compass.fragments.SchoolFragment;
import com.dalvovex.compass.fragments.SettingFragment;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.view.LinkDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Start (launcher, privacy dialog, permissions, later runs), tabs and double back to exit. */
public class FirstRunAndTabsTest extends AppTestBase {

    /**
     * Returns 1 to the base class's hook; the first-run test expects this same value to be stored
     * under "isAD", so the two numbers must change together.
     */
    @Override
    protected int adStatus() {
        return 1;
    }

    /**
     * Builds WelcomeActivity from the app's own launcher intent, so the start looks like a tap on
     * the home-screen icon. The flags are added on top: 0 gives a plain start, and
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT imitates the system resurfacing an existing task. setup()
     * takes the activity through create, start, resume and visible before it is returned.
     */
    private static WelcomeActivity launch(int flags) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(flags);
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    /** First run: dialog, permissions, main screen after 1 s, "isAD" from the ad stand-in; a later run goes straight on. */
    @Test
    public void firstRunThroughDialogThenLaterRunStraightToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.startFromLauncher();
        // getLatestDialog returns the last dialog shown in this test; after a start from the
        // launcher it must be the LinkDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LinkDialog);
        // The agree label sits on the view with id link_cancel_button, so this assertion pins
        // which id carries which role.
        assertEquals("同意并继续", ((Button) dialog.findViewById(R.id.link_cancel_button)).getText().toString());
        // Polls until "isAD" reads 1, the value adStatus returns; the default -1 keeps the wait
        // going while nothing has been stored yet.
        waitUntil(() -> Integer.valueOf(1).equals(PrefsUtils.getPreference(app, "isAD", -1)));

        // A second launch in the same test: the shown-dialog count staying at 1 proves the dialog
        // was not shown again.
        StartTest.openMain(launch(0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** The dialog's link opens the web page, its confirm closes the splash; a copy brought to front closes at once. */
    @Test
    public void privacyLinkOpensWebPageAndSplashClosesWithoutGoingOn() {
        WelcomeActivity welcome = launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.link_message_view);
        Spannable text = (Spannable) message.getText();
        // indexOf finds where the link words start; getSpans over that zero-length range returns
        // the spans covering the offset, and [0] throws if no ClickableSpan is there.
        int at = text.toString().indexOf("隐私政策");
        ClickableSpan link = text.getSpans(at, at, ClickableSpan.class)[0];
        // what LinkMovementMethod does on a tap: select the link's text, then click it
        Selection.setSelection(text, text.getSpanStart(link), text.getSpanEnd(link));
        link.onClick(message);
        // The next started activity must be WebActivity, with the page address and the bracketed
        // title passed in the "bookUrl" and "bookTitle" extras.
        Intent web = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.compass-books.example/privacy.html", web.getStringExtra("bookUrl"));
        assertEquals("《隐私政策》", web.getStringExtra("bookTitle"));

        // link_confirm_button carries the decline-and-exit label. Pressing it must finish the
        // splash and close the dialog without any permission request, so
        // getLastRequestedPermission stays null.
        Button close = dialog.findViewById(R.id.link_confirm_button);
        assertEquals("不同意并退出", close.getText().toString());
        close.performClick();
        idle();
        assertTrue(welcome.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(welcome).getLastRequestedPermission());

        // Idling 2 s, longer than the 1 s delay of the first run, lets any delayed step run. Even
        // so, the brought-to-front copy must finish, show no second dialog and start nothing.
        WelcomeActivity copy = launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(copy.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(copy).getNextStartedActivity());
    }

    /**
     * Taps the tabs in the order 1, 2, 3, 0, so each tab is seen both selected and deselected,
     * ending on the compass tab. After each tap, all four fragments, labels and icons are checked
     * against the tapped index.
     */
    @Test
    public void tabsShowTheirFragmentAndBackTwiceExits() {
        CompassMainActivity main = StartTest.startFromLauncher();
        // The arrays are parallel: index i in each refers to the same tab, so a new tab needs an
        // entry in every one of them.
        int[] tabs = {R.id.tab_compass, R.id.tab_ruler, R.id.tab_school, R.id.tab_setting};
        int[] labels = {R.id.text_compass, R.id.text_ruler, R.id.text_school, R.id.text_setting};
        int[] icons = {R.id.icon_compass, R.id.icon_ruler, R.id.icon_school, R.id.icon_setting};
        int[] selected = {R.drawable.icon_menu_compass_selected, R.drawable.icon_menu_ruler_selected,
                R.drawable.icon_menu_school_selected, R.drawable.icon_menu_setting_selected};
        Class<?>[] kinds = {CompassFragment.class, RulerFragment.class, SchoolFragment.class, SettingFragment.class};
        int orange = ContextCompat.getColor(main, R.color.colorOrange);
        for (int tap : new int[]{1, 2, 3, 0}) {
            main.findViewById(tabs[tap]).performClick();
            idle();
            List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
            for (int i = 0; i < 4; i++) {
                // Only fragments already added are checked, so a tab never shown yet is skipped
                // here while its label and icon are still checked. The tapped tab's fragment must
                // be visible, and every other one hidden.
                for (Fragment f : fragments) {
                    if (kinds[i].isInstance(f)) {
                        assertEquals(kinds[i].getSimpleName(), i != tap, f.isHidden());
                        assertEquals(i == tap, f.requireView().isShown());
                    }
                }
                // Only the tapped tab's label may have exactly the orange colour.
                int color = ((TextView) main.findViewById(labels[i])).getCurrentTextColor();
                assertEquals(i == tap, color == orange);
                ImageView icon = main.findViewById(icons[i]);
                // getCreatedFromResId tells which drawable resource the icon came from; only the
                // tapped tab may show its selected variant.
                assertEquals(i == tap, shadowOf(icon.getDrawable()).getCreatedFromResId() == selected[i]);
            }
        }

        // The first back press only shows the press-again toast and keeps the activity. The second
        // comes with no clock advanced in between; it finishes the activity and kills the process,
        // which ShadowProcess records.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("再按一次退出程序", latestToastText());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(main.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
