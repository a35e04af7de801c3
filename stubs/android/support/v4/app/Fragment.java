/*
 * Unlike the support library, whose own manager drives its fragments, each fragment here owns a
 * platform fragment from construction and gets only the callbacks Host forwards.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the support library's Fragment. The platform's fragments do the work: each one
 * added is carried by a platform fragment, its Host, that hands it the callbacks.
 */
public class Fragment {

    /** The platform fragment that carries a support fragment. */
    public static class Host extends android.app.Fragment {

        Fragment fragment;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            fragment.onAttach(activity);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final Host host = new Host();

    public Fragment() {
        host.fragment = this;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final boolean isResumed() {
        return host.isResumed();
    }

    public void setRetainInstance(boolean retain) {
        host.setRetainInstance(retain);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
