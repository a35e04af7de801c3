package mivonor.dualvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.Switch;

import com.android.billingclient.api.BillingClient;
import com.samsung.android.camera.core.SemCamera;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.richnotification.SrnRichNotification;
import com.samsung.android.sdk.richnotification.SrnRichNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

/** The chooser, the notification's modes, settings, the watermark purchase, privacy, rating and home. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private static VideoRecorder recorder(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "recorder");
    }

    private static SharedPreferences prefs(MainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger on the 160-pixel chooser: down at one point, up at another. */
    private static void swipe(Chooser chooser, float downX, float downY, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        chooser.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, downY, 0));
        chooser.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    @Test
    public void chooserPicksTheModeUnderTheFingerAndSettingsSlideInAndOut() {
        MainActivity activity = Host.start(Host.PLAY).get();
        Chooser chooser = activity.findViewById(R.id.chooser);
        View hint = activity.findViewById(R.id.hint_chooser);
        View settings = activity.findViewById(R.id.settings_pane);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, hint.getVisibility());

        swipe(chooser, 150, 80, 10, 80); // pressed outside Flex's sector, down
        assertEquals(2, chooser.getMode());
        assertEquals(View.VISIBLE, hint.getVisibility());
        swipe(chooser, 80, 150, 150, 80); // from Flex to Split, on the right
        assertEquals(0, chooser.getMode());
        assertEquals("Splt", recorder(activity).getActiveMode());
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse(prefs(activity).getBoolean("hint_chooser", true));
        swipe(chooser, 150, 80, 80, 5); // released up: no mode there
        assertEquals(0, chooser.getMode());

        swipe(chooser, 150, 80, 10, 10); // up-left: settings
        settle();
        assertEquals(5, chooser.getMode());
        assertEquals(0, settings.getTranslationX(), 0);
        Host.click(activity, R.id.texture_view);
        settle();
        assertEquals(0, chooser.getMode());
        assertEquals(256, settings.getTranslationX(), 0);
        assertEquals("Splt", recorder(activity).getActiveMode());
    }

    @Test
    public void notificationModeActionsChooseAsTheUserAndSilenceIt() {
        ActivityController<MainActivity> controller = Host.start(Host.PLAY);
        MainActivity activity = controller.get();
        SrnRichNotification notification = SrnRichNotificationManager.shown.values().iterator().next();
        controller.newIntent(new Intent(activity, MainActivity.class).setData(Uri.parse("app://mivonor.dualvideo/action/choose/x")));
        assertEquals("Flex", recorder(activity).getActiveMode());
        assertEquals(SrnRichNotification.AlertType.SILENCE, notification.alertType);

        controller.newIntent(notification.actions.get(1).callbackIntent.intent);
        assertEquals(0, ((Chooser) activity.findViewById(R.id.chooser)).getMode());
        assertEquals("Splt", recorder(activity).getActiveMode());
        assertTrue(SrnRichNotificationManager.shown.containsValue(notification));
    }

    @Test
    public void settingsReachTheCameraSnapTheSliderAndPersist() {
        MainActivity activity = Host.start(Host.PLAY).get();
        Host.click(activity, R.id.setting_swap);
        assertTrue(SemCamera.opened.layerOrderSwapped);
        Switch gravity = activity.findViewById(R.id.setting_gravity);
        Host.click(gravity);
        assertTrue(prefs(activity).getBoolean("gravity", false));

        SeekBar slider = activity.findViewById(R.id.setting_gravity_y);
        slider.setProgress(140);
        assertFalse(gravity.isChecked());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(145, slider.getProgress());
        assertEquals(145, prefs(activity).getInt("gravity_y", 0));
        slider.setProgress(135);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(135, slider.getProgress());

        activity = Host.launch(Host.PLAY).get();
        assertTrue(((Switch) activity.findViewById(R.id.setting_swap)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.setting_gravity)).isChecked());
        assertEquals(135, ((SeekBar) activity.findViewById(R.id.setting_gravity_y)).getProgress());
    }

    @Test
    public void playBillingRemovesTheWatermarkOnlyWhenBought() {
        MainActivity activity = Host.start(Host.PLAY).get();
        Switch watermark = activity.findViewById(R.id.setting_watermark);
        Host.click(watermark);
        assertEquals(Collections.singletonList("disable_watermark"), BillingClient.launched);
        assertTrue(watermark.isChecked());
        assertTrue(prefs(activity).getBoolean("watermark", true));

        BillingClient.purchased.add("disable_watermark");
        Host.click(watermark);
        assertWatermarkRemoved(activity, watermark);
    }

    private static void assertWatermarkRemoved(MainActivity activity, Switch watermark) {
        assertFalse(watermark.isChecked());
        assertFalse((Boolean) ReflectionHelpers.getField(recorder(activity), "watermarkEnabled"));
        assertFalse(prefs(activity).getBoolean("watermark", true));
    }

    @Test
    public void samsungIapRemovesTheWatermarkOnlyWhenBoughtAndNoStoreRefuses() {
        MainActivity activity = Host.start(Host.SAMSUNG).get();
        Switch watermark = activity.findViewById(R.id.setting_watermark);
        Host.click(watermark);
        assertEquals(Collections.singletonList("disable_watermark"), SamsungIapHelper.payments);
        assertTrue(watermark.isChecked());

        SamsungIapHelper.purchased.add("disable_watermark");
        Host.click(watermark);
        assertWatermarkRemoved(activity, watermark);

        prefs(activity).edit().clear().commit();
        activity = Host.start(null).get();
        watermark = activity.findViewById(R.id.setting_watermark);
        Host.click(watermark);
        assertTrue(watermark.isChecked());
    }

    @Test
    public void privacyPaneKeepsOnlyItsSiteInside() {
        MainActivity activity = Host.start(Host.PLAY).get();
        ((Chooser) activity.findViewById(R.id.chooser)).setModeAsUser(5);
        Host.click(activity, R.id.privacy);
        settle();
        View pane = activity.findViewById(R.id.privacy_pane);
        assertEquals(0, pane.getTranslationX(), 0);
        WebView web = activity.findViewById(R.id.privacy_webview);
        assertEquals("http://dualvideo.example/?page_id=5610", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://dualvideo.example/contact")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/")));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://elsewhere.example/"), outside.getData());

        Host.click(activity, R.id.privacy_close);
        settle();
        assertEquals(512, pane.getTranslationX(), 0);
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(ControlsTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void rateAppOpensTheInstallingStore() {
        MainActivity activity = Host.start(Host.PLAY).get();
        Host.click(activity, R.id.rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=mivonor.dualvideo"), rate.getData());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity = Host.start(Host.SAMSUNG).get();
        Host.click(activity, R.id.rate_app);
        assertEquals(Uri.parse("samsungapps://ProductDetail/mivonor.dualvideo"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void homeStartsTheLauncher() {
        MainActivity activity = Host.start(Host.PLAY).get();
        Host.click(activity, R.id.main_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }
}
