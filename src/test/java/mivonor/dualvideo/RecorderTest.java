/*
 * Tests read MainActivity's private recorder and gravityListener by reflection, since layouts and
 * regions live in VideoRecorder rather than in views. choose moves the chooser as a user would,
 * shown turns the recorder's state into a MODES name, and assertRegions compares region arrays
 * within 1e-5. Stopping or pausing a recording is expected to release the MediaRecorder, scan the
 * file and bring back a new recorder and camera.
 */
package mivonor.dualvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.camera.core.SemCamera;
import com.samsung.android.sdk.richnotification.SrnRichNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The layouts, their regions, recording, pausing and the thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /**
     * The index is the chooser's mode; 3 and 4 are the two full-screen layouts that shown tells
     * apart.
     */
    private static final String[] MODES = {"Splt", "Mini", "Flex", "Primary", "Forward"};

    private static VideoRecorder recorder(MainActivity activity) {
        // Null while the activity is paused, and a new object after each recording, as the tests
        // below check.
        return ReflectionHelpers.getField(activity, "recorder");
    }

    /** Chooses a mode as the user does, from whatever the chooser shows. */
    private static void choose(MainActivity activity, int mode) {
        Chooser chooser = activity.findViewById(R.id.chooser);
        // 5 is no mode in MODES, so the user's pick is always a change: choose(activity, 2) goes
        // 5, then 2.
        chooser.setMode(mode == 5 ? 0 : 5);
        chooser.setModeAsUser(mode);
    }

    private static String shown(VideoRecorder recorder) {
        if (recorder.isFullScreen()) {
            return recorder.isSingleLayout() ? "Primary" : "Forward";
        }
        // Other modes give getActiveMode's name, with " unlocked" appended when not locked, so any
        // match with MODES 0 to 2 also proves the mode locked.
        return recorder.getActiveMode() + (recorder.isModeLocked() ? "" : " unlocked");
    }

    @Test
    public void eachModeShowsItsLayoutFromALockedLayoutAndFromEitherCameraAlone() {
        MainActivity activity = Host.start(Host.PLAY).get();
        VideoRecorder recorder = recorder(activity);
        assertEquals("Flex", shown(recorder));
        // From Flex, Primary and Forward in turn, each of the five modes must show: 15 pairs in
        // all.
        for (int from : new int[]{2, 3, 4}) {
            for (int mode = 0; mode < MODES.length; mode++) {
                choose(activity, from);
                assertEquals(MODES[from], shown(recorder));
                choose(activity, mode);
                assertEquals("from " + MODES[from], MODES[mode], shown(recorder));
            }
        }
    }

    @Test
    public void regionsPlaceEachCameraByLayoutAndGravity() {
        MainActivity activity = Host.start(Host.PLAY).get();
        VideoRecorder recorder = recorder(activity);
        // Each region is eight numbers; where a camera fills the frame, as in Primary and Forward,
        // the last four are 0, 0, 1, 1.
        float third = 1 / 3f;
        choose(activity, 0);
        // Splt: each first-four span is third / 2 wide (0.4167 to 0.5833, and 0.0833 to 0.25), and
        // the last four split the frame at 0.5.
        assertRegions(recorder, new float[]{third + third / 4, 0, third * 7 / 4, 1, 0, 0, 0.5f, 1},
                new float[]{third / 4, 0, third * 3 / 4, 1, 0.5f, 0, 1, 1});
        choose(activity, 1);
        // Mini: the second camera's last four take the corner from 0.75 to 1 on both axes.
        assertRegions(recorder, new float[]{third, 0, 2 * third, 1, 0, 0, 1, 1},
                new float[]{0, 0, third, 1, 0.75f, 0.75f, 1, 1});
        choose(activity, 3);
        assertRegions(recorder, new float[]{third, 0, 2 * third, 1, 0, 0, 1, 1});
        choose(activity, 4);
        assertRegions(recorder, new float[]{0, 0, third, 1, 0, 0, 1, 1});

        // Flex: the slider gives y (145: 4.7), the sensor x, clamped to the frame.
        choose(activity, 2);
        tilt(activity, -20, 0);
        // 0.375 centres a 0.25-wide picture, and one g doubles it to 0.75, the edge; 4.7 gives
        // 0.375 × (1 + 4.7 / 9.81) ≈ 0.555, while the sensor's -20, past one g, clamps the other
        // axis to 0 to 0.25.
        float left = 0.375f * (1 + 4.7f / 9.81f);
        assertRegions(recorder, new float[]{third, 0, 2 * third, 1, 0, 0, 1, 1},
                new float[]{0, 0, third, 1, left, 0, left + 0.25f, 0.25f});
        // Live gravity: y from the sensor too.
        Host.click(activity, R.id.setting_gravity);
        // Now the sensor's 9.81 gives 0.375 × 2 = 0.75, the edge, and its 0 centres the other axis
        // at 0.375 to 0.625.
        tilt(activity, 0, 9.81f);
        assertRegions(recorder, new float[]{third, 0, 2 * third, 1, 0, 0, 1, 1},
                new float[]{0, 0, third, 1, 0.75f, 0.375f, 1, 0.625f});

        // A 160 by 40 box at the bottom left of a 1280 by 720 frame: 160 / 1280 = 0.125 across, 40
        // / 720 ≈ 0.056 up.
        assertArrayEquals(new float[]{0, 0, 1, 1, 0, 1 - 40 / 720f, 160 / 1280f, 1}, recorder.getWatermarkRegion(), 1e-5f);
    }

    private static void tilt(MainActivity activity, float x, float y) {
        SensorEventListener listener = ReflectionHelpers.getField(activity, "gravityListener");
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY))
                .setValues(new float[]{x, y, 0}).build());
    }

    private static void assertRegions(VideoRecorder recorder, float[]... expected) {
        List<float[]> regions = recorder.getRegions();
        // The count is checked first, so an extra or missing region fails here.
        assertEquals(expected.length, regions.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], regions.get(i), 1e-5f);
        }
    }

    @Test
    public void recordButtonVolumeKeyAndNotificationRecordAndKeepTheLayout() {
        ActivityController<MainActivity> controller = Host.start(Host.PLAY);
        MainActivity activity = controller.get();
        // Splt is chosen so the recorder made after stopping can be checked for keeping it.
        choose(activity, 0);
        // Frames wait for their time, as on a phone, so the ticks keep a second apart.
        ShadowChoreographer.setPaused(true);
        Host.click(activity, R.id.btn_record);
        VideoRecorder recorder = recorder(activity);
        ShadowMediaRecorder media = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        assertEquals(MediaRecorder.VideoSource.SURFACE, media.getVideoSource());
        assertEquals(1280, media.getVideoWidth());
        TextView timer = activity.findViewById(R.id.timer);
        assertEquals("0:00", timer.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_thumb).getVisibility());
        // 65 seconds read as 1:05, minutes then two-digit seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("1:05", timer.getText().toString());

        Host.click(activity, R.id.btn_record);
        // Stopping releases the MediaRecorder and hands the file to the media scanner.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
        File file = new File(media.getOutputPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "dualvideo"), file.getParentFile());
        assertTrue(file.getName().endsWith(".mp4"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // Stopping replaces the recorder and reopens the camera, so the main looper runs until
        // both are back.
        Host.await(() -> recorder(activity) != null && SemCamera.opened != null);
        assertNotSame(recorder, recorder(activity));
        assertEquals("Splt", shown(recorder(activity)));

        // Volume up starts recording as the button does; Host.pass lets the main thread act on it.
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        Host.pass();
        assertTrue(recorder(activity).isRecording());
        Host.click(activity, R.id.btn_record);
        Host.await(() -> recorder(activity) != null && SemCamera.opened != null);
        // Notification action 0 records; delivering its intent with newIntent starts recording
        // again.
        Intent record = SrnRichNotificationManager.shown.values().iterator().next().actions.get(0).callbackIntent.intent;
        controller.newIntent(record);
        assertTrue(recorder(activity).isRecording());
    }

    @Test
    public void pauseFinishesTheRecordingAndReleasesTheCameraUntilResume() {
        ActivityController<MainActivity> controller = Host.start(Host.PLAY);
        MainActivity activity = controller.get();
        Host.click(activity, R.id.btn_record);
        MediaRecorder media = ReflectionHelpers.getField(recorder(activity), "mediaRecorder");
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(media).getState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shadowOf(media).getOutputPath()));
        // Camera, recorder and notification all go until resume brings back the preview and one
        // notification.
        assertNull(SemCamera.opened);
        assertNull(recorder(activity));
        assertTrue(SrnRichNotificationManager.shown.isEmpty());
        controller.resume();
        Host.await(() -> SemCamera.opened != null && SemCamera.opened.previewing);
        assertEquals(1, SrnRichNotificationManager.shown.size());
    }

    @Test
    public void thumbnailOpensTheNewestRecordingAndLongPressTheGallery() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "dualvideo");
        dir.mkdirs();
        File older = new File(dir, "older.mp4");
        File newest = new File(dir, "newest.mp4");
        for (File file : new File[]{older, newest}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        // An epoch time of 1000 ms leaves newest.mp4 the later of the two written files.
        older.setLastModified(1000);
        // The empty file is made last, yet the thumbnail must open newest.mp4.
        new File(dir, "empty.mp4").createNewFile();
        ComponentName gallery = new ComponentName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
        // With a launcher filter, the package manager can resolve the gallery's launch intent for
        // the long press.
        shadowOf(Host.packageManager()).addActivityIfNotPresent(gallery);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Host.packageManager()).addIntentFilterForActivity(gallery, launcher);

        MainActivity activity = Host.start(Host.PLAY).get();
        View thumb = activity.findViewById(R.id.img_thumb);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        Host.click(thumb);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(newest), open.getData());
        assertEquals("video/mp4", open.getType());
        thumb.performLongClick();
        // The long press starts an intent aimed at the gallery's package.
        assertEquals(gallery.getPackageName(), shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
