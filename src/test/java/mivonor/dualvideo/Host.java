package mivonor.dualvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import butterknife.internal.DebouncingOnClickListener;

import com.samsung.android.camera.core.SemCamera;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.richnotification.SrnRichNotificationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The host's part in a run, and the user's: what Android and the person would do. */
final class Host {

    static final String PLAY = "com.android.vending";
    static final String SAMSUNG = "com.sec.android.app.samsungapps";

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The wearable, the camera and the stores start empty, and butterknife takes taps: its
     * re-enabling after the last test's tap may have been left in that test's looper.
     */
    static void reset() {
        // The field is private, so it is set by reflection; a later test's first tap would
        // otherwise be dropped while it is false.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        SemCamera.opened = null;
        SrnRichNotificationManager.shown.clear();
        com.android.billingclient.api.BillingClient.purchased.clear();
        com.android.billingclient.api.BillingClient.launched.clear();
        SamsungIapHelper.purchased.clear();
        SamsungIapHelper.payments.clear();
    }

    static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Launches the app as installed by the given store (or none), up to the permission request. */
    static ActivityController<MainActivity> launch(String installer) {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // null means no store, which hides the rate, privacy and chooser controls (see
        // LaunchTest.noStoreHidesRatePrivacyAndChooser).
        packageManager().setInstallerPackageName(app.getPackageName(), installer);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        // setup() runs the activity through resume, which is where it asks for the permissions;
        // the request waits as a started activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The person answers the permission dialog, which pauses the activity while it shows; the
     * answer reaches the helper fragment, and the activity resumes.
     */
    static void answer(ActivityController<MainActivity> controller, boolean grant) {
        // When granting, every entry stays 0, which is PERMISSION_GRANTED.
        int[] results = new int[PERMISSIONS.length];
        if (grant) {
            // Granted in the shadow application too, so later permission checks pass as well as
            // the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        controller.pause();
        // Consuming the request here leaves the next started activity to be whatever the answer
        // leads to, such as the error screen.
        shadowOf(controller.get()).getNextStartedActivity(); // the dialog takes the request
        PermissionHelper helper = (PermissionHelper) controller.get().getSupportFragmentManager().findFragmentByTag("PermissionHelper");
        helper.onRequestPermissionsResult(1, PERMISSIONS, results);
        controller.resume();
    }

    /** The TextureView gets its SurfaceTexture and tells its listener; the preview comes up. */
    static void showSurface(MainActivity activity) {
        TextureView view = activity.findViewById(R.id.texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // Called by hand: setting the texture alone does not notify the listener.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1280, 720);
        // Finishing also ends the wait, so a failed camera open reaches its error screen instead
        // of timing out.
        await(() -> SemCamera.opened != null && SemCamera.opened.previewing || activity.isFinishing());
    }

    /** Launches, grants and shows the preview. */
    static ActivityController<MainActivity> start(String installer) {
        ActivityController<MainActivity> controller = launch(installer);
        answer(controller, true);
        showSurface(controller.get());
        return controller;
    }

    /** A tap, and what the main thread does next. */
    static void click(MainActivity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(android.view.View view) {
        view.performClick();
        pass();
    }

    /** Time for the frame that a tap asks for, after which butterknife takes taps again. */
    static void pass() {
        // 20 ms covers one frame at 60 Hz (about 16.7 ms).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Lets the main thread run until the condition holds, while the drawing thread works. */
    static void await(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms real sleep, about 5 s, before the assertion fails instead of
        // hanging.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            pass();
            try {
                // Real time, so the drawing thread, which the paused main looper does not run, can
                // make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private Host() {
    }
}
