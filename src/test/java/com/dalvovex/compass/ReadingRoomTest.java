/*
 * Drives the school tab of the main activity under Robolectric and checks two things: each book
 * cell and the intro button start WebActivity with a bookUrl under BOOKS, and WebActivity behaves
 * correctly when started directly with such an intent. The helpers tap and tapItem click a view or
 * a grid cell, assert that WebActivity is the target and return the started intent. The later
 * tests call the page's WebViewClient callbacks by hand, in the order WebView would. They check
 * how the page, the progress view and the error layout swap visibility, and that the retry button
 * checks ConnectivityManager before it reloads.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

/** The school tab's books open WebActivity; a failed page shows the error layout and retries. */
public class ReadingRoomTest extends AppTestBase {

    /**
     * Base for every book URL checked here; pages are named section_page.html, so the third
     * classic cell (position 2) maps to 5_3.html.
     */
    private static final String BOOKS = "https://www.compass-books.example/fsbook/v3/";

    /**
     * getNextStartedActivity removes the intent it returns, so each click must be followed by
     * exactly one read, or a later read returns a stale intent.
     */
    private static Intent tap(CompassMainActivity main, View item) {
        item.performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent tapItem(CompassMainActivity main, int grid, int position) {
        GridView view = main.findViewById(grid);
        // performItemClick passes position as both position and id; getChildAt(position) needs the
        // cell to be laid out, which the child counts asserted in the test make sure of.
        view.performItemClick(view.getChildAt(position), position, position);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void bookTapOpensItsPageUnderItsTitleAndBackStepsThroughHistory() {
        CompassMainActivity main = StartTest.startFromLauncher();
        main.findViewById(R.id.tab_school).performClick();
        idle();
        GridView basic = main.findViewById(R.id.basic_grid);
        GridView classic = main.findViewById(R.id.advanced_grid);
        // 3 basic and 16 classic cells; the loops below index children by these counts.
        assertEquals(3, basic.getChildCount());
        assertEquals(16, classic.getChildCount());
        Resources res = main.getResources();
        for (int i = 0; i < 3; i++) {
            ImageView image = basic.getChildAt(i).findViewById(R.id.image_pic);
            // Drawable names are 1-based, so child 0 shows bk_2_1; getIdentifier returns 0 for an
            // unknown name, and the comparison then fails.
            assertEquals(res.getIdentifier("bk_2_" + (i + 1), "drawable", main.getPackageName()),
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        for (int i = 0; i < 16; i++) {
            ImageView image = classic.getChildAt(i).findViewById(R.id.imageView);
            assertEquals(res.getIdentifier("bk_5_" + (i + 1), "drawable", main.getPackageName()),
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Pins the last cell to the compile-time id bk_5_16 and, just below, to its caption, as
        // well as to the name lookup.
        assertEquals(R.drawable.bk_5_16, shadowOf(((ImageView) classic.getChildAt(15).findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals("宅经", ((TextView) classic.getChildAt(15).findViewById(R.id.textView)).getText().toString());

        // Basic cell 0 opens section 2 page 1; the intro button opens section 1 page 1.
        assertEquals(BOOKS + "2_1.html", tapItem(main, R.id.basic_grid, 0).getStringExtra("bookUrl"));
        assertEquals(BOOKS + "1_1.html", tap(main, main.findViewById(R.id.intro_button)).getStringExtra("bookUrl"));
        // Classic position 2 gives page 5_3 and also carries bookTitle, which WebActivity puts in
        // its title bar.
        Intent book = tapItem(main, R.id.advanced_grid, 2);
        assertEquals(BOOKS + "5_3.html", book.getStringExtra("bookUrl"));
        assertEquals("地理正宗", book.getStringExtra("bookTitle"));

        // Built from the exact intent the grid produced, so the extras are read just as the app
        // passes them.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, book).setup().get();
        assertEquals("地理正宗", ((TextView) web.findViewById(R.id.base_title_text)).getText().toString());
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_container));
        assertEquals(BOOKS + "5_3.html", page.getLastLoadedUrl());
        // a link followed in the page, then back twice: a step back, then the screen closes
        page.pushEntryToHistory(BOOKS + "5_3.html");
        page.pushEntryToHistory(BOOKS + "5_3_2.html");
        // With two history entries the back key calls goBack once and leaves the screen open; the
        // title-bar back icon then finishes it even though history remains.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.base_back_icon).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * A DNS lookup failure, shared by both error tests so they feed the same code and description.
     */
    private static final WebResourceError HOST_LOOKUP = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /** A request as WebView reports it with a load error. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // This flag decides the outcome: false reports a failed sub-resource, true a failed
            // page.
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadedPageHidesProgressAndStaysWhenAnImageFails() {
        Intent book = new Intent().putExtra("bookUrl", BOOKS + "5_2.html").putExtra("bookTitle", "青囊经");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, book).setup().get();
        WebView view = web.findViewById(R.id.web_container);
        // as WebView reports it: the page starts, one of its images fails, the page finishes
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The error arrives between start and finish, so the test checks that a non-main-frame
        // error does not leave the error layout up once the page finishes.
        client.onPageStarted(view, BOOKS + "5_2.html", null);
        client.onReceivedError(view, request(BOOKS + "img/5_2.png", false), HOST_LOOKUP);
        client.onPageFinished(view, BOOKS + "5_2.html");
        // The image failure is ignored: the page stays visible, and finishing hides the progress
        // view.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void failedPageShowsErrorAndRetryNeedsTheNetwork() {
        Intent book = new Intent().putExtra("bookUrl", BOOKS + "5_1.html").putExtra("bookTitle", "博山篇");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, book).setup().get();
        WebView view = web.findViewById(R.id.web_container);
        ShadowWebView page = shadowOf(view);
        // the main page fails to load, as WebView reports it
        page.getWebViewClient().onReceivedError(view, request(BOOKS + "5_1.html", true), HOST_LOOKUP);
        View error = web.findViewById(R.id.error_layout);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, retry may only show the toast and must leave the error layout
        // showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        web.findViewById(R.id.retry_button).performClick();
        idle();
        assertEquals("请检查网络连接！", latestToastText());
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Makes the next loadUrl fire the start and finish callbacks, so the retry's reload
        // reports a finished page and the error layout can hide.
        page.performSuccessfulPageLoadClientCallbacks();
        web.findViewById(R.id.retry_button).performClick();
        idle();
        // Retry reloads the original bookUrl and swaps the error layout back for the page.
        assertEquals(BOOKS + "5_1.html", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
