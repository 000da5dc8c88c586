/*
 * Covers the ruler tab and the screens it opens. It checks the image-source dialog and the
 * permission answers on the main activity, and RoomTypeActivity in picker mode (camera photo) and
 * room mode (album image or stored file). It also covers saving to the "images" preference list,
 * the colour, size and opacity panels, touch handling on GestureImage and MatrixImageView, the ad
 * banner, and PreviewRulerActivity's delete flow. Intents are taken from the main activity's
 * started-for-result queue and passed to open(), which builds RoomTypeActivity and advances the
 * main looper 100 ms before any check. png() supplies a 60 × 40 image that assertShows60x40
 * recognises by its area. touch() builds multi-pointer events, and turn() reads the resulting
 * angle back from the image matrix.
 */
package com.dalvovex.compass;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.PreviewRulerActivity;
import com.dalvovex.compass.activities.RoomTypeActivity;
import com.dalvovex.compass.concract.RoomTypeActivityConcract;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.view.GestureImage;
import com.dalvovex.compass.view.MatrixImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Floor plan from camera or album, ruler panels, the ruler tab's banner, preview of a saved plan. */
public class RulerTest extends AppTestBase {

    /** The ad stand-in says "show ads" for this class; only the banner test looks at it. */
    @Override
    protected int adStatus() {
        // The banner test waits for the stored isAD value to equal this 1 before it opens the
        // ruler tab.
        return 1;
    }

    private static CompassMainActivity openRulerTab() {
        CompassMainActivity main = StartTest.startFromLauncher();
        main.findViewById(R.id.tab_ruler).performClick();
        idle();
        return main;
    }

    private static RoomTypeActivity open(Intent intent) {
        RoomTypeActivity room = Robolectric.buildActivity(RoomTypeActivity.class, intent).setup().get();
        // idleFor moves the looper clock forward, so tasks posted with a delay of up to 100 ms
        // have run before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return room;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty 60 × 40 ARGB bitmap encoded as PNG; PNG is lossless, so the quality argument
        // has no effect.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The image given (60 × 40), not the view's placeholder. */
    private static void assertShows60x40(GestureImage image) {
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Compares area rather than each side, so a swapped 40 × 60 still passes, while a
        // placeholder of any other area fails.
        assertEquals(60 * 40, shown.getWidth() * shown.getHeight());
    }

    private static String save(RoomTypeActivity room) {
        // base_right_text is the save action; its result is taken from the toast, read straight
        // after the click with no idle.
        room.findViewById(R.id.base_right_text).performClick();
        return latestToastText();
    }

    @Test
    public void cameraPhotoOpensPickerModeAndIsSavedOnce() {
        CompassMainActivity main = openRulerTab();
        main.findViewById(R.id.pickImage).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // option_three closes the dialog without starting anything; the later clicks reuse this
        // same dialog object after pickImage shows it again.
        options.findViewById(R.id.option_three).performClick();
        assertFalse(options.isShowing());
        main.findViewById(R.id.pickImage).performClick();
        options.findViewById(R.id.option_one).performClick();
        idle();
        assertFalse(options.isShowing());
        // Option one asks for CAMERA first. The camera feature is checked only when the grant
        // comes back, which is why it is switched off between the request and the answer.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        StartTest.answerPermissions(main, PERMISSION_GRANTED);
        // With no camera feature, a toast appears and the next queued intent is not a capture.
        assertEquals("检测到该设备不具有摄像功能！", latestToastText());
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());

        main.findViewById(R.id.pickImage).performClick();
        options.findViewById(R.id.option_one).performClick();
        idle();
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        StartTest.answerPermissions(main, PERMISSION_GRANTED);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // The result carries the photo as a bitmap in the data extra, the way ACTION_IMAGE_CAPTURE
        // answers when no EXTRA_OUTPUT is given.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();

        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // 20011 under "picker" marks picker mode; the album flow below uses 20012 under "room".
        assertEquals(20011, picker.getIntExtra("picker", -1));
        // The gallery's store: the first image inserted through the new screen's resolver.
        Uri inserted = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        RoomTypeActivity room = open(picker);
        assertShows60x40(room.findViewById(R.id.room_location));
        // 保存 is white: the title bar behind it must not be.
        assertNotEquals(((ColorDrawable) room.findViewById(R.id.base_title_bar).getBackground()).getColor(),
                ((TextView) room.findViewById(R.id.base_right_text)).getCurrentTextColor());
        // The first save inserts the photo and records its content Uri as the only list entry;
        // saving the same image again is refused with a different toast.
        assertEquals("保存成功!", save(room));
        assertEquals(List.of(inserted.toString()), PrefsUtils.getList(room, "images", String.class));
        assertEquals("该图片已经保存过了，亲", save(room));
        room.findViewById(R.id.base_back_icon).performClick();
        // Back from picker mode sets RESULT_OK for the main activity and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        assertTrue(room.isFinishing());
    }

