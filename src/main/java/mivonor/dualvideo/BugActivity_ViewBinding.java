/*
 * Connects BugActivity's four TextView fields to views found by id in the given source view.
 * Clicks on the back, home and switch views go to onBugBack, onBugHome and onBugSwitch through
 * debouncing listeners. The constructor fills the target's fields and keeps each clickable view.
 * unbind clears those fields, removes the listeners and drops the kept views, and it works only
 * once per binding.
 */
package mivonor.dualvideo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BugActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private BugActivity target;

  private View viewBugBack;

  private View viewBugHome;

  private View viewBugSwitch;

  public BugActivity_ViewBinding(final BugActivity target, View source) {
    this.target = target;

    View view;
    // The description string only names the field and method in the error raised when the id is
    // absent from source.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bug_back, "field 'mBack' and method 'onBugBack'");
    target.mBack = Utils.castView(view, R.id.bug_back, "field 'mBack'", TextView.class);
    // Kept so that unbind can remove the listener; the title view gets no listener and is not
    // kept.
    viewBugBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onBugBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bug_home, "field 'mHome' and method 'onBugHome'");
    target.mHome = Utils.castView(view, R.id.bug_home, "field 'mHome'", TextView.class);
    viewBugHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onBugHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.bug_switch, "field 'mSwitch' and method 'onBugSwitch'");
    target.mSwitch = Utils.castView(view, R.id.bug_switch, "field 'mSwitch'", TextView.class);
    viewBugSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onBugSwitch();
      }
    });
  }

  @Override
  public void unbind() {
    BugActivity target = this.target;
    // A second unbind throws here instead of reaching the listener views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mHome = null;
    target.mSwitch = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    viewBugBack.setOnClickListener(null);
    viewBugBack = null;
    viewBugHome.setOnClickListener(null);
    viewBugHome = null;
    viewBugSwitch.setOnClickListener(null);
    viewBugSwitch = null;
  }
}
