package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Opens and drives the android.hardware.Camera behind the camera renderers.
 */
public class CameraController {
    private final Context context;
    private Camera camera;
    private int cameraId = -1;
    private int orientation;
    private boolean frontFacing;
    public boolean supportsHdPreview;

    public CameraController(Context context) {
        this.context = context;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public void open(int facing) {
        release();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
            camera = null;
            return;
        }
        cameraId = id;
        if (id < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info);
            orientation = info.orientation;
            frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            frontFacing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        supportsHdPreview = false;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == 1280 && size.height == 720) {
                    supportsHdPreview = true;
                }
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public void setPreviewSize(int width, int height) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
        }
    }

    public void startPreviewWithTexture(SurfaceTexture texture, Camera.PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            LogUtil.logException(e);
        }
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }
}