    @Test
    public void albumImageOpensRoomModeAndIsSavedOnce() {
        CompassMainActivity main = openRulerTab();
        main.findViewById(R.id.pickImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_two).performClick();
        idle();
        StartTest.answerPermissions(main, PERMISSION_GRANTED);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = png();
        // The supplier makes a fresh stream on each call, so the picked Uri can be opened more
        // than once, once per RoomTypeActivity opened below.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        Intent roomIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(20012, roomIntent.getIntExtra("room", -1));
        // Room mode receives the picked Uri as a string under imageUri.
        assertEquals(picked.toString(), roomIntent.getStringExtra("imageUri"));
        RoomTypeActivity room = open(roomIntent);
        assertShows60x40(room.findViewById(R.id.room_location));
        assertEquals("保存成功!", save(room));
        // The same image opened again is already among the stored ones.
        assertEquals("该图片已经保存过了，亲", save(open(roomIntent)));

        // cameraImage goes to the same gallery pick without asking for storage.
        main.findViewById(R.id.cameraImage).performClick();
        idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void saveWithNoImageGivenAndNoneStoredKeepsScreenOpen() {
        // Room mode with neither an imageUri nor a stored image: saving must leave the list empty
        // and the screen open; the toast text is not checked.
        RoomTypeActivity room = open(new Intent(RuntimeEnvironment.getApplication(), RoomTypeActivity.class).putExtra("room", 20012));
        save(room);
        assertTrue(PrefsUtils.getList(room, "images", String.class).isEmpty());
        assertFalse(room.isFinishing());
    }

    /** Room mode over a stored plan file. */
    private static RoomTypeActivity openWithPlan() throws Exception {
        // Written under the app's own files directory, so reading it needs no storage permission;
        // createIntent passes only this path.
        File plan = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write(png());
        }
        return open(new RoomTypeActivityConcract().createIntent(RuntimeEnvironment.getApplication(), plan.getPath()));
    }

    /** One touch event on the view, with a pointer at each (x, y) given. */
    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, so there are length / 2 pointers; an odd trailing value is ignored.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // A pointer's id is its index, so pointer 0 stays the same finger across the DOWN,
            // POINTER_DOWN and MOVE calls.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // downTime equals eventTime; the trailing arguments are metaState 0, buttonState 0, x and
        // y precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float turn(ImageView view) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        // For a matrix scaled by s and turned by θ, MSCALE_X = s·cosθ and MSKEW_Y = s·sinθ, so
        // atan2 gives θ whatever the scale; for example, 30° gives atan2(0.5s, 0.866s) = 30.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    @Test
    public void panelsSwitchRulerColourAndOpacity() throws Exception {
        RoomTypeActivity room = openWithPlan();
        ImageView ruler = room.findViewById(R.id.matrixImageInRoomType);
        View bar = room.findViewById(R.id.color_progress);
        ImageView colorIcon = room.findViewById(R.id.panelColorIcon);
        TextView colorLabel = room.findViewById(R.id.panelColorLabel);

        room.findViewById(R.id.panelColor).performClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Opening the colour panel shows the bar, swaps the icon to its open drawable and colours
        // the label orange.
        assertEquals(R.drawable.panel_color_open, shadowOf(colorIcon.getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(room, R.color.orange), colorLabel.getCurrentTextColor());

        ((ViewGroup) room.findViewById(R.id.color_grid)).getChildAt(2).performClick();
        Bitmap shown = ((BitmapDrawable) ruler.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(room.getResources(), R.drawable.black_ruler)));

        // The bar's width and height are read only after this idle, and the touch point is placed
        // from them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 60 px left of the right edge is near the top of the range but below it, so alpha must
        // end up strictly between 0.5 and 1.
        float x = bar.getWidth() - 60f;
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN with no move or up is enough to set the value.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        float alpha = ruler.getAlpha();
        assertTrue(String.valueOf(alpha), alpha > 0.5f && alpha < 1f);

        room.findViewById(R.id.panelColor).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.drawable.panel_color_closed, shadowOf(colorIcon.getDrawable()).getCreatedFromResId());

