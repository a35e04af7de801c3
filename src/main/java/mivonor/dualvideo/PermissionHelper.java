package mivonor.dualvideo;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks for permissions once it is attached and hands the answer to its
 * activity, a PermissionCallback. An answer that arrives while paused (the system's dialog covers
 * the activity) is handed on when it resumes.
 */
public class PermissionHelper extends android.support.v4.app.Fragment {

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] permissions);
    }

    private static final int REQUEST_CODE = 1;

    private String[] permissions;
    private String[] denied;

    /** The helper under this tag, added to the activity if it isn't there yet. */
    public static PermissionHelper create(android.support.v4.app.FragmentActivity activity, String tag) {
        PermissionHelper helper = (PermissionHelper) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (helper == null) {
            helper = new PermissionHelper();
            activity.getSupportFragmentManager().beginTransaction().add(helper, tag).commit();
        }
        return helper;
    }

    public void request(String[] permissions) {
        this.permissions = permissions;
        if (isAdded()) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /** Whether every permission asked for is granted now. */
    public boolean hasAll() {
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        denied = grantResults.length == 0 ? this.permissions : refused.toArray(new String[0]);
        if (isResumed()) {
            deliverAnswer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        deliverAnswer();
    }

    /** Hands a pending answer to the activity. */
    private void deliverAnswer() {
        if (denied != null) {
            PermissionCallback callback = (PermissionCallback) getActivity();
            String[] answer = denied;
            denied = null;
            if (answer.length == 0) {
                callback.onPermissionsGranted();
            } else {
                callback.onPermissionsDenied(answer);
            }
        }
    }
}
