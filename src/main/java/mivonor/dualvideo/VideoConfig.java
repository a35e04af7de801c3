package mivonor.dualvideo;

import android.util.Size;

/**
 * The size of the recorded video, and of each camera's frame in the preview buffer.
 */
public class VideoConfig {

    private static final VideoConfig INSTANCE = new VideoConfig();

    private final Size videoSize = new Size(1280, 720);

    public static VideoConfig getInstance() {
        return INSTANCE;
    }

    public Size getVideoSize() {
        return videoSize;
    }
}
