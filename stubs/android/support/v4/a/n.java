package android.support.v4.a;

import android.app.FragmentManager;

/** Stand-in for the support library's FragmentManager: hands on to the platform's. */
public class n {

    private final FragmentManager manager;

    n(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag. */
    public g a(String tag) {
        return (g) manager.findFragmentByTag(tag);
    }

    /** beginTransaction. */
    public q a() {
        return new q(manager.beginTransaction());
    }
}
