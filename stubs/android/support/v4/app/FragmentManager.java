package android.support.v4.app;

/** Stand-in for the support library's FragmentManager: hands on to the platform's. */
public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Lookups run in the platform manager, through Host.
     */
    public Fragment findFragmentByTag(String tag) {
        Fragment.Host host = (Fragment.Host) manager.findFragmentByTag(tag);
        return host == null ? null : host.fragment;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
