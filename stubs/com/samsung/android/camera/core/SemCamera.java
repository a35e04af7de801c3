/*
 * No device is driven: each setter only stores its value in a public field that a test can read,
 * and a preview never delivers frames to its texture.
 */
package com.samsung.android.camera.core;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for Samsung's camera device: it keeps what it is told and opens any id, but only one
 * client at a time, as a camera does: open fails while another holds it.
 */
public class SemCamera {

    /** The camera that is open now, or null. */
    public static SemCamera opened;

    public final int id;
    public Parameters parameters = new Parameters();
    public boolean layerOrderSwapped, multiTrack, previewing;
    public int displayOrientation, imageEffect, coordinate1, coordinate2;
    public SurfaceTexture previewTexture;
    public ErrorCallback errorCallback;

    private SemCamera(int id) {
        this.id = id;
    }

    public static synchronized SemCamera open(int id) {
        if (opened != null) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return opened = new SemCamera(id);
    }

    public static void getCameraInfo(int id, CameraInfo info) {
        info.id = id;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setDualEffectLayerOrder(boolean swapped) {
        layerOrderSwapped = swapped;
    }

    public void setMultiTrackModeEnabled(boolean enabled) {
        multiTrack = enabled;
    }

    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void release() {
        synchronized (SemCamera.class) {
            if (opened == this) {
                opened = null;
            }
        }
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public void setDualEffectCoordinate(int coord1, int coord2) {
        coordinate1 = coord1;
        coordinate2 = coord2;
    }

    public void setImageEffect(int effect) {
        imageEffect = effect;
    }

    public interface ErrorCallback {
        void onError(int error, SemCamera camera);
    }

    public static class CameraInfo {
        public int id;
    }

    /** The settings the camera is given. */
    public static class Parameters {
        public int previewWidth, previewHeight;
        public String focusMode;
        public boolean videoStabilization;

        public void setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }

        public void setFocusMode(String mode) {
            focusMode = mode;
        }

        public void setVideoStabilization(boolean enabled) {
            videoStabilization = enabled;
        }
    }
}
