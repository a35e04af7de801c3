/*
 * Each test drives MainActivity through Host, which plays the system and the user: it launches
 * under an installer, answers the permission request and hands the preview its surface. Results
 * are read from the camera and notification stubs' static fields and from the intents the activity
 * starts. Refusal and camera failure both finish MainActivity and start BugActivity, which
 * showError builds from that same intent so its title extra carries over.
 */
package mivonor.dualvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.camera.core.SemCamera;
import com.samsung.android.sdk.richnotification.SrnRichNotification;
import com.samsung.android.sdk.richnotification.SrnRichNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Launch, the permission answer, the camera and the error screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void grantedShowsControlsOpensDualCameraAndNotifies() {
        ActivityController<MainActivity> controller = Host.launch(Host.PLAY);
        // peek leaves the permission request queued, so Host.answer can still take it with
        // getNextStartedActivity.
        Intent asked = shadowOf(controller.get()).peekNextStartedActivity();
        // The request reaches Robolectric as a started activity whose extra lists the permissions
        // asked, in Host.PERMISSIONS order.
        assertArrayEquals(Host.PERMISSIONS, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        Host.answer(controller, true);
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooser).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_app).getVisibility());
        Chooser chooser = activity.findViewById(R.id.chooser);
        chooser.setModeAsUser(0); // before the preview is up: no layout to change yet
        // The chooser keeps mode 2, the one RecorderTest's shown() reports as Flex once the
        // preview is up.
        assertEquals(2, chooser.getMode());

        Host.showSurface(activity);
        SemCamera camera = SemCamera.opened;
        assertEquals(11, camera.id);
        assertEquals(214, camera.imageEffect);
        assertEquals(1280, camera.parameters.previewWidth);
        // 1 << 31 overflows int to Integer.MIN_VALUE, the value the field must hold.
        assertEquals(1 << 31, camera.coordinate1);
        assertTrue(camera.previewTexture != null && camera.multiTrack);

        // Only the first notification is read; Host.reset cleared the map at launch.
        SrnRichNotification notification = SrnRichNotificationManager.shown.values().iterator().next();
        assertEquals("Dual Video", notification.title);
        assertEquals(6, notification.actions.size());
        // Of the six actions, the last carries choose/4 in its callback intent's data.
        assertEquals(Uri.parse("app://mivonor.dualvideo/action/choose/4"), notification.actions.get(5).callbackIntent.intent.getData());
    }

    @Test
    public void noStoreHidesRatePrivacyAndChooser() {
        // A null installer is an app installed by neither store.
        ActivityController<MainActivity> controller = Host.launch(null);
        Host.answer(controller, true);
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record).getVisibility());
        // Recording still shows, while rate, privacy and the chooser all go.
        for (int id : new int[]{R.id.rate_app, R.id.privacy, R.id.chooser}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void refusedOpensErrorScreen() {
        ActivityController<MainActivity> controller = Host.launch(Host.PLAY);
        Host.answer(controller, false);
        assertTrue(controller.get().isFinishing());
        BugActivity bug = showError(controller.get());
        assertEquals(bug.getString(R.string.error_permissions_failed_title), title(bug));
    }

    /**
     * The timeout bounds Host.showSurface's wait, which ends here only because the activity
     * finishing also satisfies its condition.
     */
    @Test(timeout = 10000)
    public void cameraFailureOpensErrorScreenWithException() {
        ActivityController<MainActivity> controller = Host.launch(Host.PLAY);
        Host.answer(controller, true);
        SemCamera.open(11); // another app holds the camera
        Host.showSurface(controller.get());
        assertTrue(controller.get().isFinishing());
        // The title is the exception's toString, class name then message.
        assertEquals("java.lang.RuntimeException: Fail to connect to camera service", title(showError(controller.get())));
        controller.pause(); // the finishing activity closes the camera it never got
    }

    @Test
    public void errorScreenQuitsRestartsAndOpensAppSettings() {
        // No launch runs here, so reset is called directly to clear the stubs and let butterknife
        // take taps.
        Host.reset();
        Intent intent = new Intent().putExtra(Intent.EXTRA_TITLE, "failure");
        BugActivity bug = Robolectric.buildActivity(BugActivity.class, intent).setup().get();
        assertEquals("failure", title(bug));
        Host.click(bug.findViewById(R.id.bug_home));
        assertTrue(bug.isFinishing());
        assertEquals(bug.getString(R.string.error_goodbye), title(bug));
        assertEquals(View.GONE, bug.findViewById(R.id.bug_back).getVisibility());

        // A fresh screen for each button, since the last one finished.
        bug = Robolectric.buildActivity(BugActivity.class, intent).setup().get();
        Host.click(bug.findViewById(R.id.bug_back));
        assertTrue(bug.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(bug).getNextStartedActivity().getComponent().getClassName());

        bug = Robolectric.buildActivity(BugActivity.class, intent).setup().get();
        // Settings open for a result, and meanwhile the title switches to error_config.
        Host.click(bug.findViewById(R.id.bug_switch));
        ShadowActivity.IntentForResult settings = shadowOf(bug).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:mivonor.dualvideo"), settings.intent.getData());
        assertEquals(bug.getString(R.string.error_config), title(bug));
        // A result code of 0, RESULT_CANCELED, still finishes the screen and starts MainActivity
        // again.
        shadowOf(bug).receiveResult(settings.intent, 0, null);
        assertTrue(bug.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(bug).getNextStartedActivity().getComponent().getClassName());
    }

    /** The error screen that the activity started. */
    private static BugActivity showError(MainActivity activity) {
        // Taking the intent rather than peeking leaves the queue empty for any later check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BugActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BugActivity.class, intent).setup().get();
    }

    private static String title(BugActivity bug) {
        return ((TextView) bug.findViewById(R.id.title)).getText().toString();
    }
}
