/*
 * Shows an error screen whose title is the text passed in the launching intent's EXTRA_TITLE, with
 * three text buttons. One button only finishes. One finishes and starts MainActivity again. One
 * opens the app's page in system settings, and MainActivity starts again when that screen returns.
 * ButterKnife binds the views in onCreate, and each click handler hides all three buttons and
 * replaces the title with a follow-up message. onResume puts the window into sticky immersive full
 * screen.
 */
package mivonor.dualvideo;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class BugActivity extends android.support.v4.app.FragmentActivity {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.bug_back)
    TextView mBack;

    @BindView(R.id.bug_home)
    TextView mHome;

    @BindView(R.id.bug_switch)
    TextView mSwitch;

    @OnClick(R.id.bug_home)
    public void onBugHome() {
        // finish() only requests the end of the activity, so the view changes below still run and
        // the goodbye text shows until the window closes.
        finish();
        mSwitch.setVisibility(View.GONE);
        mHome.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);
        mTitle.setText(getString(R.string.error_goodbye));
    }

    @OnClick(R.id.bug_back)
    public void onBugBack() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
        mSwitch.setVisibility(View.GONE);
        mHome.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);
        mTitle.setText(getString(R.string.error_restart));
    }

    @OnClick(R.id.bug_switch)
    public void onBugSwitch() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // onActivityResult never checks request code 101, so any result coming back relaunches
        // MainActivity.
        startActivityForResult(intent, 101);
        mSwitch.setVisibility(View.GONE);
        mHome.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);
        mTitle.setText(getString(R.string.error_config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug);
        // Binding must come before the field uses below, because until then the four TextView
        // fields are null.
        ButterKnife.bind(this);

        Typeface mMiniSystem = Typeface.createFromAsset(getAssets(), "minisystem.otf");

        // The title is whatever the launcher put in EXTRA_TITLE; CameraFragment passes the
        // exception's toString().
        mTitle.setText(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        mTitle.setTypeface(mMiniSystem);
        mBack.setTypeface(mMiniSystem);
        mHome.setTypeface(mMiniSystem);
        mSwitch.setTypeface(mMiniSystem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every request code and result code, for example on return from the
        // settings page opened by onBugSwitch.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays content out as if the bars were hidden.
        // IMMERSIVE_STICKY lets a swipe show the bars only for a while. The flags are set in
        // onResume so they are applied again each time the activity comes back.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
