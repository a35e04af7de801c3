/*
 * Binds MainActivity's view fields to views found by id in the given source and wires their
 * events. Taps on the texture view, the chooser hint and the two close buttons call closeSettings.
 * The record button calls record. The thumbnail calls openVideo on click and openGallery on long
 * click. Three switches pass their checked state to changeSettingSwap, changeSettingGravity and
 * changeWatermark. Some views get only a field, some only a method, and seven text views are also
 * gathered into mLabels. unbind undoes all this once: it nulls every field, removes each listener
 * it set and drops its kept views.
 */
package mivonor.dualvideo;

import android.support.design.widget.FloatingActionButton;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this; null marks a binding that was already released.
   */
  private MainActivity target;

  /**
   * Each view* field keeps a view that was given a listener so unbind can remove it. Views bound
   * only to a field, such as mTimer, are not kept.
   */
  private View viewTextureView;

  private View viewRecordBtn;

  private View viewThumb;

  private View viewSettingSwap;

  private View viewSettingGravity;

  private View viewHintChooser;

  private View viewRateApp;

  private View viewPrivacy;

  private View viewMainHome;

  private View viewSettingsClose;

  private View viewPrivacyClose;

  private View viewSettingWatermark;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The preview surface is also a tap target: tapping the camera picture closes the settings.
    view = Utils.findRequiredView(source, R.id.texture_view, "field 'mTextureView' and method 'closeSettings'");
    target.mTextureView = Utils.castView(view, R.id.texture_view, "field 'mTextureView'", TextureView.class);
    viewTextureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.closeSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'mRecordBtn' and method 'record'");
    target.mRecordBtn = Utils.castView(view, R.id.btn_record, "field 'mRecordBtn'", FloatingActionButton.class);
    viewRecordBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.record();
      }
    });
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_thumb, "field 'mThumb', method 'openVideo', and method 'openGallery'");
    target.mThumb = Utils.castView(view, R.id.img_thumb, "field 'mThumb'", ImageView.class);
    viewThumb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.openVideo();
      }
    });
    // The result of openGallery is the long-click result. If it returns false, Android still
    // treats the touch as a click on release, so openVideo runs as well.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.openGallery();
      }
    });
    // The chooser is bound only as a field; no listener is set on it here.
    target.mChooser = Utils.findRequiredViewAsType(source, R.id.chooser, "field 'mChooser'", Chooser.class);
    target.mSettingGravityY = Utils.findRequiredViewAsType(source, R.id.setting_gravity_y, "field 'mSettingGravityY'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.setting_swap, "field 'mSettingSwap' and method 'changeSettingSwap'");
    target.mSettingSwap = Utils.castView(view, R.id.setting_swap, "field 'mSettingSwap'", Switch.class);
    // The switch is cast to CompoundButton for a checked-change listener, which also fires when
    // code calls setChecked, not only when the user toggles it.
    viewSettingSwap = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.changeSettingSwap(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_gravity, "field 'mSettingGravity' and method 'changeSettingGravity'");
    target.mSettingGravity = Utils.castView(view, R.id.setting_gravity, "field 'mSettingGravity'", Switch.class);
    viewSettingGravity = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.changeSettingGravity(isChecked);
      }
    });
    // A plain View field, with no type check and no listener.
    target.mSettingsPane = Utils.findRequiredView(source, R.id.settings_pane, "field 'mSettingsPane'");
    // hint_chooser is bound to mHintChooser here and is also put into mLabels below, so one view
    // sits in two fields.
    view = Utils.findRequiredView(source, R.id.hint_chooser, "field 'mHintChooser' and method 'closeSettings'");
    target.mHintChooser = Utils.castView(view, R.id.hint_chooser, "field 'mHintChooser'", TextView.class);
    viewHintChooser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.closeSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_app, "field 'mRateApp' and method 'rateApp'");
    target.mRateApp = Utils.castView(view, R.id.rate_app, "field 'mRateApp'", TextView.class);
    viewRateApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.rateApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "field 'mPrivacy' and method 'privacy'");
    target.mPrivacy = Utils.castView(view, R.id.privacy, "field 'mPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.privacy();
      }
    });
    target.mPrivacyPane = Utils.findRequiredView(source, R.id.privacy_pane, "field 'mPrivacyPane'");
    target.mPrivacyWebView = Utils.findRequiredViewAsType(source, R.id.privacy_webview, "field 'mPrivacyWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.setting_watermark, "field 'mSettingWatermark' and method 'changeWatermark'");
    target.mSettingWatermark = Utils.castView(view, R.id.setting_watermark, "field 'mSettingWatermark'", Switch.class);
    viewSettingWatermark = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.changeWatermark(isChecked);
      }
    });
    // settings_close, privacy_close and main_home have no field in MainActivity. They are looked
    // up only to receive listeners, and unbind still clears those listeners.
    view = Utils.findRequiredView(source, R.id.settings_close, "method 'closeSettings'");
    viewSettingsClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.closeSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_close, "method 'closeSettings'");
    viewPrivacyClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.closeSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_home, "method 'home'");
    viewMainHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.home();
      }
    });
    // Utils.listOf builds the list in the order given. connecting is looked up only here, while
    // hint_chooser, rate_app and privacy are also bound to their own fields above.
    target.mLabels = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.setting_gravity_label, "field 'mLabels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.setting_swap_label, "field 'mLabels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.hint_chooser, "field 'mLabels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.rate_app, "field 'mLabels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.connecting, "field 'mLabels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.setting_watermark_label, "field 'mLabels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mLabels'", TextView.class));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws here instead of reaching view references that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureView = null;
    target.mRecordBtn = null;
    target.mTimer = null;
    target.mThumb = null;
    target.mChooser = null;
    target.mSettingGravityY = null;
    target.mSettingSwap = null;
    target.mSettingGravity = null;
    target.mSettingsPane = null;
    target.mHintChooser = null;
    target.mRateApp = null;
    target.mPrivacy = null;
    target.mPrivacyPane = null;
    target.mPrivacyWebView = null;
    target.mSettingWatermark = null;
    target.mLabels = null;

    viewTextureView.setOnClickListener(null);
    viewTextureView = null;
    viewRecordBtn.setOnClickListener(null);
    viewRecordBtn = null;
    // The thumbnail had both a click and a long-click listener, so both are removed.
    viewThumb.setOnClickListener(null);
    viewThumb.setOnLongClickListener(null);
    viewThumb = null;
    ((CompoundButton) viewSettingSwap).setOnCheckedChangeListener(null);
    // Each switch listener is removed through a CompoundButton cast, matching how it was set.
    viewSettingSwap = null;
    ((CompoundButton) viewSettingGravity).setOnCheckedChangeListener(null);
    viewSettingGravity = null;
    viewHintChooser.setOnClickListener(null);
    viewHintChooser = null;
    viewRateApp.setOnClickListener(null);
    viewRateApp = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    ((CompoundButton) viewSettingWatermark).setOnCheckedChangeListener(null);
    viewSettingWatermark = null;
    viewSettingsClose.setOnClickListener(null);
    viewSettingsClose = null;
    viewPrivacyClose.setOnClickListener(null);
    viewPrivacyClose = null;
    // main_home is the last listener view; after this the binding holds no views.
    viewMainHome.setOnClickListener(null);
    viewMainHome = null;
  }
}
