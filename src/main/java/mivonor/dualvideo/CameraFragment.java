/*
 * Opens a Samsung SemCamera by a stored id, sets it up for continuous-focus, stabilised video
 * preview sized from VideoConfig, and streams the preview into a SurfaceTexture supplied by the
 * caller. Callers must call setCameraId and setSurfaceTexture before openCamera. A one-permit
 * semaphore keeps opening and closing from overlapping, and the camera reference together with the
 * cameraOpened flag makes a repeat open return early. Any exception while opening starts
 * BugActivity with the exception text and finishes the host activity.
 */
package mivonor.dualvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.TextureView;

import com.samsung.android.camera.core.SemCamera;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends android.support.v4.app.Fragment {

    /**
     * setRetainInstance keeps this instance, and with it the camera fields, across configuration
     * changes of the host activity.
     */
    public static CameraFragment newInstance() {
        CameraFragment fragment = new CameraFragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    private SemCamera camera;
    private SemCamera.Parameters cameraParameters;
    private SemCamera.CameraInfo cameraInfo = new SemCamera.CameraInfo();
    private Size previewSize;
    /**
     * There is a single permit: openCamera holds it while opening and configuring, and closeCamera
     * holds it while releasing.
     */
    private Semaphore cameraLock = new Semaphore(1);
    private boolean cameraOpened = false;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private int cameraId;

    /**
     * Packs two corners into ints: x sits in the low 15 bits (masked to 0..32767), y is shifted
     * left by 15, and bit 31 is set for front. For example, left 0, top 0, width 1920, height 1080
     * with front true gives coord1 = 1<<31 and coord2 = 1920 | 1080<<15 = 35391360.
     */
    private void setDualEffectRegion(float left, float top, float width, float height, boolean front) {
        int coord1 = ((int) left) & 0x7fff | ((int) top) << 15;
        int coord2 = ((int) (left + width)) & 0x7fff | ((int) (top + height)) << 15;
        if (front)
            coord1 |= 1 << 31;
        camera.setDualEffectCoordinate(coord1, coord2);
    }

    public void openCamera() {
        final Activity activity = getActivity();

        // With no host, or a host that is finishing, the call returns at once.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Calling this again while the camera is open does nothing.
        if (camera != null && cameraOpened)
            return;

        boolean locked = false;
        try {
            // Waits up to 2.5 seconds for a closeCamera in progress. A timeout becomes an
            // exception and takes the error path below.
            locked = cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS);
            if (!locked) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // cameraId is used for both open and getCameraInfo, so the two stay in step.
            camera = SemCamera.open(cameraId);
            SemCamera.getCameraInfo(cameraId, cameraInfo);
            cameraParameters = camera.getParameters();
            // The camera's preview size is set to the single video size from VideoConfig.
            cameraParameters.setPreviewSize(VideoConfig.getInstance().getVideoSize().getWidth(), VideoConfig.getInstance().getVideoSize().getHeight());
            cameraParameters.setFocusMode("continuous-video");
            cameraParameters.setVideoStabilization(true);
            camera.setParameters(cameraParameters);
            camera.setDualEffectLayerOrder(false);
            camera.setMultiTrackModeEnabled(true);
            camera.setDisplayOrientation(0);
            // The permit is given back once the camera is configured, before the preview starts.
            // locked is cleared so the catch block does not release it a second time.
            cameraLock.release();
            locked = false;
            cameraOpened = true;

            // The buffer is three video widths wide and one video height tall, so a 1280x720 video
            // gives a 3840x720 surface.
            previewSize = new Size(VideoConfig.getInstance().getVideoSize().getWidth() * 3,
                    VideoConfig.getInstance().getVideoSize().getHeight());
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            camera.setErrorCallback(new SemCamera.ErrorCallback() {
                @Override
                public void onError(int i, SemCamera semCamera) {
                    // do nothing
                }
            });
            // The dual-effect region runs from the origin to the full video size, with the front
            // flag set.
            setDualEffectRegion(0, 0, VideoConfig.getInstance().getVideoSize().getWidth(),
                    VideoConfig.getInstance().getVideoSize().getHeight(), true);
            camera.setImageEffect(214);
        } catch (Exception e) {
            // A failure while the lock is held gives it back, so that closeCamera can take it.
            if (locked)
                cameraLock.release();
            // The exception text becomes the BugActivity title through EXTRA_TITLE.
            Intent intent = new Intent(activity, BugActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, e.toString());
            startActivity(intent);
            activity.finish();
        }
    }

    public void closeCamera() {
        try {
            // Waits with no timeout until any open in progress hands back the permit.
            cameraLock.acquire();
            // A null camera means there is nothing to release, so calling this again changes
            // nothing.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                cameraOpened = false;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.");
        } finally {
            cameraLock.release();
        }
    }

    public void setSurfaceTexture(SurfaceTexture surface) {
        surfaceTexture = surface;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Whether the fragment is added to its activity. */
    public boolean isReady() {
        return isAdded();
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Does nothing while the camera is closed: camera is null after closeCamera or a failed open.
     */
    public void setDualEffectLayerOrder(boolean swap) {
        if (camera != null)
            camera.setDualEffectLayerOrder(swap);
    }

    @Override
    public void onResume() {
            super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
