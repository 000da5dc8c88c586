/*
 * Exercises the map ruler screen, RoomTypeActivity, reached from the ruler tab's gpsImage once
 * fine location is granted. openMapRuler walks that path at the start of each test and keeps the
 * controller in a static field, so a test can later pause and resume the same activity. settle()
 * then advances the main looper by half a second so that searches, camera moves and location
 * callbacks land before assertions read them. Taps on lists and on the search field are built from
 * raw MotionEvents, so they pass through real touch handling rather than performClick. Location
 * fixes are fed in through ShadowLocationManager.
 */
package com.dalvovex.compass;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.BusRouteResult;
import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.RoomTypeActivity;
import com.dalvovex.compass.manager.MapManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The map ruler, from the ruler tab's gpsImage. */
public class MapRulerTest extends AppTestBase {

    /**
     * Holds the controller of the latest map screen; only openMapRuler sets it, so pause and
     * resume calls must come after that call in the same test.
     */
    private static ActivityController<RoomTypeActivity> mapController;

    /** Ruler tab → gpsImage → location granted → map mode, laid out. */
    private static RoomTypeActivity openMapRuler() {
        CompassMainActivity main = StartTest.startFromLauncher();
        main.findViewById(R.id.tab_ruler).performClick();
        idle();
        main.findViewById(R.id.gpsImage).performClick();
        idle();
        // The request must ask for fine location first. Granting it in the application shadow
        // before answering makes later permission checks by the map screen pass as well.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        StartTest.answerPermissions(main, PERMISSION_GRANTED);
        // The map is started for a result with the "map" extra 2002; RoomTypeActivity is then
        // built from that very intent, as the system would do.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(2002, intent.getIntExtra("map", -1));
        mapController = Robolectric.buildActivity(RoomTypeActivity.class, intent).setup();
        RoomTypeActivity map = mapController.get();
        // The map screen must run with the full-screen window flag set.
        assertTrue((map.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        settle();
        return map;
    }

    /**
     * Half a second of looper time. Each step below that starts a search, moves the camera or
     * delivers a fix is followed by this call before its results are read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static AMap mapOf(RoomTypeActivity activity) {
        return ((MapView) activity.findViewById(R.id.mapViewInRoom)).getMap();
    }

    /**
     * Taps the list child at the given position by sending down and up at its centre, 50 ms apart.
     * getChildAt counts laid-out children only, so the position must already be on screen.
     */
    private static void tap(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void typedPlaceTipPutsPoiMarkersOnMap() {
        RoomTypeActivity map = openMapRuler();
        EditText search = map.findViewById(R.id.search_location);
        RecyclerView list = map.findViewById(R.id.search_result_list);
        // Typing the place name must show the tip list with exactly two entries.
        search.setText("颐和园");
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The keyboard is shown first, so the tap can be seen to hide it.
        InputMethodManager keyboard = map.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(search, 0);
        tap(list, 0);
        settle();
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // Picking the first tip must leave one marker titled with the place and centre the camera
        // on it, to within 1e-9 degrees.
        List<Marker> markers = mapOf(map).getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("颐和园", markers.get(0).getTitle());
        CameraPosition camera = mapOf(map).getCameraPosition();
        assertEquals(markers.get(0).getPosition().latitude, camera.target.latitude, 1e-9);
        assertEquals(markers.get(0).getPosition().longitude, camera.target.longitude, 1e-9);

        // An empty text answers 1901, which hides the list.
        search.setText("北京");
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        search.setText("");
        settle();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void locationFixCentresMapAndLocateTurnsRulerByBearing() {
        RoomTypeActivity map = openMapRuler();
        AMap aMap = mapOf(map);
        LocationManager locationManager = map.getSystemService(LocationManager.class);
        ShadowLocationManager shadowLocation = shadowOf(locationManager);
        // A GPS fix at 34.7537, 113.6684 must centre the camera at zoom 16 and put a marker titled
        // "mylocation" first in the screen marker list.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7537);
        fix.setLongitude(113.6684);
        fix.setTime(System.currentTimeMillis());
        shadowLocation.simulateLocation(fix);
        settle();
        assertEquals(34.7537, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, aMap.getCameraPosition().zoom, 0f);
        assertEquals("mylocation", aMap.getMapScreenMarkers().get(0).getTitle());

        // The user turns the map by 30°; locate flies back to the fix and turns the ruler back.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30, 104), 12, 0, 30)));
        // Locate must fly back to the fix at zoom 18 rather than 16, and turn the ruler image
        // against the map's 30° bearing.
        map.findViewById(R.id.locate_button).performClick();
        settle();
        assertEquals(34.7537, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(18f, aMap.getCameraPosition().zoom, 0f);
        float[] m = new float[9];
        ((ImageView) map.findViewById(R.id.matrixImageInRoomType)).getImageMatrix().getValues(m);
        // Reads the ruler's rotation back from its image matrix. atan2 of MSKEW_Y over MSCALE_X
        // gives the angle whatever the scale: a pure turn by -30° stores sin = -0.5 and cos ≈
        // 0.866, and atan2 yields -30. The half-degree tolerance absorbs rounding.
        double turned = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
        assertEquals(-30, turned, 0.5);

        // Pause must remove every location listener. After stop, a fix at 35 must leave the marker
        // at 34.7537.
        map.findViewById(R.id.pause_button).performClick();
        assertTrue(shadowLocation.getLocationUpdateListeners().isEmpty());
        map.findViewById(R.id.stop_button).performClick();
        fix.setLatitude(35);
        shadowLocation.simulateLocation(fix);
        settle();
        assertEquals(34.7537, aMap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void layerTogglesMapTypeAndBackCloses() {
        RoomTypeActivity map = openMapRuler();
        AMap aMap = mapOf(map);
        // The map starts at type 1, and each layer tap switches between types 1 and 2.
        assertEquals(1, aMap.getMapType());
        map.findViewById(R.id.layer_button).performClick();
        assertEquals(2, aMap.getMapType());
        map.findViewById(R.id.layer_button).performClick();
        assertEquals(1, aMap.getMapType());
        // locate_layout acts as the back control and finishes the screen.
        map.findViewById(R.id.locate_layout).performClick();
        assertTrue(map.isFinishing());
    }

    /** A finger's tap on the view at (x, y): down, a one-pixel move, up. */
    private static void press(View view, float x, float y) {
        // The one-pixel move between down and up makes the touch look like a finger's rather than
        // a perfectly still tap, which touch handling must still treat as a press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 1, y, 0));
    }

    /**
     * Presses 6 px inside the right edge of the unfocused field, where a clear icon would sit. The
     * first press only focuses the field and the text stays; the second press, made while the
     * field is focused, clears it.
     */
    @Test
    public void searchTextStaysWhenNoClearIconShows() {
        EditText search = openMapRuler().findViewById(R.id.search_location);
        search.setText("北京");
        search.clearFocus();
        assertFalse(search.isFocused());
        float x = search.getWidth() - 6f, y = search.getHeight() / 2f;
        press(search, x, y);
        assertEquals("北京", search.getText().toString());
        press(search, x, y);
        assertEquals("", search.getText().toString());
    }

    /**
     * A press in the middle of an already focused field must reach the click listener exactly
     * once. The down, move and up must therefore count as one click.
     */
    @Test
    public void tapOnSearchFieldClicksOnce() {
        EditText search = openMapRuler().findViewById(R.id.search_location);
        search.requestFocus();
        int[] clicks = {0};
        search.setOnClickListener(v -> clicks[0]++);
        press(search, search.getWidth() / 2f, search.getHeight() / 2f);
        settle();
        assertEquals(1, clicks[0]);
    }

    /**
     * Builds a GPS fix at the given latitude and the shared longitude, stamped with both the
     * current wall time and elapsed realtime, so both clocks on the fix are current.
     */
    private static Location fixAt(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(113.6684);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /**
     * Pausing the controller must drop every location listener. A fix after resume must still
     * centre the camera, which shows that updates were registered again.
     */
    @Test
    public void locationRunsAgainAfterPauseAndResume() {
        RoomTypeActivity map = openMapRuler();
        ShadowLocationManager shadowLocation = shadowOf(map.getSystemService(LocationManager.class));
        mapController.pause();
        assertTrue(shadowLocation.getLocationUpdateListeners().isEmpty());
        mapController.resume();
        shadowLocation.simulateLocation(fixAt(34.7537));
        settle();
        assertEquals(34.7537, mapOf(map).getCameraPosition().target.latitude, 1e-9);
    }

    /**
     * After a place search leaves its own marker, a later fix at 35 must move the "mylocation"
     * marker rather than lose it, leaving exactly two markers.
     */
    @Test
    public void locationMarkerStaysAfterPoiSearch() {
        RoomTypeActivity map = openMapRuler();
        ShadowLocationManager shadowLocation = shadowOf(map.getSystemService(LocationManager.class));
        shadowLocation.simulateLocation(fixAt(34.7537));
        settle();
        ((EditText) map.findViewById(R.id.search_location)).setText("颐和园");
        settle();
        tap(map.findViewById(R.id.search_result_list), 0);
        settle();
        shadowLocation.simulateLocation(fixAt(35));
        settle();
        List<Marker> markers = mapOf(map).getMapScreenMarkers();
        assertEquals(2, markers.size());
        Marker me = markers.stream().filter(m -> "mylocation".equals(m.getTitle())).findFirst().get();
        assertEquals(35, me.getPosition().latitude, 1e-9);
    }

    /**
     * Hands the map manager, read from the private mapManager field, a bus route result with an
     * empty list and code 1000. The test passes as long as nothing throws.
     */
    @Test
    public void busSearchWithNoRouteDoesNotCrash() {
        RoomTypeActivity map = openMapRuler();
        MapManager manager = ReflectionHelpers.getField(map, "mapManager");
        manager.onBusRouteSearched(new BusRouteResult(new ArrayList<>()), 1000);
    }
}
