// Stand-in for the native colour-filter library com.belvilor.filter.OGJNIWrapper (a JNI engine no registry
// serves): the filter runs on the CPU over RGBA pixels and hands its result back as a GL texture.
package com.belvilor.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class OGJNIWrapper {
    private int width;
    private int height;
    private int filter;
    private byte[] pixels;
    private int[] texture;

    public void init(boolean useOes, boolean flip) {
        texture = new int[1];
    }

    public void prepare(int width, int height, boolean rgba) {
        this.width = width;
        this.height = height;
        pixels = new byte[width * height * 4];
        GLES20.glGenTextures(1, texture, 0);
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setInputPixels(byte[] input, int offset) {
        System.arraycopy(input, offset, pixels, 0, Math.min(pixels.length, input.length - offset));
    }

    /** Filter 0 keeps the colours; 1 grey, 2 sepia, 3 warm, 4 cool, higher ones brighten. */
    public void process() {
        for (int i = 0; i + 3 < pixels.length; i += 4) {
            int r = pixels[i] & 0xff, g = pixels[i + 1] & 0xff, b = pixels[i + 2] & 0xff;
            int nr = r, ng = g, nb = b;
            switch (filter) {
                case 0:
                    break;
                case 1:
                    nr = ng = nb = (r * 30 + g * 59 + b * 11) / 100;
                    break;
                case 2:
                    nr = (r * 393 + g * 769 + b * 189) / 1000;
                    ng = (r * 349 + g * 686 + b * 168) / 1000;
                    nb = (r * 272 + g * 534 + b * 131) / 1000;
                    break;
                case 3:
                    nr = r + 20;
                    nb = b - 20;
                    break;
                case 4:
                    nr = r - 20;
                    nb = b + 20;
                    break;
                default:
                    nr = r + 8 * filter;
                    ng = g + 8 * filter;
                    nb = b + 8 * filter;
                    break;
            }
            pixels[i] = (byte) Math.max(0, Math.min(255, nr));
            pixels[i + 1] = (byte) Math.max(0, Math.min(255, ng));
            pixels[i + 2] = (byte) Math.max(0, Math.min(255, nb));
        }
    }

    public int getOutputPixels(byte[] out) {
        System.arraycopy(pixels, 0, out, 0, Math.min(pixels.length, out.length));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pixels));
        return texture[0];
    }

    public void releaseTexureID(int id) {
        GLES20.glDeleteTextures(1, new int[]{id}, 0);
    }

    public void cleanup() {
        pixels = null;
        width = height = 0;
    }
}
