/*
 * Runs a camera recording screen on top of a headless CameraFragment and a VideoRecorder drawn
 * into a TextureView, with a mode chooser, a settings pane, a recording timer and a rich
 * notification that mirrors the record and mode controls. Control runs from onCreate (bind views,
 * restore preferences, add the fragment, request permissions) to onResume, which waits for the
 * texture surface and builds a recorder in onSurfaceReady; camera events come back through
 * onCameraReady and onCameraRestored. onPause ends or releases the recorder and keeps its state in
 * recorderState, so the next recorder can restore it. The recorder field is null whenever no
 * surface is bound, and the controls check it before use. Turning the watermark off is gated by an
 * in-app purchase from the store that installed the app.
 */
package mivonor.dualvideo;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetInboxListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.samsung.android.sdk.richnotification.Srn;
import com.samsung.android.sdk.richnotification.SrnAction;
import com.samsung.android.sdk.richnotification.SrnImageAsset;
import com.samsung.android.sdk.richnotification.SrnRichNotification;
import com.samsung.android.sdk.richnotification.SrnRichNotificationManager;
import com.samsung.android.sdk.richnotification.actions.SrnHostAction;
import com.samsung.android.sdk.richnotification.templates.SrnStandardTemplate;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MainActivity extends android.support.v4.app.FragmentActivity implements CameraEvents.CameraCallback, PermissionHelper.PermissionCallback
{
	/**
	 * Receives the recorder's output; its SurfaceTexture reaches onSurfaceReady either directly
	 * from onResume or through textureListener once it becomes available.
	 */
	@BindView(R.id.texture_view)
	TextureView mTextureView;

	@BindView(R.id.btn_record)
	FloatingActionButton mRecordBtn;

	/**
	 * Every view in this list gets the same label typeface in onCreate; some of them are also
	 * bound on their own below.
	 */
	@BindViews({R.id.setting_gravity_label, R.id.setting_swap_label, R.id.hint_chooser, R.id.rate_app,
		R.id.connecting, R.id.setting_watermark_label, R.id.privacy})
	List<TextView> mLabels;

	@BindView(R.id.img_thumb)
	ImageView mThumb;

	@BindView(R.id.timer)
	TextView mTimer;

	@BindView(R.id.chooser)
	Chooser mChooser;

	@BindView(R.id.setting_gravity)
	Switch mSettingGravity;

	/**
	 * Progress stands for a fixed gravity Y used while the gravity switch is off: gravityListener
	 * maps progress p to p / 10 - 9.8, so the default 145 gives 4.7.
	 */
	@BindView(R.id.setting_gravity_y)
	SeekBar mSettingGravityY;

	@BindView(R.id.setting_swap)
	Switch mSettingSwap;

	@BindView(R.id.setting_watermark)
	Switch mSettingWatermark;

	@BindView(R.id.privacy_pane)
	View mPrivacyPane;

	@BindView(R.id.privacy_webview)
	WebView mPrivacyWebView;

	@BindView(R.id.hint_chooser)
	TextView mHintChooser;

	@BindView(R.id.settings_pane)
	View mSettingsPane;

	@BindView(R.id.privacy)
	TextView mPrivacy;

	@BindView(R.id.rate_app)
	TextView mRateApp;

	/**
	 * Looked up by tag in setupCamera, so a fragment the fragment manager still holds is reused
	 * rather than added twice.
	 */
	private CameraFragment cameraFragment;
	/**
	 * Null until a surface is ready and again after releaseRecorder; a new instance is built for
	 * each surface binding and after each recording stopped with the record button.
	 */
	private VideoRecorder  recorder;

	/**
	 * Default for the UUID preference lookup, so a missing entry reads as null and onCreate falls
	 * back to a random UUID.
	 */
	private static final String NO_DEFAULT = null;

	/**
	 * Chooser mode in effect before the settings pane (mode 5) opened; closeSettings sets the
	 * chooser back to it.
	 */
	private int previousMode;

	private PermissionHelper      permissionHelper;
	private SensorManager         sensorManager;
	private SrnRichNotification   richNotification;
	private UUID                  notificationUuid;
	private SrnRichNotificationManager notificationManager;

	private TimerHandler timerHandler;

	/**
	 * Filled by releaseRecorder; createRecorder restores it, and only while it is null does a new
	 * recorder start in Flex mode.
	 */
	private Bundle recorderState;

	/**
	 * True while the chooser hint may still show; a mode choice, a record press or a settings
	 * close clears it, and only onModeChosen stores the cleared value.
	 */
	private boolean chooserHint;
	private boolean gravityEnabled;
	private boolean watermarkEnabled;
	/**
	 * Set by the BillingClient connection callbacks; only while true does changeWatermark query
	 * and launch purchases through that client.
	 */
	private boolean billingReady;
	/**
	 * Set only when configureStoreLinks creates the SamsungIapHelper.
	 */
	private boolean iapAvailable;
	private boolean iapPurchased;
	private boolean watermarkPurchased;
	/**
	 * Set by releaseRecorder; while true, onCameraRestored builds a fresh recorder on the current
	 * surface and then clears it. finishRecording from the record button sets it, the one from
	 * onPause does not.
	 */
	private boolean resumeRecording = false;
	/**
	 * True once all permissions are granted; releaseRecorder does nothing while it is false.
	 */
	private boolean cameraReady     = false;
	/**
	 * Starts true so no recorder or notification is created before the first onResume.
	 */
	private boolean paused          = true;

	private                  SamsungIapHelper iapHelper;
	private BillingClient billingClient;
	/**
	 * Set only in the two store branches of configureStoreLinks; in the other branch the rate
	 * button that opens it is hidden.
	 */
	private String                 storeUrl;

	/**
	 * Asks the media scanner to index a finished file so other apps can see it; the completion
	 * callback is empty because nothing waits on it.
	 */
	private void scanMedia(File file)
	{
		MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
			null,
			new MediaScannerConnection.OnScanCompletedListener()
			{
				@Override
				public void onScanCompleted(String s, Uri uri)
				{
				}
			});
	}

	/**
	 * Stops a recording by tearing the recorder down; showFullScreen is passed on as the resume
	 * flag, so true makes onCameraRestored build a new recorder afterwards.
	 */
	private void finishRecording(boolean showFullScreen)
	{
		// The output file is read before releaseRecorder, because that call sets recorder to null.
		final File file     = recorder.getOutputFile();
		releaseRecorder(showFullScreen);
		// Thumbnail refresh and media scan run only when the recorder reported an output file.
		if(file != null)
		{
			updateThumbnail();
			scanMedia(file);
		}
	}

	/**
	 * Builds the notification callback that reopens this activity with the mode number as the last
	 * path segment, e.g. mode 3 ends the URI in /3; onNewIntent parses that segment back.
	 */
	private SrnAction.CallbackIntent modeCallbackIntent(int mode)
	{
		final Intent intent = new Intent(this, MainActivity.class);
		intent.setData(Uri.parse("app://mivonor.dualvideo/action/choose")
		                  .buildUpon()
		                  .appendPath(String.valueOf(mode))
		                  .build());
		return SrnAction.CallbackIntent.getActivityCallback(intent);
	}

	/**
	 * Closes the camera, keeps the recorder's saved state for the next createRecorder, then
	 * releases its session and drops the reference.
	 */
	private void releaseRecorder(boolean resume)
	{
		// Nothing happens without permissions, a fragment or a recorder, so a second call does
		// nothing.
		if(cameraReady && cameraFragment != null && recorder != null)
		{
			cameraFragment.closeCamera();
			resumeRecording = resume;
			recorderState = recorder.saveState();
			recorder.getSession().release();
			recorder = null;
		}
	}

	/**
	 * Chooses purchase and rating support by the installer package name: one store gets
	 * SamsungIapHelper, the other a BillingClient whose connection is tracked in billingReady.
	 * TextUtils.equals accepts a null installer name, which falls to the last branch.
	 */
	private void configureStoreLinks()
	{
		final String           name    = getPackageManager().getInstallerPackageName(getPackageName());

		if( TextUtils.equals(name, "com.sec.android.app.samsungapps"))
		{
			storeUrl = "samsungapps://ProductDetail/" + getPackageName();
			iapHelper = SamsungIapHelper.getInstance(this, 0);
			iapAvailable = true;
		}

		else if(TextUtils.equals(name, "com.android.vending"))
		{
			storeUrl = "market://details?id=" + getPackageName();
			billingClient = BillingClient.newBuilder(this)
				.setListener(new PurchasesUpdatedListener()
				{
					@Override
					public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
					{
						// A completed purchase of disable_watermark turns the switch off; that
						// setChecked re-enters changeWatermark, which now sees watermarkPurchased
						// and stores the change.
						switch (responseCode)
						{
							case 0:
								for (Purchase purchase : purchases)
								{
									if (TextUtils.equals("disable_watermark", purchase.getSku()))
									{
										watermarkPurchased = true;
										mSettingWatermark.setChecked(false);
									}
								}
								break;
							default:
								break;
						}
					}
				})
				.build();

			// billingReady becomes true only on setup code 0 and false on disconnect; while false,
			// changeWatermark falls through to the no-store branch and keeps the switch on.
			billingClient.startConnection(new BillingClientStateListener()
			{
				@Override
				public void onBillingServiceDisconnected()
				{
					billingReady = false;
				}

				@Override
				public void onBillingSetupFinished(int responseCode)
				{
					switch (responseCode)
					{
						case 0:
							billingReady = true;
							break;
						default:
							break;
					}
				}
			});

		}

		else
		{
			// No known store: purchase and rating are unavailable, so their entry points are
			// hidden and the hint is suppressed for this session only, as the cleared flag is not
			// stored.
			mRateApp.setVisibility(View.GONE);
			mPrivacy.setVisibility(View.GONE);
			mChooser.setVisibility(View.GONE);
			chooserHint = false;
		}
	}

	private void requestPermissions()
	{
		// Camera, audio and storage are asked for together; the answer arrives in
		// onPermissionsGranted or onPermissionsDenied.
		permissionHelper = PermissionHelper.create(this, "PermissionHelper");
		permissionHelper.request(new String[]{Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE});
	}

	/**
	 * The fragment is added without a container, so it has no view of its own; it is added only
	 * when not yet ready, and the tag lookup picks up one that survived activity recreation.
	 */
	private void setupCamera()
	{
		if(cameraFragment == null || !cameraFragment.isReady())
		{
			cameraFragment = (CameraFragment)getSupportFragmentManager().findFragmentByTag("CameraFragment");
			if(cameraFragment == null)
			{
				cameraFragment = CameraFragment.newInstance();
			}
			cameraFragment.setTextureView(mTextureView);
			if(!cameraFragment.isReady())
			{
				FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
				tx.add(cameraFragment, "CameraFragment");
				tx.commit();
			}
		}
	}

	private void setupControls()
	{
		// Starts the chooser on 2, the Flex layout, matching the Flex initial mode createRecorder
		// gives a recorder without saved state.
		mChooser.setMode(2);
		mChooser.setOnChooserListener(new Chooser.OnChooserListener()
		{
			@Override
			public void onModeChoosing(Chooser chooser)
			{
				chooserHint = false;
				mHintChooser.setVisibility(View.GONE);
			}

			@Override
			public void onModeChosen(Chooser chooser, int mode, int prevMode)
			{
				// With no recorder (no surface yet, or rebuilt after a recording) only the
				// settings pane can open; the chooser goes back to the layout that stays.
				if(recorder == null && mode != 5)
				{
					chooser.setMode(prevMode);
					return;
				}

				// Cases 0 to 2 pick a layout in the same way: if another layout is locked, that
				// layout is set again before the target; an active preview that is not full screen
				// is left alone; a single layout switches straight to the target; otherwise the
				// default mode is set first and then the target.
				switch(mode)
				{
					case 0: // mode "Splt"
						if("Splt".equals(recorder.getActiveMode()) && recorder.isModeLocked())
							break;

						if("Flex".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Flex");
							recorder.setLayoutMode("Splt");
							break;
						}

						if("Mini".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Mini");
							recorder.setLayoutMode("Splt");
							break;
						}

						if(recorder.isPreviewActive() && !recorder.isFullScreen())
							break;

						if(recorder.isSingleLayout())
						{
							recorder.setLayoutMode("Splt");
							break;
						}

						recorder.setLayoutMode(recorder.getDefaultMode());
						recorder.setLayoutMode("Splt");

						break;


					case 1: // mode "Mini"
						if("Mini".equals(recorder.getActiveMode()) && recorder.isModeLocked())
							break;

						if("Splt".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Splt");
							recorder.setLayoutMode("Mini");
							break;
						}

						if("Flex".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Flex");
							recorder.setLayoutMode("Mini");
							break;
						}

						if(recorder.isPreviewActive() && !recorder.isFullScreen())
							break;

						if(recorder.isSingleLayout())
						{
							recorder.setLayoutMode("Mini");
							break;
						}

						recorder.setLayoutMode(recorder.getDefaultMode());
						recorder.setLayoutMode("Mini");

						break;

					case 2: // mode "Flex"
						if("Flex".equals(recorder.getActiveMode()) && recorder.isModeLocked())
							break;

						if("Splt".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Splt");
							recorder.setLayoutMode("Flex");
							break;
						}

						if("Mini".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Mini");
							recorder.setLayoutMode("Flex");
							break;
						}

						if(recorder.isPreviewActive() && !recorder.isFullScreen())
							break;

						if(recorder.isSingleLayout())
						{
							recorder.setLayoutMode("Flex");
							break;
						}

						recorder.setLayoutMode(recorder.getDefaultMode());
						recorder.setLayoutMode("Flex");

						break;

					// Leaves a full-screen single layout alone; otherwise reapplies a locked
					// layout, or sets the default mode when the recorder is not in a single
					// layout.
					case 3:
						if(recorder.isFullScreen() && recorder.isSingleLayout())
							break;

						if("Splt".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Splt");
							break;
						}

						if("Flex".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Flex");
							break;
						}

						if("Mini".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode("Mini");
							break;
						}

						if(!recorder.isSingleLayout())
						{
							recorder.setLayoutMode(recorder.getDefaultMode());
						}
						break;

					// Counterpart of case 3: leaves full screen with two views alone, moves a
					// locked layout to the mode getAlternateMode returns, and otherwise sets the
					// default mode only from a single layout.
					case 4:
						if(recorder.isFullScreen() && !recorder.isSingleLayout())
							break;

						if("Splt".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode(recorder.getAlternateMode("Splt"));
							break;
						}

						if("Flex".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode(recorder.getAlternateMode("Flex"));
							break;
						}

						if("Mini".equals(recorder.getActiveMode()) && recorder.isModeLocked())
						{
							recorder.setLayoutMode(recorder.getAlternateMode("Mini"));
							break;
						}

						if(recorder.isSingleLayout())
						{
							recorder.setLayoutMode(recorder.getDefaultMode());
						}

						break;

					// 5 is not a layout: the settings pane slides in and prevMode is kept so
					// closeSettings can restore the chooser.
					case 5:
						ObjectAnimator.ofFloat(mSettingsPane, "translationX", 0).start();
						previousMode = prevMode;
						break;
				}

				// Every handled choice reaches this point, so the hint is hidden and its
				// preference cleared for good.
				chooserHint = false;
				mHintChooser.setVisibility(View.GONE);

				PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("hint_chooser", chooserHint).apply();
			}
		});

		// Attached after onCreate has restored the slider, so restoring the stored progress does
		// not switch gravity off.
		mSettingGravityY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Moving the slider means a manual Y, so the sensor-driven switch is turned off;
				// setChecked also runs changeSettingGravity, which stores the change.
				if(gravityEnabled)
				{
					mSettingGravity.setChecked(false);
					gravityEnabled = false;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				int value = mSettingGravityY.getProgress();
				// Releasing the slider within 135..155 (exclusive) snaps it back to 145, and 145
				// is the value stored.
				if(value != 145)
				{
					if(value > 135 && value < 155)
						mSettingGravityY.setProgress(value = 145);
				}

				// Both values are stored together because the drag may have turned gravity off in
				// onProgressChanged. Example: releasing at 140 stores 145, releasing at 155 stores
				// 155.
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("gravity_y", value).putBoolean("gravity", gravityEnabled).apply();
			}
		});


		// Only http or https pages on the privacy page's own host load inside the WebView; any
		// other URL, including a null one, is handed to an external browsable activity and blocked
		// here by returning true.
		mPrivacyWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
			{
				if(request.getUrl() != null)
				{
					String scheme = request.getUrl().getScheme();
					String host = request.getUrl().getAuthority();
					if ((TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) && TextUtils.equals(host, "dualvideo.example"))
					{
						return false;
					}
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(request.getUrl());
				startActivity(intent);
				return true;
			}
		});
		mPrivacyWebView.loadUrl("http://dualvideo.example/?page_id=5610");
	}

	private void showRichNotification()
	{
		// The rich notification is only posted while the activity is in the foreground, once;
		// onPause dismisses it and onResume posts it again.
		if(!paused && notificationManager == null)
		{
			Srn srn = new Srn();
			try
			{
				// An unsupported-SDK exception is swallowed and the manager is still created.
				srn.initialize(this);
			}
			catch (SsdkUnsupportedException e)
			{
			}
			notificationManager = new SrnRichNotificationManager(this);
			notificationManager.start();

			// Uses the UUID from onCreate, so each post targets the same notification and
			// dismissRichNotification can remove it by id.
			richNotification = new SrnRichNotification(this, notificationUuid);
			richNotification.setTitle(getString(R.string.app_name));
			richNotification.setIcon(new SrnImageAsset(this, "app_icon", BitmapUtils.loadBitmap(this, R.mipmap.ic_launcher)));
			final SrnStandardTemplate content = new SrnStandardTemplate(SrnStandardTemplate.HeaderSizeType.FULL_SCREEN);
			content.setBackgroundColor(getColor(R.color.forward_camera));
			content.setBody(getString(R.string.rn_body));
			richNotification.setPrimaryTemplate(content);

			final SrnHostAction recordAction = new SrnHostAction(getString(R.string.rn_record));
			recordAction.setIcon(new SrnImageAsset(this, "record", BitmapUtils.loadBitmap(this, R.drawable.ic_rn_record)));
			recordAction.setCallbackIntent(recordCallbackIntent());
			richNotification.addActionWithPermissionCheck(recordAction);

			// Five mode actions, indices 0 to 4, each labeled i + 1 and carrying i in its callback
			// URI; mode 5, the settings pane, has no action.
			final int[] modeIcons = {R.drawable.ic_rn_splt, R.drawable.ic_rn_mini, R.drawable.ic_rn_flex, R.drawable.ic_rn_primary, R.drawable.ic_rn_forward};
			for (int i = 0; i < modeIcons.length; i++)
			{
				final SrnHostAction modeAction = new SrnHostAction(getString(R.string.rn_mode, i + 1));
				modeAction.setIcon(new SrnImageAsset(this, "mode" + i, BitmapUtils.loadBitmap(this, modeIcons[i])));
				modeAction.setCallbackIntent(modeCallbackIntent(i));
				richNotification.addActionWithPermissionCheck(modeAction);
			}

			notificationManager.notify(richNotification);
		}
	}

	/**
	 * Fixed URI that onNewIntent compares exactly to press the record button.
	 */
	private SrnAction.CallbackIntent recordCallbackIntent()
	{
		final Intent intent = new Intent(this, MainActivity.class);
		intent.setData(Uri.parse("app://mivonor.dualvideo/action/record"));
		return SrnAction.CallbackIntent.getActivityCallback(intent);
	}

	/**
	 * Clearing notificationManager lets the next showRichNotification build and post a fresh
	 * notification.
	 */
	private void dismissRichNotification()
	{
		if(notificationManager != null)
		{
			if(richNotification != null)
			{
				notificationManager.dismiss(richNotification.getUuid());
			}
			notificationManager.stop();
			notificationManager = null;
		}
	}


	/**
	 * Runs on each MSG_TIMER message and reschedules itself every 1000 ms while recording; once
	 * recording stops or the recorder is gone it hides the timer and stops. Example: 125000 ms
	 * gives 2 minutes and (125000 - 120000) / 1000 = 5 seconds, shown as 2:05. Locale.US keeps
	 * ASCII digits.
	 */
	private void updateTimer()
	{
		if(recorder != null && recorder.isRecording())
		{
			mTimer.setVisibility(View.VISIBLE);
			long ms = recorder.getElapsedMillis();
			long minutes = ms / 60000;
			long seconds = (ms - (minutes * 60000)) / 1000;
			mTimer.setText(String.format(Locale.US, "%d:%02d", minutes, seconds));
			timerHandler.scheduleTimer(1000);
		}
		else
			mTimer.setVisibility(View.GONE);
	}

	/**
	 * The alert type stays on the notification object, so this and later re-posts of it are
	 * silent.
	 */
	private void silenceNotification()
	{
		if(richNotification != null && notificationManager != null)
		{
			richNotification.setAlertType(SrnRichNotification.AlertType.SILENCE);
			notificationManager.notify(richNotification);
		}
	}

	/**
	 * Static, holding the activity through an explicit field; only MSG_TIMER is handled, and
	 * cancelTimer removes just those messages, not runnables posted on this handler such as the
	 * chooser hint.
	 */
	private static class TimerHandler extends Handler
	{
		private static final int MSG_TIMER = 1000;

		private final MainActivity activity;

		TimerHandler(MainActivity activity)
		{
			this.activity = activity;
		}

		void cancelTimer()
		{
			removeMessages(MSG_TIMER);
		}

		void scheduleTimer(long delay)
		{
			sendEmptyMessageDelayed(MSG_TIMER, delay);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_TIMER:
					activity.updateTimer();
					break;
			}
		}
	}

	/**
	 * Forwards gravity readings to the recorder: x and z always come from the sensor, y is
	 * replaced by the slider value when the gravity switch is off. Example: progress 98 gives 9.8
	 * - 9.8, about 0.
	 */
	private SensorEventListener gravityListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			float x, y, z;
			x = event.values[0];
			y = gravityEnabled ? event.values[1] : ((float) mSettingGravityY.getProgress() / 10) - 9.8F;
			z = event.values[2];
			if(recorder != null)
				recorder.setGravity(x, y, z);

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}
	};

	/**
	 * Loaded for every new recorder in createRecorder; whether it is drawn is set separately
	 * through setWatermark.
	 */
	private Bitmap loadWatermark()
	{
		return BitmapUtils.loadBitmap(this, R.drawable.ic_watermark);
	}

	/**
	 * Called only from record, after the null check; the timer starts at once and updateTimer
	 * keeps rescheduling from there.
	 */
	private void startRecording()
	{
		recorder.beginRecording();
		mThumb.setVisibility(View.INVISIBLE);
		timerHandler.scheduleTimer(0);
	}

	/**
	 * Shows the newest recording, hidden while a recording runs; with no recordings the image is
	 * cleared and hidden.
	 */
	private void updateThumbnail()
	{
		ArrayList<File> files = listRecordings();
		if(files.size() > 0)
		{
			Glide.with(this)
				.load(Uri.fromFile(files.get(0)))
				.centerCrop()
				.into(mThumb);

			mThumb.setVisibility(recorder != null && recorder.isRecording() ? View.INVISIBLE : View.VISIBLE);
		}
		else
		{
			mThumb.setImageDrawable(null);
			mThumb.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Collects non-empty .mp4 files from the app folder under DCIM, newest first, so index 0 is
	 * the latest recording; a missing folder gives an empty list.
	 */
	private ArrayList<File> listRecordings()
	{
		ArrayList<File> files = new ArrayList<>();
		File            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "dualvideo");
		if(dir.exists())
		{
			Collections.addAll(files, dir.listFiles(new FileFilter()
			{
				@Override
				public boolean accept(File pathname)
				{
					return pathname.getAbsolutePath().endsWith(".mp4") && pathname.length() > 0 && !pathname.isDirectory();
				}
			}));

			Collections.sort(files, new Comparator<File>()
			{
				@Override
				public int compare(File file1, File file2)
				{
					// Returns only the sign of the long difference, since casting it to int could
					// overflow for timestamps far apart.
					long result = file2.lastModified() - file1.lastModified();
					if(result < 0)
						return -1;

					if(result > 0)
						return 1;

					return 0;
				}
			});
		}
		return files;
	}

	/**
	 * Work is posted with runOnUiThread because it touches the fragment and views. The camera
	 * opens only while resumed with a recorder, using the recorder's camera id and the swap switch
	 * for layer order.
	 */
	@Override
	public void onCameraReady()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(!paused && recorder != null)
				{
					cameraFragment.setCameraId(recorder.getCameraId());
					cameraFragment.openCamera();

					cameraFragment.setDualEffectLayerOrder(mSettingSwap.isChecked());

					if(chooserHint)
					{
						// The hint fades in after 5000 ms, and only if chooserHint is still true
						// then, since any interaction in between clears it.
						timerHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(chooserHint)
								{
									ObjectAnimator.ofFloat(mHintChooser, "alpha", 0, 1).start();
									mHintChooser.setVisibility(View.VISIBLE);
								}
							}
						}, 5000);
					}
				}
			}
		});
	}

	/**
	 * Skipped while paused, so a late surface callback after onPause creates nothing. Watermark,
	 * camera and this activity as listener are set before start().
	 */
	protected void onSurfaceReady(SurfaceTexture surfaceTexture, int width, int height)
	{
		if(!paused)
		{
			recorder = createRecorder(surfaceTexture, width, height);
			recorder.setWatermark(watermarkEnabled);
			recorder.attachCamera(cameraFragment);
			recorder.attachListener(MainActivity.this);
			recorder.start();
		}
	}

	/**
	 * Without every permission the activity cannot run, so it opens BugActivity with a permissions
	 * title and finishes.
	 */
	@Override
	public void onPermissionsDenied(String[] permissions)
	{
		cameraReady = false;
		Intent intent = new Intent(this, BugActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.error_permissions_failed_title));
		startActivity(intent);
		finish();
	}

	/**
	 * Restores the state of a released recorder when there is one; a first recorder starts in Flex
	 * with setInitialMode.
	 */
	protected VideoRecorder createRecorder(SurfaceTexture surfaceTexture, int width, int height)
	{
		VideoRecorder recorder = new VideoRecorder(this, surfaceTexture, width, height, loadWatermark());
		if(recorderState != null)
		{
			recorder.restoreState(recorderState);
		}
		else
		{
			recorder.setInitialMode("Flex", true);
		}
		return recorder;
	}

	/**
	 * Installed in onResume only when the surface is not yet available and removed in onPause;
	 * returning true from onSurfaceTextureDestroyed lets the TextureView release the
	 * SurfaceTexture itself.
	 */
	private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener()
	{
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
		{
			MainActivity.this.onSurfaceReady(surfaceTexture, width, height);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
		{
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
		{
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
		{
		}
	};

	/**
	 * Rebuilds the recorder on the existing surface only when releaseRecorder asked for it, then
	 * clears the flag so later restores do nothing.
	 */
	@Override
	public void onCameraRestored()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(resumeRecording)
				{
					final SurfaceTexture surfaceTexture = MainActivity.this.mTextureView.getSurfaceTexture();
					MainActivity.this.onSurfaceReady(surfaceTexture, mTextureView.getWidth(), mTextureView.getHeight());
					resumeRecording = false;
				}
			}
		});
	}

	/**
	 * gravityListener reads gravityEnabled on every sensor event, so the change applies at once.
	 */
	@OnCheckedChanged(R.id.setting_gravity)
	public void changeSettingGravity(boolean value)
	{
		gravityEnabled = value;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("gravity", value).apply();
	}

	/**
	 * cameraFragment is still null when onCreate restores this switch, because setupCamera runs
	 * later; the preference is written either way.
	 */
	@OnCheckedChanged(R.id.setting_swap)
	public void changeSettingSwap(boolean value)
	{
		if(cameraFragment != null)
		{
			cameraFragment.setDualEffectLayerOrder(value);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("swap", value).apply();
	}

	/**
	 * Enabling the watermark always passes; disabling needs a disable_watermark purchase from the
	 * installing store. When none is found the switch is forced back on, and that setChecked(true)
	 * re-enters here with value equal to watermarkEnabled, so it does nothing.
	 */
	@OnCheckedChanged(R.id.setting_watermark)
	public void changeWatermark(boolean value)
	{
		if(value != watermarkEnabled)
		{
			if(!value)
			{
				if(billingReady)
				{
					if(!watermarkPurchased)
					{
						// queryPurchases answers synchronously, so an earlier purchase is found
						// before a new flow is launched.
						Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
						if (result != null && result.getResponseCode() == 0)
						{
							List<Purchase> purchaseList = result.getPurchasesList();
							for (Purchase purchase : purchaseList)
							{
								if (TextUtils.equals("disable_watermark", purchase.getSku()))
								{
									watermarkPurchased = true;
								}
							}
						}
					}

					if(!watermarkPurchased)
					{
						// The flow's result arrives in onPurchasesUpdated, which turns the switch
						// off again on success.
						billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
							.setSku("disable_watermark")
							.setType("inapp")
							.build());
						mSettingWatermark.setChecked(true);
						return;
					}
				}
				else if(iapAvailable)
				{
					if(!iapPurchased)
					{
						// The inbox lookup is asynchronous: an owned item turns the switch off
						// again, re-entering here with iapPurchased set so the change goes
						// through; otherwise a payment starts, and a successful one does the same.
						iapHelper.getItemInboxList("disable_watermark", new OnGetInboxListener()
						{
							@Override
							public void onGetItemInbox(ErrorVo errorVo, ArrayList<InboxVo> array)
							{
								if(errorVo != null && array != null && errorVo.getErrorCode() == 0)
								{
									for (InboxVo inbox : array)
									{
										if (TextUtils.equals("disable_watermark", inbox.getItemId()))
										{
											iapPurchased = true;
											mSettingWatermark.setChecked(false);
											return;
										}
									}
								}

								iapHelper.startPayment("disable_watermark", false, new OnPaymentListener()
								{
									@Override
									public void onPayment(ErrorVo errorVo, PurchaseVo purchase)
									{
										if(errorVo != null && purchase != null && errorVo.getErrorCode() == 0)
										{
											if(TextUtils.equals("disable_watermark", purchase.getItemId()))
											{
												iapPurchased = true;
												mSettingWatermark.setChecked(false);
											}
										}
									}
								});
							}
						});
						mSettingWatermark.setChecked(true);
						return;

					}
				}
				else
				{
					// No store is available, so the switch cannot be turned off.
					mSettingWatermark.setChecked(true);
					return;
				}
			}
			// A recorder built later gets this value in onSurfaceReady.
			watermarkEnabled = value;
			if(recorder != null) recorder.setWatermark(value);
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("watermark", value).apply();
		}
	}

	/**
	 * Taps on the preview, the hint or either close button land here. Only in mode 5 are both
	 * panes slid off to the right (256 dp and 512 dp, converted to pixels) and the chooser set
	 * back to previousMode; the hint is hidden in every case.
	 */
	@OnClick({R.id.texture_view, R.id.hint_chooser, R.id.settings_close, R.id.privacy_close})
	public void closeSettings()
	{
		if(mChooser.getMode() == 5)
		{
			ObjectAnimator.ofFloat(mSettingsPane, "translationX", TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, getResources().getDisplayMetrics())).start();
			ObjectAnimator.ofFloat(mPrivacyPane, "translationX", TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 512, getResources().getDisplayMetrics())).start();
			mChooser.setMode(previousMode);
		}
		chooserHint = false;
		mHintChooser.setVisibility(View.GONE);
	}

	/**
	 * Shows the record and chooser controls and sets up the notification and store support;
	 * recorder creation is left to onResume and the surface callback.
	 */
	@Override
	public void onPermissionsGranted()
	{
		cameraReady = true;
		mRecordBtn.setVisibility(View.VISIBLE);
		mChooser.setVisibility(View.VISIBLE);

		showRichNotification();

		configureStoreLinks();
	}

	/**
	 * Goes to the home screen without finishing, so onPause ends any recording as usual.
	 */
	@OnClick(R.id.main_home)
	public void home()
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Binding before preferences are restored means the setChecked calls below already run the
		// @OnCheckedChanged handlers.
		ButterKnife.bind(this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mSettingSwap.setChecked(prefs.getBoolean("swap", false));
		// Restored before setupControls attaches the slider listener, so this does not switch
		// gravity off.
		mSettingGravityY.setProgress(prefs.getInt("gravity_y", 145));
		mSettingGravity.setChecked(prefs.getBoolean("gravity", false));
		chooserHint = prefs.getBoolean("hint_chooser", true);
		final String notificationUuid = prefs.getString("rich_notification_uuid", NO_DEFAULT);
		this.notificationUuid = notificationUuid != null ? UUID.fromString(notificationUuid) : UUID.randomUUID();

		// watermarkEnabled is assigned before setChecked, so changeWatermark sees no change and
		// starts no purchase flow.
		mSettingWatermark.setChecked(watermarkEnabled = prefs.getBoolean("watermark", true));

		mTimer.setTypeface(Typeface.createFromAsset(getAssets(), "minisystem.otf"));

		Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");
		for(TextView textView : mLabels)
		{
			textView.setTypeface(typeface);
		}

		// Must exist before the camera can report ready, because onCameraReady posts the hint on
		// it.
		timerHandler = new TimerHandler(this);

		// setupCamera needs the bound TextureView; the permission request comes last and leads to
		// onPermissionsGranted.
		setupCamera();
		setupControls();
		requestPermissions();
	}

	/**
	 * Volume keys are consumed on press so the volume stays put; the record action fires once, on
	 * release, in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			mRecordBtn.performClick();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Handles notification callbacks: the exact record URI presses the record button, and a choose
	 * URI with a numeric last segment selects that mode as a user choice.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		if(intent != null && intent.getData() != null)
		{
			if(TextUtils.equals("app://mivonor.dualvideo/action/record", intent.getDataString()))
				mRecordBtn.performClick();
			else if(intent.getDataString().startsWith("app://mivonor.dualvideo/action/choose"))
			{
				String mode = intent.getData().getLastPathSegment();
				if(TextUtils.isDigitsOnly(mode))
				{
					// Any RuntimeException from parsing, for example a digit string too long for
					// an int, or from the chooser is dropped.
					try
					{
						mChooser.setModeAsUser(Integer.parseInt(mode));
					} catch (RuntimeException e) {/* ignore */}
				}
			}
		}

		// Silenced here so the notification does not alert again when re-posted.
		silenceNotification();
	}

	/**
	 * A running recording is finished without a rebuild; otherwise the recorder is only released.
	 * Either way its state goes to recorderState for the next onResume.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		paused = true;
		if(recorder != null && recorder.isRecording())
		{
			finishRecording(false);
		}
		else
		{
			releaseRecorder(false);
		}

		// Keeps a surface that arrives while paused from reaching onSurfaceReady.
		mTextureView.setSurfaceTextureListener(null);

		timerHandler.cancelTimer();
		mTimer.setVisibility(View.GONE);

		dismissRichNotification();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		paused = false;

		WindowUtils.hideSystemUi(getWindow());
		// Until permissions are granted nothing else starts; once hasAll reports them, cameraReady
		// is set here as well.
		if(!cameraReady)
		{
			if(!permissionHelper.hasAll())
			{
				return;
			}
			cameraReady = true;
		}

		showRichNotification();

		// A surface kept from before the pause is used directly; otherwise textureListener waits
		// for one.
		if(!mTextureView.isAvailable())
		{
			mTextureView.setSurfaceTextureListener(textureListener);
		}
		else
		{
			final SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
			onSurfaceReady(surfaceTexture, mTextureView.getWidth(), mTextureView.getHeight());
		}

		updateThumbnail();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// 10000 is the sampling period in microseconds, about 100 gravity events per second, until
		// onStop unregisters.
		sensorManager.registerListener(gravityListener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), 10000);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		sensorManager.unregisterListener(gravityListener);
	}

	/**
	 * Long press opens a fixed gallery app by its package name.
	 */
	@OnLongClick(R.id.img_thumb)
	public boolean openGallery()
	{
		startActivity(getPackageManager().getLaunchIntentForPackage("com.sec.android.gallery3d"));
		return true;
	}

	/**
	 * Opens the newest recording, index 0 of listRecordings, as video/mp4 in any matching viewer.
	 */
	@OnClick(R.id.img_thumb)
	public void openVideo()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(listRecordings().get(0)), "video/mp4");
		startActivity(intent);
	}


	@OnClick(R.id.privacy)
	public void privacy()
	{
		ObjectAnimator.ofFloat(mPrivacyPane, "translationX", 0).start();
	}

	/**
	 * storeUrl uses the store's own scheme, so the store app that installed this one handles it.
	 */
	@OnClick(R.id.rate_app)
	public void rateApp()
	{
		final Intent intent = new Intent();
		intent.setData(Uri.parse(storeUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		startActivity(intent);
	}

	/**
	 * Toggles recording; stopping passes true, so the recorder is rebuilt once the camera is
	 * restored. With no recorder the press is ignored.
	 */
	@OnClick(R.id.btn_record)
	public void record()
	{
		if(recorder != null)
		{
			chooserHint = false;
			mHintChooser.setVisibility(View.GONE);
			if(recorder.isRecording())
			{
				finishRecording(true);
			}
			else
			{
				startRecording();
			}
		}
	}
}
