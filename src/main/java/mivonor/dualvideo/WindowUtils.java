package mivonor.dualvideo;

import android.view.View;
import android.view.Window;

public final class WindowUtils {

    /** Full screen with the system bars hidden, as BugActivity does on every resume. */
    public static void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private WindowUtils() {
    }
}
