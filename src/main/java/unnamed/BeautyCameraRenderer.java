/*
 * Implements the per-frame pipeline on the GL thread: initSurface binds the camera preview to a
 * texture from TextureHelper.createExternalOesTexture, and processFrame renders that into a CPU
 * buffer, optionally runs a color filter on the pixels, detects faces and actions from the buffer,
 * then beautifies and adds stickers. Each stage that succeeds replaces outputTexture, which the
 * base class then draws. Beautified or stickered frames are also rotated and sent to frameListener
 * and, when enabled, to the live SDK's external capture.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.sensetime.stmobile.STCommon;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.tencent.ilivesdk.ILiveSDK;
import com.belvilor.filter.OGJNIWrapper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BeautyCameraRenderer extends BaseCameraRenderer {

    public BeautyCameraRenderer(Context context, GLSurfaceView glView, int cameraType) {
        super(context, glView, cameraType);
    }

    @Override
    protected void initSurface() {
        // The texture and its SurfaceTexture are made once and reused until releaseCameraTexture
        // sets the id back to -1; the preview size is passed height first.
        if (cameraTextureId == -1) {
            cameraTextureId = TextureHelper.createExternalOesTexture();
            surfaceTexture = new SurfaceTexture(cameraTextureId);
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
        }

        cameraController.setPreviewSize(imageHeight, imageWidth);
        boolean frontCamera = cameraController.isFrontFacing();
        renderHelper.setCameraInfo(cameraController.getOrientation(), frontCamera);
        cameraController.startPreviewWithTexture(surfaceTexture, null);
    }

    @Override
    protected void processFrame(GL10 gl) {
        // The buffer holds 4 bytes per pixel and is allocated on first use; rewinding each frame
        // makes drawToBuffer and the reads below start at byte 0.
        if (readBuffer == null) {
            //申请一片内存用于保存处理后的数据
            readBuffer = ByteBuffer.allocate(imageHeight * imageWidth * 4);
        }
        //position设置为0
        ((Buffer) readBuffer).rewind();

        // drawToBuffer fills readBuffer with the camera image and returns the texture holding it,
        // the first outputTexture of this frame.
        outputTexture = renderHelper.drawToBuffer(cameraTextureId, readBuffer);

        //滤镜处理
        if (filterType > 0 && !released) {
            // The filter is built here on the GL thread the first time a positive filterType is
            // seen, and again after releaseFilter.
            if (!filterInited) {
                //首次使用时创建滤镜
                filter = new OGJNIWrapper();
                filter.init(false, false);
                filter.prepare(imageWidth, imageHeight, true);
                filter.setFilter(filterType);

                filterInited = true;
            }

            if (filter != null && readBuffer != null) {
                //取出缓冲区中剩余的数据
                byte[] input = new byte[readBuffer.remaining()];
                readBuffer.get(input);
                //设置输入像素
                filter.setInputPixels(input, 0);
                filter.process();
                //获取过滤后的纹理
                outputTexture = filter.getOutputPixels(input);
                //position设置为0
                ((Buffer) readBuffer).rewind();
                //写回过滤后的像素
                readBuffer.put(input);
            }
        }
        //美颜、贴纸、属性检测或已加载贴纸时需要做人脸检测
        if (beautyEnabled || stickerMode || attributeEnabled || (stickerPath != null && humanActionInited)) {
            if (readBuffer != null) {
                int rotation = getSensorRotation();
                // readBuffer.array() is the heap array behind the buffer from ByteBuffer.allocate,
                // so detection sees the written pixels without a copy; rotation follows the
                // display, not the camera.
                STHumanAction output = humanActionEngine.humanActionDetect(
                        readBuffer.array(),
                        6,
                        triggerActionFlags,
                        rotation,
                        imageWidth, imageHeight
                );


                //分发humanAction
                if (output != null) {
                    dispatchHumanAction(output.faces);
                }

                STMobile106[] faces = null;
                STMobile106[] mirroredFaces = null;
                // mirroredFaces is sized to the face count only when faces exist; the beautifier
                // fills it, and on success it replaces the face points in output, which the
                // sticker stage then receives.
                if (beautyEnabled && !released) {
                    if (output != null) {
                        faces = output.getMobileFaces();
                        if (faces != null && faces.length > 0) {
                            mirroredFaces = new STMobile106[faces.length];
                        }
                    }
                    if (facesListener != null) {
                        facesListener.onFacesDetected(faces);
                    }
                    int result;
                    // Without stickers this is the last stage, so the beautifier also writes a CPU
                    // copy that is rotated and handed out; with stickers only a texture is
                    // produced and the sticker stage emits the frame.
                    if (!stickerMode) {
                        //非贴纸模式
                        if (outputFrame == null || outputFrame.length < imageHeight * imageWidth * 3 / 2) {
                            outputFrame = new byte[imageWidth * imageHeight * 3 / 2];
                        }
                        result = this.beautifier.processTextureAndOutputBuffer(outputTexture, imageWidth, imageHeight, faces, textureIds[0], outputFrame, 3, mirroredFaces);
                        byte[] rotatedBytes = new byte[outputFrame.length];

                        synchronized (outputFrame) {
                            //旋转结果，保存到rotatedBytes中去
                            STCommon.stImageRotate(outputFrame, rotatedBytes, imageWidth, imageHeight, 3, 1);
                        }

                        if (frameListener != null) {
                            frameListener.onDrawFrame(gl, rotatedBytes);
                        }

                        if (externalCaptureEnabled) {
                            // The rotated frame is passed with imageHeight before imageWidth, the
                            // reverse of the order given to the rotate call.
                            ILiveSDK.getInstance().getAVContext().getVideoCtrl().fillExternalCaptureFrame(rotatedBytes, rotatedBytes.length,
                                    imageHeight * 4, imageHeight, imageWidth, 3, 1, 1);
                        }
                    } else {
                        result = this.beautifier.processTexture(outputTexture, imageWidth, imageHeight, faces, textureIds[0], mirroredFaces);
                    }

                    // On failure outputTexture keeps the filtered or camera texture from before
                    // this stage.
                    if (result == 0) {
                        outputTexture = textureIds[0];
                    }

                    if (mirroredFaces != null && mirroredFaces.length != 0 && result == 0) {
                        output.replaceMobile106(mirroredFaces);
                    }
                }

                // Stickers take outputTexture as input, so they draw over the beautified image
                // when both are on; outputTextureIds[0] exists because onDrawFrame creates it
                // before processFrame.
                if (stickerMode && !released) {
                    if (outputFrame == null || outputFrame.length < imageHeight * imageWidth * 3 / 2) {
                        outputFrame = new byte[imageWidth * imageHeight * 3 / 2];
                    }

                    int result = stickerEngine.processTextureAndOutputBuffer(outputTexture, output, rotation, imageWidth, imageHeight, false, outputTextureIds[0], 3, outputFrame);
                    byte[] rotatedBytes = new byte[outputFrame.length];

                    synchronized (outputFrame) {
                        //旋转结果，保存到rotatedBytes中去
                        STCommon.stImageRotate(outputFrame, rotatedBytes, imageWidth, imageHeight, 3, 1);
                    }

                    if (frameListener != null) {
                        frameListener.onDrawFrame(gl, rotatedBytes);
                    }

                    if (externalCaptureEnabled) {
                        ILiveSDK.getInstance().getAVContext().getVideoCtrl().fillExternalCaptureFrame(rotatedBytes, rotatedBytes.length,
                                imageHeight * 4, imageHeight, imageWidth, 3, 1, 1);
                    }

                    //处理成功
                    if (result == 0) {
                        // On failure the frame shown is the one from before the sticker stage.
                        outputTexture = outputTextureIds[0];
                    }
                }
            }
        }
    }
}