        room.findViewById(R.id.panelSize).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.cardSize).getVisibility());
        room.findViewById(R.id.panelSize).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.cardSize).getVisibility());

        // The opacity panel hides both the ruler and the plan while its card shows; closing it
        // shows both again.
        room.findViewById(R.id.panelOpacity).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.cardOpacity).getVisibility());
        assertEquals(View.GONE, ruler.getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.room_location).getVisibility());
        room.findViewById(R.id.panelOpacity).performClick();
        assertEquals(View.VISIBLE, ruler.getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_location).getVisibility());
    }

    @Test
    public void bannerShowsWithAdsOnUntilClosedOrBaziAppInstalled() throws Exception {
        CompassMainActivity main = StartTest.startFromLauncher();
        // Polls until the stored isAD value equals 1, the value adStatus returns for this class.
        waitUntil(() -> (int) PrefsUtils.getPreference(main, "isAD", -1) == 1);
        main.findViewById(R.id.tab_ruler).performClick();
        idle();
        View banner = main.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // downPos starts an ACTION_VIEW with a Uri; the address itself is not checked.
        main.findViewById(R.id.downPos).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertNotNull(page.getData());
        // close hides the banner only until the tab is shown again, as the next part checks.
        main.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // Back on the tab the banner shows again, unless the bazi app is installed.
        main.findViewById(R.id.tab_compass).performClick();
        idle();
        PackageInfo bazi = new PackageInfo();
        bazi.packageName = "com.zhulu.zhulubazipaipan";
        // Installing this package name is what keeps the banner hidden on return, even with ads
        // on.
        shadowOf(main.getPackageManager()).installPackage(bazi);
        main.findViewById(R.id.tab_ruler).performClick();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void previewShowsPlanAndDeletesItOnConfirm() throws Exception {
        File plan = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write(png());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewRulerActivity.class)
                .putExtra("img_path", plan.getPath());
        PreviewRulerActivity preview = Robolectric.buildActivity(PreviewRulerActivity.class, intent).setup().get();
        assertEquals("户型图", ((TextView) preview.findViewById(R.id.base_title_text)).getText().toString());
        assertShows60x40(preview.findViewById(R.id.gi_preview_ruler_activity));

        // The right-hand text asks for confirmation: close_button keeps the file, while
        // confirm_button deletes it, closes the dialog and finishes the screen.
        preview.findViewById(R.id.base_right_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.close_button).performClick();
        assertTrue(plan.exists());
        // The second request reuses the same dialog instance, found earlier as the latest dialog.
        preview.findViewById(R.id.base_right_text).performClick();
        confirm.findViewById(R.id.confirm_button).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(plan.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void planKeepsShowingWhenAFingerCrossesItsCentre() throws Exception {
        GestureImage plan = openWithPlan().findViewById(R.id.room_location);
        // imageRect is a private field, read by reflection to find where the plan is drawn.
        RectF rect = ReflectionHelpers.getField(plan, "imageRect");
        // The finger starts 100 px right of the centre and then moves exactly onto it, where the
        // direction to the centre is undefined; the matrix must still hold a real angle, not NaN.
        touch(plan, MotionEvent.ACTION_DOWN, rect.centerX() + 100, rect.centerY());
        touch(plan, MotionEvent.ACTION_MOVE, rect.centerX(), rect.centerY());
        assertFalse(Float.isNaN(turn(plan)));
    }

    @Test
    public void planDoesNotTurnWhenASecondFingerJoinsBeforeAMove() throws Exception {
        GestureImage plan = openWithPlan().findViewById(R.id.room_location);
        RectF rect = ReflectionHelpers.getField(plan, "imageRect");
        float x = rect.centerX(), y = rect.centerY();
        // A one-finger drag and lift that records the angle reached before the two-finger part.
        touch(plan, MotionEvent.ACTION_DOWN, x + 100, y);
        touch(plan, MotionEvent.ACTION_MOVE, x + 100, y + 10);
        touch(plan, MotionEvent.ACTION_UP, x + 100, y + 10);
        float turned = turn(plan);
        touch(plan, MotionEvent.ACTION_DOWN, x, y - 100);
        // The pointer index 1 is packed into the action above ACTION_POINTER_INDEX_SHIFT. The two
        // fingers sit on opposite sides of the centre, and the MOVE repeats their points, so any
        // turn would have to come from state left behind by the first finger.
        touch(plan, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 100, x, y + 100);
        touch(plan, MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
        assertEquals(turned, turn(plan), 0.01);
    }

    @Test
    public void rulerTurnsBySensorAgainAfterATouchEnds() throws Exception {
        MatrixImageView ruler = openWithPlan().findViewById(R.id.matrixImageInRoomType);
        // Drawn once into an offscreen bitmap of the view's size before imageRect is read and the
        // view is touched.
        ruler.draw(new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF rect = ReflectionHelpers.getField(ruler, "imageRect");
        touch(ruler, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(ruler, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        // Once the tap has ended, a sensor heading of 30 turns the ruler to −30°, within 0.5°, so
        // the view turns opposite to the heading.
        ruler.applySensorRotation(30f);
        assertEquals(-30, turn(ruler), 0.5);
    }

    @Test
    public void interruptedStoragePermissionRequestOpensNothing() {
        CompassMainActivity main = openRulerTab();
        main.findViewById(R.id.pickImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_two).performClick();
        idle();
        // An interrupted request comes back with no permissions and no answers.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        idle();
        // An empty permissions array and empty results must not start the gallery pick.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
    }
}
