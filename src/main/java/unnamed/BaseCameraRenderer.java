/*
 * Drives a GLSurfaceView camera preview through OpenGL ES 2.0 and a chain of native face-tracking,
 * beautify, sticker and filter engines, leaving the per-frame work to subclasses through
 * initSurface and processFrame. The view draws only on request, so the frame-available and preview
 * callbacks call requestRender, and onDrawFrame then latches the camera image, runs processFrame,
 * may read back a snapshot, and draws outputTexture to the screen. Camera switches and size
 * changes set transitioning, which makes onDrawFrame and both callbacks skip work until
 * resetFrameBuffers or recreateTextures clears it. The human-action model loads on a separate
 * thread, while the other engines are created on the GL thread in onSurfaceCreated.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STCommon;
import com.sensetime.stmobile.STFaceAttribute;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileFaceAttributeNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceAction;
import com.belvilor.filter.OGJNIWrapper;
import com.yixia.camera.MediaRecorderBase;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Subclasses must create the camera texture and SurfaceTexture and start the preview in
 * initSurface, and leave the texture to show in outputTexture when processFrame returns, because
 * onDrawFrame draws and snapshots exactly that id.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class BaseCameraRenderer implements GLSurfaceView.Renderer {

    private Context context;
    private GLSurfaceView glView;

    public CameraController cameraController;
    protected GlRenderHelper renderHelper;
    protected int cameraFacing;

    private int viewHeight;
    private int viewWidth;

    private HumanActionListener humanActionListener;
    protected SurfaceTexture surfaceTexture;
    protected OGJNIWrapper filter;

    /**
     * -1 marks that no camera texture exists; releaseCameraTexture deletes only a real id and
     * restores -1, and the subclass's initSurface creates a new texture only when it sees -1.
     */
    protected int cameraTextureId = -1;
    /**
     * Each array holds one GL texture id, created lazily at imageWidth x imageHeight by
     * onDrawFrame and deleted and nulled by releaseOutputTextures, so the next frame recreates
     * them at the current size.
     */
    protected int[] textureIds;
    protected int[] outputTextureIds;

    protected FrameListener frameListener;
    protected FacesListener facesListener;
    protected FaceListener faceListener;

    protected STHumanAction humanAction = new STHumanAction();
    protected STBeautifyNative beautifier = new STBeautifyNative();
    protected STMobileStickerNative stickerEngine = new STMobileStickerNative();
    protected STMobileHumanActionNative humanActionEngine = new STMobileHumanActionNative();
    protected STMobileFaceAttributeNative faceAttributeEngine = new STMobileFaceAttributeNative();

    /**
     * Set while the camera is reopened or resized; onDrawFrame, frameAvailableListener and
     * previewCallback all do nothing while it is true.
     */
    private boolean transitioning = false;
    protected boolean externalCaptureEnabled;
    protected boolean stickerMode = false;
    protected boolean beautyEnabled = false;
    protected boolean attributeEnabled = false;
    protected boolean humanActionInited = false;

    protected int filterType = 0;
    /**
     * Bit mask handed to humanActionDetect every frame; only applyTriggerAction writes it.
     */
    protected int triggerActionFlags = 0;
    /**
     * Texture that onDrawFrame shows; processFrame replaces it stage by stage as each stage
     * succeeds, and -1 means none.
     */
    protected int outputTexture = -1;
    protected String stickerPath;
    protected byte[] rotatedFrame;
    protected byte[] previewFrame;
    /**
     * True between pause and resume; the surface callbacks and the subclass's processing stages
     * check it to skip work while the camera is released.
     */
    protected boolean released = false;
    protected byte[] outputFrame;
    protected ByteBuffer readBuffer;
    protected byte[] spareBuffer;
    protected int imageWidth;
    protected int imageHeight;
    protected int renderFlags;

    /**
     * Set by requestSnapshot and consumed by the next drawn frame, so several requests before one
     * frame yield one snapshot.
     */
    private boolean snapshotRequested;

    //消息处理器
    private Handler callbackHandler;
    /**
     * Guards native model creation on the loader thread; humanActionInited is read elsewhere
     * without taking this lock.
     */
    private Object humanActionLock = new Object();

    public BaseCameraRenderer(Context context, GLSurfaceView glView, int cameraType) {

        this.context = context;
        cameraFacing = cameraType;
        this.glView = glView;
        cameraController = new CameraController(context);

        // The client version must be set before setRenderer and the render mode only after it, as
        // GLSurfaceView requires; with RENDERMODE_WHEN_DIRTY a frame is drawn only after
        // requestRender.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(this);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.renderHelper = new GlRenderHelper();

        //在后台线程加载人脸检测模型
        startHumanActionInit();
        // Unlike the human-action model, the face-attribute model is created synchronously on the
        // constructing thread.
        initFaceAttributes();
    }

    public void setFaceListener(FaceListener faceListener) {
        this.faceListener = faceListener;
    }

    public void setExternalCaptureEnabled(boolean externalCaptureEnabled) {
        this.externalCaptureEnabled = externalCaptureEnabled;
    }

    public void setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
        // Beauty and attribute detection both need face points, so either one being on adds the
        // extra trigger bits.
        applyTriggerAction(this.beautyEnabled | attributeEnabled, this.stickerEngine.getTriggerAction());
    }

    public void setAttributeEnabled(boolean attributeEnabled) {
        this.attributeEnabled = attributeEnabled;
        applyTriggerAction(beautyEnabled | this.attributeEnabled, this.stickerEngine.getTriggerAction());
    }

    public void setStickerMode(boolean stickerMode) {
        this.stickerMode = stickerMode;
        // Turning sticker mode on does not recompute the flags; they take in the sticker's trigger
        // bits only when setStickerPath or initStickers runs.
        if (!stickerMode) {
            applyTriggerAction(beautyEnabled | attributeEnabled, this.stickerEngine.getTriggerAction());
        }
    }

    public void setFilterType(int filter) {
        this.filterType = filter;
        if (this.filter != null) {
            //更新滤镜
            this.filter.setFilter(this.filterType);
        }
    }

    public void requestSnapshot() {
        this.snapshotRequested = true;
    }

    public void setCallbackHandler(Handler pr) {
        this.callbackHandler = pr;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // While released (after pause) the whole GL and engine setup is skipped.
        if (!released) {
            GLES20.glEnable(GLES20.GL_DITHER);
            //设置了清屏颜色
            GLES20.glClearColor(0, 0, 0, 0);
            // 深度测试
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // The camera is opened before initSurface, which needs it, and before initBeautify, so
            // the beautifier is sized with any image size setupCamera just set.
            setupCamera();
            if (cameraController.getCamera() != null) {
                initSurface();
            }
            initBeautify();
            initStickers();
        }
    }

    private void initFaceAttributes() {
        faceAttributeEngine.createInstance(ModelPathProvider.getFaceAttributeModelPath(context));
    }

    private void startHumanActionInit() {
        new Thread(HumanActionInitTask.create(this)).start();
    }

    /**
     * Runs on the loader thread; humanActionInited becomes true only when createInstance returns
     * 0, so on failure the extra parameter is never set and the stickerPath-only detection path in
     * processFrame stays off.
     */
    final void initHumanAction() {

        synchronized (this.humanActionLock) {
            int result = humanActionEngine.createInstance(ModelPathProvider.getHumanActionModelPath(context), 496);
            if (result == 0) {
                this.humanActionInited = true;
                humanActionEngine.setParam(2, 0.35f);
            }
        }
    }

    private void initStickers() {
        // Creates the sticker engine with whatever stickerPath holds at that moment, which is null
        // after pause, then recomputes the flags from the engine's trigger.
        this.stickerEngine.createInstance(this.stickerPath);
        applyTriggerAction(beautyEnabled | attributeEnabled, this.stickerEngine.getTriggerAction());
    }

    private void initBeautify() {
        // The engine is sized height first, then width, and the stored levels are applied only
        // when creation returns 0.
        int result = beautifier.createInstance(imageHeight, imageWidth);

        if (result == 0) {
            // Each level is kept as a string preference and parsed here; parseFloat throws
            // NumberFormatException if a stored value is not a number.
            float beautyLevel = Float.parseFloat(PrefsUtil.getString("flag_beauty_level", "0.74"));
            float whitenLevel = Float.parseFloat(PrefsUtil.getString("flag_whiten_level", "0.30"));
            float eyeLevel = Float.parseFloat(PrefsUtil.getString("flag_eye_level", "0.13"));
            float faceLevel = Float.parseFloat(PrefsUtil.getString("flag_face_level", "0.10"));
            float reddenLevel = Float.parseFloat(PrefsUtil.getString("flag_redden_level", "0.36"));
            float shrinkLevel = Float.parseFloat(PrefsUtil.getString("flag_shrink_level", "0.10"));
            beautifier.setParam(3, beautyLevel);
            beautifier.setParam(4, whitenLevel);
            beautifier.setParam(5, eyeLevel);
            beautifier.setParam(6, faceLevel);
            beautifier.setParam(1, reddenLevel);
            beautifier.setParam(7, shrinkLevel);
        }
    }

    /**
     * The sticker's trigger bits count only in sticker mode with a sticker set; needsFace then ORs
     * in the low six bits (0x3F). Example: a trigger of 0x100 with sticker mode on, a path set and
     * beauty on gives 0x13F; with sticker mode off it gives 0x3F.
     */
    private void applyTriggerAction(boolean needsFace, int trigger) {
        //只有贴纸模式且已设置贴纸时才使用贴纸的触发动作
        if (!this.stickerMode || this.stickerPath == null) {
            trigger = 0;
        }
        if (needsFace) {
            this.triggerActionFlags = trigger | 1 | 2 | 4 | 8 | 0x10 | 0x20;
        } else {
            this.triggerActionFlags = trigger;
        }
    }

    /**
     * Uses the faces from the last humanAction, so nothing happens unless attribute detection is
     * on and at least one face was found; data is read as imageWidth x imageHeight in the given
     * format.
     */
    protected void detectFaceAttributes(byte[] data, int format) {
        if (this.humanAction == null || data == null || data.length <= 0) {
            return;
        }

        STMobile106[] faces = this.humanAction.getMobileFaces();
        if (attributeEnabled && faces != null && faces.length != 0) {
            STFaceAttribute[] attributes = new STFaceAttribute[faces.length];
            faceAttributeEngine.detect(data, format, imageWidth, imageHeight, faces, attributes);
        }
    }

    public void setBeautyParam(int param, float value) {
        beautifier.setParam(param, value);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (!released) {
            this.updateViewport(width, height);
            this.renderHelper.setImageSize(imageWidth, imageHeight);
        }
    }

    /**
     * The view size is stored because onDrawFrame restores this viewport every frame and
     * resetFrameBuffers reuses it for renderHelper.
     */
    private void updateViewport(int width, int height) {
        //记录View的高度和宽度
        this.viewHeight = height;
        this.viewWidth = width;
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        this.renderHelper.setDisplaySize(this.viewWidth, this.viewHeight, imageWidth, imageHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // No frame is processed while transitioning or while no camera is open.
        if (!transitioning && cameraController.getCamera() != null) {
            // Both textures are created here, on the GL thread and before processFrame runs, so
            // subclasses can rely on textureIds[0] and outputTextureIds[0] existing.
            if (textureIds == null) {
                textureIds = new int[1];
                GlHelper.createEmptyTexture(imageWidth, imageHeight, textureIds, GLES20.GL_TEXTURE_2D);
            }

            if (this.outputTextureIds == null) {
                this.outputTextureIds = new int[1];
                GlHelper.createEmptyTexture(imageWidth, imageHeight, this.outputTextureIds, GLES20.GL_TEXTURE_2D);
            }

            if (this.surfaceTexture != null) {
                //更新纹理图像
                this.surfaceTexture.updateTexImage();
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                this.processFrame(gl);

                // The snapshot reads outputTexture after processing and before the screen draw, so
                // it holds the processed image.
                if (this.snapshotRequested) {
                    this.captureSnapshot(this.outputTexture);
                    this.snapshotRequested = false;
                }

                //重新设置视口
                GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                // The viewport has just been restored to the view size so this screen pass covers
                // the whole view, whatever size processing drew at.
                this.renderHelper.drawFrame(this.outputTexture);
            }
        }
    }

    /**
     * Steps the display direction back by one: a direction d of 1 or more gives d - 1, while for 0
     * the difference is negative and 0 XOR 3 gives 3. So 2 yields 1 and 0 yields 3.
     */
    protected int getSensorRotation() {
        int rotation = DisplayRotation.getDirection();
        //方向减1，为0时换成3
        int f = rotation - 1;
        if (f < 0) {
            f = rotation ^ 3;
        }
        return f;
    }

    /**
     * Returns 1 only for the back camera mounted at 90 degrees; the front camera, a back camera at
     * 270 and any other orientation keep 3. previewCallback uses this to rotate raw preview
     * frames.
     */
    private int getPreviewRotation() {
        int rotation = 3;

        if (this.cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && this.cameraController.getOrientation() == 90) {
                rotation = 1;
            } else if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && this.cameraController.getOrientation() == 270) {
                //保持默认值
            }
        }
        return rotation;
    }

    /**
     * Starts from getSensorRotation; for the front camera 1 and 3 swap, so a sensor value of 1
     * returns 3 and 3 returns 1, while 0 and 2 pass through, as every value does for the back
     * camera.
     */
    protected int getOutputRotation() {
        int rotation = 3;
        int sensorRotation = this.getSensorRotation();

        if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //前置摄像头水平翻转，1和3互换
            if (sensorRotation == 1) {
                return rotation;
            }
            if (sensorRotation == 3) {
                return 1;
            }
        }
        rotation = sensorRotation;
        return rotation;
    }

    /**
     * The sticker is swapped in the engine first so getTriggerAction reports the new sticker's
     * triggers when the flags are recomputed; a null path drops the trigger bits.
     */
    public void setStickerPath(String path) {
        //贴纸的路径
        stickerPath = path;
        stickerEngine.changeSticker(stickerPath);
        applyTriggerAction(beautyEnabled | attributeEnabled, stickerEngine.getTriggerAction());
    }

    public int getTriggerAction() {
        return stickerEngine.getTriggerAction();
    }

    /**
     * 打开Camera
     */
    private synchronized void setupCamera() {
        // Synchronized because it is reached from the GL thread in onSurfaceCreated and from the
        // caller of resume; with a camera already open a call does nothing.
        if (this.cameraController.getCamera() == null) {
            //只有一个摄像头时使用后置
            if (this.cameraController.getCameraCount() == 1) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            this.cameraController.open(this.cameraFacing);

            //不支持HD预览时按480x640设置
            if (!cameraController.supportsHdPreview) {
                // Without HD preview imageWidth takes VIDEO_HEIGHT_480 and imageHeight
                // VIDEO_WIDTH_640; otherwise both keep what setFrameSize stored.
                imageWidth = MediaRecorderBase.VIDEO_HEIGHT_480;
                imageHeight = MediaRecorderBase.VIDEO_WIDTH_640;
            }
        }
    }

    /**
     * Clears released before reopening so the surface callbacks and processing stages run again;
     * requestRender is needed because the view draws only on request.
     */
    public void resume() {
        this.released = false;
        this.setupCamera();
        this.glView.forceLayout();
        this.glView.requestRender();
    }

    /**
     * Dropping stickerPath makes applyTriggerAction ignore sticker triggers until a new path is
     * set; GL resources are kept and only the camera is released.
     */
    public void pause() {
        this.stickerPath = null;
        this.released = true;
        this.cameraController.release();
    }

    public void destroy() {
        // The task runs on the GL thread, where the filter's textures are released with the engines.
        this.glView.queueEvent(PreviewStartTask.create(this));
    }

    /**
     * Toggles facing with 1 - facing, which swaps CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT
     * (1); with one camera or a switch in progress it returns the current facing unchanged.
     */
    public int switchCamera() {
        if (Camera.getNumberOfCameras() != 1 && !this.transitioning) {
            this.cameraFacing = 1 - this.cameraFacing;
            // transitioning is set before the new camera opens so draws and callbacks stay idle
            // until it is cleared.
            this.transitioning = true;
            this.cameraController.open(this.cameraFacing);
            //在GL渲染线程上执行
            this.glView.queueEvent(PreviewStopTask.forRenderer(this));
            this.glView.requestRender();
            return this.cameraFacing;
        }
        return this.cameraFacing;
    }

    /**
     * Tears down in order: filter, native engines, CPU buffers, GL textures, SurfaceTexture, then
     * the render helper; it makes GL calls, so it needs the GL thread's context.
     */
    final void releaseEngines() {
        this.releaseFilter();
        this.stickerEngine.destroyInstance();
        this.beautifier.destroyBeautify();
        this.humanActionEngine.destroyInstance();
        this.faceAttributeEngine.destroyInstance();
        this.rotatedFrame = null;
        this.previewFrame = null;
        this.outputFrame = null;
        this.spareBuffer = null;

        if (this.readBuffer != null) {
            ((Buffer) this.readBuffer).clear();
        }

        this.readBuffer = null;
        this.releaseTextures();

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }
        this.renderHelper.destroy();
    }

    /**
     * filterType drops to 0 either way; filterInited clears only when a filter existed, letting
     * processFrame build a fresh one once a positive type is set again.
     */
    private void releaseFilter() {
        this.filterType = 0;
        if (this.filter != null) {
            this.filter.releaseTexureID(this.outputTexture);
            this.filter.cleanup();
            this.filter = null;
            this.outputTexture = -1;
            this.filterInited = false;
        }
    }

    private void releaseTextures() {
        this.releaseCameraTexture();
        this.releaseOutputTextures();
    }

    private void releaseCameraTexture() {
        if (this.cameraTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.cameraTextureId}, 0);
        }
        this.cameraTextureId = -1;
    }

    private void releaseOutputTextures() {
        if (this.textureIds != null) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds = null;
        }

        if (this.outputTextureIds != null) {
            GLES20.glDeleteTextures(1, this.outputTextureIds, 0);
            this.outputTextureIds = null;
        }
    }

    /**
     * Nulling the CPU buffers and output textures makes processFrame, previewCallback and
     * onDrawFrame reallocate them at the current imageWidth x imageHeight, while the camera
     * texture is kept and initSurface restarts the preview on it. transitioning is cleared only
     * after the sizes are pushed to renderHelper, so the next frame sees consistent sizes.
     */
    final void resetFrameBuffers() {
        this.rotatedFrame = null;
        this.previewFrame = null;
        this.outputFrame = null;
        this.spareBuffer = null;

        if (this.readBuffer != null) {
            ((Buffer) this.readBuffer).clear();
        }

        this.readBuffer = null;
        this.releaseOutputTextures();
        if (this.cameraController.getCamera() != null) {
            this.initSurface();
        }

        this.renderHelper.setImageSize(this.imageWidth, this.imageHeight);
        this.renderHelper.setDisplaySize(this.viewWidth, this.viewHeight, this.imageWidth, this.imageHeight);
        this.transitioning = false;
        this.glView.requestRender();
    }

    /**
     * Unlike resetFrameBuffers it also deletes the camera texture, so initSurface creates a new
     * texture and SurfaceTexture, but it keeps the CPU buffers and requests no render.
     */
    final void recreateTextures() {
        this.releaseTextures();
        if (this.cameraController.getCamera() != null) {
            this.initSurface();
        }
        this.transitioning = false;
    }

    /**
     * The new size is always stored; force skips the restart so the value waits for the next
     * camera setup. Otherwise, with an open camera, not paused and no restart under way, the
     * preview stops and a task is queued on the GL thread.
     */
    public void setFrameSize(int width, int height, boolean force) {
        //设置宽
        this.imageWidth = width;
        //设置高
        this.imageHeight = height;
        if (!force &&
                this.cameraController.getCamera() != null &&
                !this.transitioning &&
                !this.released) {
            this.transitioning = true;
            //停止预览，在GL线程中重新设置
            this.cameraController.stopPreview();
            this.glView.queueEvent(PreviewCaptureTask.forRenderer(this));
        }
    }

    protected abstract void initSurface();

    protected abstract void processFrame(GL10 gl);

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setFacesListener(FacesListener facesListener) {
        this.facesListener = facesListener;
    }

    public void setHumanActionListener(HumanActionListener listener) {
        this.humanActionListener = listener;
    }

    /**
     * A null or empty array yields exactly one call with null; otherwise the listener gets one
     * call per action in array order, and with no listener nothing happens.
     */
    protected void dispatchHumanAction(STMobileFaceAction[] actions) {
        if (this.humanActionListener != null) {
            if (actions == null || actions.length == 0) {
                this.humanActionListener.onHumanAction(null);
                return;
            }

            for (STMobileFaceAction action : actions) {
                this.humanActionListener.onHumanAction(action);
            }

        }
    }

    //读取纹理像素并发送给回调Handler
    private void captureSnapshot(int input) {
        // Holds 4 bytes per pixel, e.g. 480 x 640 gives 1,228,800 bytes; after readPixels fills it
        // the position is reset so the receiver reads from the start.
        ByteBuffer result = ByteBuffer.allocate(this.imageHeight * this.imageWidth * 4);
        this.renderHelper.readPixels(input, result);
        ((Buffer) result).position(0);

        // Message.obtain binds the message to callbackHandler, so a handler must be set before a
        // snapshot is requested; it receives what 10000, the buffer as obj and the size under
        // imageWidth and imageHeight.
        Message msg = Message.obtain(callbackHandler);
        msg.what = 10000;
        msg.obj = result;

        Bundle data = new Bundle();
        data.putInt("imageWidth", this.imageWidth);
        data.putInt("imageHeight", this.imageHeight);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Fires when the camera writes a new image into the SurfaceTexture; while transitioning it
     * requests no draw.
     */
    protected SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (!transitioning) {
                glView.requestRender();
            }
        }
    };

    /**
     * Tells processFrame whether the filter has been built; releaseFilter clears it.
     */
    protected boolean filterInited = false;
    /**
     * 把预览帧旋转后拷贝到previewFrame，并请求重绘
     */
    protected Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (!transitioning && cameraController.getCamera() != null) {
                // Buffers hold imageWidth x imageHeight x 3 / 2 bytes, e.g. 480 x 640 gives
                // 460,800, and are reallocated only when too small, so a smaller size keeps the
                // larger array.
                if (rotatedFrame == null || rotatedFrame.length < imageHeight * imageWidth * 3 / 2) {
                    rotatedFrame = new byte[imageHeight * imageWidth * 3 / 2];
                }
                int rotation = getPreviewRotation();
                // The rotation comes from the camera facing and mount orientation, not from the
                // display direction.
                STCommon.stImageRotate(data, rotatedFrame, imageHeight, imageWidth, 3, rotation);

                if (previewFrame == null || previewFrame.length < imageHeight * imageWidth * 3 / 2) {
                    previewFrame = new byte[imageWidth * imageHeight * 3 / 2];
                }

                // The copy holds previewFrame's monitor, so code locking the same array sees a
                // whole frame.
                synchronized (previewFrame) {
                    System.arraycopy(rotatedFrame, 0, previewFrame, 0, rotatedFrame.length);
                }

                glView.requestRender();
            }
        }
    };

    /**
     * Called on the GL thread with the processed, rotated frame by both the sticker and the
     * non-sticker beauty paths.
     */
    public interface FrameListener {
        void onDrawFrame(GL10 gl, byte[] rotatedBytes);
    }

    /**
     * Receives the face array from detection, which may be null when no output or no faces came
     * back.
     */
    public interface FacesListener {
        void onFacesDetected(STMobile106[] faces);
    }

    public interface FaceListener {
        void onFaceDetected(STMobile106 face);
    }

    public interface HumanActionListener {
        void onHumanAction(STMobileFaceAction action);
    }
}
