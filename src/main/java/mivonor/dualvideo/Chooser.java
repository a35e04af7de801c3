/*
 * A circular mode picker built from six mode views inflated from a layout. While collapsed, only
 * the current mode's view is visible. Pressing inside the current mode's sector expands the picker
 * to show all six views and a background. Releasing picks the mode whose angular sector around the
 * centre holds the release point, rotates the whole view by -45 degrees per mode index, and
 * reports the new and previous mode to the listener. setMode changes the mode without callbacks,
 * while setModeAsUser fires both callbacks when the mode really changes.
 */
package mivonor.dualvideo;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class Chooser extends FrameLayout {

    /**
     * onModeChoosing fires when a press expands the picker and, from setModeAsUser, just before
     * onModeChosen. onModeChosen fires on every release from the expanded state, even when the
     * mode is unchanged.
     */
    public interface OnChooserListener {
        void onModeChoosing(Chooser chooser);
        void onModeChosen(Chooser chooser, int newMode, int previousMode);
    }

    private OnChooserListener listener;
    private View background;
    private int mode;
    /**
     * True while only the current mode shows; false between an accepted ACTION_DOWN and the next
     * ACTION_UP.
     */
    private boolean collapsed = true;
    /**
     * Index i shows mode i. The size must match the six ids bound in initViews and the loops that
     * run to 6.
     */
    private View[] modeViews = new View[6];

    public Chooser(Context context) {
        super(context);
        initViews();
    }

    public Chooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Chooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Chooser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_mode_choice, this);
        background = ButterKnife.findById(this, R.id.mode_choice_background);
        modeViews[0] = ButterKnife.findById(this, R.id.mode_choice_1);
        modeViews[1] = ButterKnife.findById(this, R.id.mode_choice_2);
        modeViews[2] = ButterKnife.findById(this, R.id.mode_choice_3);
        modeViews[3] = ButterKnife.findById(this, R.id.mode_choice_4);
        modeViews[4] = ButterKnife.findById(this, R.id.mode_choice_5);
        modeViews[5] = ButterKnife.findById(this, R.id.mode_choice_6);
        mode = 0;
        // Alphas are set at once, without animation, so the picker starts collapsed on mode 0.
        updateAlphas();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (collapsed) {
                    final float centreX = getWidth() / 2f;
                    final float centreY = getHeight() / 2f;
                    final float x = event.getX();
                    final float y = event.getY();
                    // Map the touch angle around the centre to one of the mode sectors
                    final double angle = -Math.atan2(y - centreY, x - centreX);
                    // Sectors are pi/4 wide: right is 0, below-right 1, below 2, below-left 3,
                    // left 4, above-left 5. Straight above, above-right and exact edges fall to
                    // the last branch, which gives 0. For example, a touch 50 px left of and 50 px
                    // below the centre gives angle -3pi/4, about -2.36, which lies between -7pi/8
                    // and -5pi/8, so the candidate is 3.
                    int candidate;
                    if (angle < Math.PI / 8 && angle > - Math.PI / 8)
                        candidate = 0;
                    else if (angle < - Math.PI / 8 && angle > - 3 * Math.PI / 8)
                        candidate = 1;
                    else if (angle < - 3 * Math.PI / 8 && angle > - 5 * Math.PI / 8)
                        candidate = 2;
                    else if (angle < - 5 * Math.PI / 8 && angle > - 7 * Math.PI / 8)
                        candidate = 3;
                    else if (angle > 5 * Math.PI / 8 && angle < 7 * Math.PI / 8)
                        candidate = 5;
                    else if (angle > 7 * Math.PI / 8 || angle < - 7 * Math.PI / 8)
                        candidate = 4;
                    else
                        candidate = 0;
                    // Only a press in the current mode's sector expands the picker. Other presses
                    // are ignored but still consumed, because the method returns true.
                    if (candidate == mode) {
                        collapsed = false;
                        animateModes();
                        if (listener != null)
                            listener.onModeChoosing(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture whose press was accepted can change the mode.
                if (!collapsed) {
                    collapsed = true;
                    int prevMode = mode;
                    final float centreX = getWidth() / 2f;
                    final float centreY = getHeight() / 2f;
                    final float x = event.getX();
                    final float y = event.getY();
                    final double angle = -Math.atan2(y - centreY, x - centreX);
                    // Unlike ACTION_DOWN there is no else branch, so a release above, above-right
                    // or exactly on an edge keeps the current mode. The listener still gets
                    // onModeChosen, with equal new and previous values.
                    if (angle < Math.PI / 8 && angle > - Math.PI / 8)
                        mode = 0;
                    else if (angle < - Math.PI / 8 && angle > - 3 * Math.PI / 8)
                        mode = 1;
                    else if (angle < - 3 * Math.PI / 8 && angle > - 5 * Math.PI / 8)
                        mode = 2;
                    else if (angle < - 5 * Math.PI / 8 && angle > - 7 * Math.PI / 8)
                        mode = 3;
                    else if (angle > 5 * Math.PI / 8 && angle < 7 * Math.PI / 8)
                        mode = 5;
                    else if (angle > 7 * Math.PI / 8 || angle < - 7 * Math.PI / 8)
                        mode = 4;
                    if (listener != null)
                        listener.onModeChosen(this, mode, prevMode);
                    // collapsed is already true here, so the animation hides every view except the
                    // chosen mode and fades out the background.
                    animateModes();
                }
                break;
            default:
                // Moves and other actions get FrameLayout's default handling, and its result is
                // returned.
                return super.onTouchEvent(event);
        }
        return true;
    }

    private void updateAlphas() {
        for (int i = 0; i < 6; i++)
                modeViews[i].setAlpha(collapsed && i != mode ? 0f : 1f);
        background.setAlpha(collapsed ? 0f : 1f);
    }

    public int getMode() {
        return mode;
    }

    /**
     * No range check and no callback. A value outside 0..5 hides every mode view while collapsed,
     * and the view still rotates by -45 times the value.
     */
    public void setMode(int mode) {
        this.mode = mode;
        animateModes();
    }

    public void setModeAsUser(int mode) {
        // Setting the current mode again does nothing, not even a callback.
        if (mode != this.mode) {
            int prevMode = this.mode;
            this.mode = mode;
            animateModes();
            if (listener != null) {
                listener.onModeChoosing(this);
                listener.onModeChosen(this, this.mode, prevMode);
            }
        }
    }

    public void setOnChooserListener(OnChooserListener listener) {
        this.listener = listener;
    }

    private void animateModes() {
        ObjectAnimator anim;
        for (int i = 0; i < 6; i++) {
            // Each view's running alpha animator is kept in its tag and ended, which jumps it to
            // its end value, before a new one starts. This keeps two animators from driving the
            // same alpha.
            if (modeViews[i].getTag() instanceof ObjectAnimator)
                ((ObjectAnimator)modeViews[i].getTag()).end();

            anim = ObjectAnimator.ofFloat(modeViews[i], "alpha", collapsed && i != mode ? 0f : 1f);
            anim.start();
            modeViews[i].setTag(anim);
        }

        // For example, mode 2 rotates the view to -90 degrees. This animator and the background
        // one are not stored, so they are never ended early.
        ObjectAnimator.ofFloat(this, "rotation", -45f * mode).start();
        ObjectAnimator.ofFloat(background, "alpha", collapsed ? 0f : 1f).start();
    }
}
