package android.support.v4.a;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity: hands on to the platform's Activity. */
public class h extends Activity {

    /** The fragment manager. */
    public n e() {
        return new n(getFragmentManager());
    }
}
