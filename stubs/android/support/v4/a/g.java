package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/** Stand-in for the support library's Fragment: hands on to the platform's Fragment. */
public class g extends Fragment {

    /** setRetainInstance. */
    public void b(boolean retain) {
        setRetainInstance(retain);
    }

    /** getActivity. */
    public final Activity c() {
        return getActivity();
    }

    /** startActivity. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** onResume. */
    public void l() {
    }

    /** onPause. */
    public void m() {
    }

    @Override
    public void onResume() {
        super.onResume();
        l();
    }

    @Override
    public void onPause() {
        super.onPause();
        m();
    }
}
