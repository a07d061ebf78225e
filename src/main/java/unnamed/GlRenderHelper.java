package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external texture into an RGBA frame buffer (read back for the face engines) and draws a
 * finished 2D texture to the view.
 */
public class GlRenderHelper {
    private static final String VERTEX = "attribute vec4 position;attribute vec2 coord;varying vec2 tc;"
            + "void main(){gl_Position=position;tc=coord;}";
    private static final String OES = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;"
            + "varying vec2 tc;uniform samplerExternalOES tex;void main(){gl_FragColor=texture2D(tex,tc);}";
    private static final String TEX2D = "precision mediump float;varying vec2 tc;uniform sampler2D tex;"
            + "void main(){gl_FragColor=texture2D(tex,tc);}";
    private static final float[] VERTICES = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    private int oesProgram;
    private int texProgram;
    private final int[] frameBuffer = new int[1];
    private final int[] frameTexture = new int[1];
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    private FloatBuffer vertices = floats(VERTICES);
    private FloatBuffer cameraCoords = floats(COORDS);
    private final FloatBuffer displayCoords = floats(COORDS);

    private static FloatBuffer floats(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    public void setImageSize(int width, int height) {
        if (width == imageWidth && height == imageHeight && frameTexture[0] != 0) {
            return;
        }
        imageWidth = width;
        imageHeight = height;
        releaseFrameBuffer();
        GlHelper.createEmptyTexture(width, height, frameTexture, GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Fits the image into the view keeping its aspect (centre crop). */
    public void setDisplaySize(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        float sx = 1, sy = 1;
        if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float view = (float) viewWidth / viewHeight, image = (float) imageWidth / imageHeight;
            if (image > view) {
                sx = image / view;
            } else {
                sy = view / image;
            }
        }
        vertices = floats(new float[]{-sx, -sy, sx, -sy, -sx, sy, sx, sy});
    }

    /** Rotates the camera's texture coordinates by its mounting angle and mirrors the front camera. */
    public void setCameraInfo(int orientation, boolean front) {
        float[] c = COORDS.clone();
        for (int turn = 0; turn < (orientation / 90) % 4; turn++) {
            for (int i = 0; i < c.length; i += 2) {
                float x = c[i];
                c[i] = c[i + 1];
                c[i + 1] = 1 - x;
            }
        }
        if (front) {
            for (int i = 0; i < c.length; i += 2) {
                c[i] = 1 - c[i];
            }
        }
        cameraCoords = floats(c);
    }

    /** Draws the camera texture into the frame buffer, reads it into buffer and returns the frame texture. */
    public int drawToBuffer(int cameraTexture, ByteBuffer buffer) {
        if (oesProgram == 0) {
            oesProgram = GlHelper.loadProgram(VERTEX, OES);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, imageWidth, imageHeight);
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture, floats(VERTICES), cameraCoords);
        if (buffer != null) {
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0];
    }

    public void drawFrame(int texture) {
        if (texProgram == 0) {
            texProgram = GlHelper.loadProgram(VERTEX, TEX2D);
        }
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        draw(texProgram, GLES20.GL_TEXTURE_2D, texture, vertices, displayCoords);
    }

    /** Reads a 2D texture's pixels into buffer. */
    public void readPixels(int texture, ByteBuffer buffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void draw(int program, int target, int texture, FloatBuffer position, FloatBuffer coords) {
        GLES20.glUseProgram(program);
        int positionHandle = GLES20.glGetAttribLocation(program, "position");
        int coordHandle = GLES20.glGetAttribLocation(program, "coord");
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(coordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
        GLES20.glBindTexture(target, 0);
    }

    private void releaseFrameBuffer() {
        if (frameTexture[0] != 0) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameTexture[0] = 0;
        }
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer[0] = 0;
        }
    }

    public void destroy() {
        releaseFrameBuffer();
        if (oesProgram != 0) {
            GLES20.glDeleteProgram(oesProgram);
            oesProgram = 0;
        }
        if (texProgram != 0) {
            GLES20.glDeleteProgram(texProgram);
            texProgram = 0;
        }
    }
}
