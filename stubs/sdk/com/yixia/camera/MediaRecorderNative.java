// Stand-in for the Yixia recorder SDK's com.yixia.camera.MediaRecorderNative (a native recorder no registry
// serves): the camera display is the app's own BeautyCameraRenderer on a preview surface added to the given
// layout; recording writes one part file per take into the output directory, as the SDK does.
package com.yixia.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.BaseCameraRenderer;
import unnamed.BeautyCameraRenderer;
import unnamed.DisplayRotation;

public class MediaRecorderNative extends MediaRecorderBase {
    public BaseCameraRenderer mCameraDisplay;
    private final FrameLayout container;
    private final PreviewSurfaceView surfaceView;
    private MediaObject mediaObject;
    private String arPath;
    private boolean audioRecord = true;
    private boolean flashOn;

    public MediaRecorderNative(Context context, boolean hd, FrameLayout container) {
        this(context, hd, container, VIDEO_WIDTH_1280, VIDEO_HEIGHT_720);
    }

    /** hd keeps the given frame size; otherwise frames are 640x480. */
    public MediaRecorderNative(Context context, boolean hd, FrameLayout container, int width, int height) {
        this.container = container;
        surfaceView = new PreviewSurfaceView(context);
        mCameraDisplay = new BeautyCameraRenderer(context, surfaceView, Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (hd) {
            mCameraDisplay.setFrameSize(Math.min(width, height), Math.max(width, height), true);
        } else {
            mCameraDisplay.setFrameSize(VIDEO_HEIGHT_480, VIDEO_WIDTH_640, true);
        }
        mCameraDisplay.setBeautyEnabled(true);
        if (container != null) {
            container.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setArPath(String path) {
        arPath = path;
        mCameraDisplay.setStickerMode(path != null);
        mCameraDisplay.setStickerPath(path);
    }

    /** The game's AR effect (a game sets it and later restores the previous one). */
    public void setArPath(String path, boolean fromGame) {
        setArPath(path);
    }

    public String getArPath() {
        return arPath;
    }

    public void switchFilter(int filter) {
        mCameraDisplay.setFilterType(filter);
    }

    public void startPreview() {
        DisplayRotation.start(surfaceView.getContext());
        mCameraDisplay.resume();
    }

    public void stopPreview() {
        DisplayRotation.stop(surfaceView.getContext());
        mCameraDisplay.pause();
    }

    public void release() {
        if (mediaObject != null && mediaObject.getCurrentPart() != null && mediaObject.getCurrentPart().recording) {
            stopRecord();
        }
        mCameraDisplay.destroy();
        if (container != null) {
            container.removeView(surfaceView);
        }
    }

    /** Turns the torch on or off; returns the icon level (1 on, 0 off). */
    public int toggleFlashMode() {
        setFlash(!flashOn);
        return flashOn ? 1 : 0;
    }

    public void closeFlashMode() {
        setFlash(false);
    }

    private void setFlash(boolean on) {
        Camera camera = mCameraDisplay.cameraController.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes == null || modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashOn = on;
        }
    }

    public void switchCamera() {
        flashOn = false;
        mCameraDisplay.switchCamera();
    }

    public void setFillDataAble(boolean enabled) {
        mCameraDisplay.setExternalCaptureEnabled(enabled);
    }

    public void setBeauty(int param, float level) {
        mCameraDisplay.setBeautyParam(param, level);
    }

    public void setAudioRecord(boolean audioRecord) {
        this.audioRecord = audioRecord;
    }

    public boolean isAudioRecord() {
        return audioRecord;
    }

    public MediaObject setOutputDirectory(long key, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        mediaObject = new MediaObject(folder.getPath());
        return mediaObject;
    }

    public MediaObject.MediaPart startRecord() {
        if (mediaObject == null) {
            return null;
        }
        MediaObject.MediaPart part = mediaObject.buildMediaPart();
        part.recording = true;
        writePart(part);
        return part;
    }

    public void stopRecord() {
        MediaObject.MediaPart part = mediaObject == null ? null : mediaObject.getCurrentPart();
        if (part != null && part.recording) {
            part.endTime = SystemClock.elapsedRealtime();
            part.recording = false;
            writePart(part);
        }
    }

    private void writePart(MediaObject.MediaPart part) {
        try (FileOutputStream out = new FileOutputStream(part.mediaPath)) {
            out.write(("part " + part.index + " " + part.getDuration() + "ms audio=" + audioRecord + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            part.mediaPath = null;
        }
    }
}
