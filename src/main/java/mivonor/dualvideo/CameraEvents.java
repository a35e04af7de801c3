package mivonor.dualvideo;

/**
 * Events of the camera's drawing session, which VideoRecorder reports to its listener.
 */
public final class CameraEvents {

    public interface CameraCallback {
        /** The camera's texture is ready: the camera may open and start its preview. */
        void onCameraReady();

        /** The session is released: a new recorder may be built on the same surface. */
        void onCameraRestored();
    }

    private CameraEvents() {
    }
}
