/*
 * Launches the app as installed from Play on a 731 by 411 dp landscape screen with native
 * graphics, walks the view tree to print each visible control's state, and renders the window into
 * a PNG.
 */
package mivonor.dualvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as installed from Play: the host grants the permissions and gives the preview its
 * surface; prints each visible control and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.start(Host.PLAY).get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // A new ARGB_8888 bitmap starts fully transparent, so drawing it over black fills whatever
        // the views leave undrawn.
        Bitmap views = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(views));
        // The host draws no camera frames: the preview is left black.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        new Canvas(bitmap).drawBitmap(views, 0, 0, null);
        // The path is relative to the working directory; FileOutputStream fails if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }

    private static void print(View view) {
        // The settings and privacy panes wait off the screen.
        if (view.getVisibility() != View.VISIBLE || view.getTranslationX() != 0) {
            return;
        }
        // Views without an id print with an empty name, since getResourceEntryName would throw for
        // NO_ID.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // CompoundButton is tested before TextView because it is one, and would otherwise print
        // its text instead of on or off.
        if (view instanceof CompoundButton) {
            System.out.println(name + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof SeekBar) {
            System.out.println(name + ": " + ((SeekBar) view).getProgress());
        } else if (view instanceof TextView) {
            System.out.println(name + ": " + ((TextView) view).getText());
        } else if (view instanceof Chooser) {
            System.out.println(name + ": mode " + ((Chooser) view).getMode());
        }
        // A Chooser prints only its mode; its children are not walked.
        if (view instanceof ViewGroup && !(view instanceof Chooser)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
