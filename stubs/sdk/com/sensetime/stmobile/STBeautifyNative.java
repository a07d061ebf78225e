// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): the beautifier. No GL: the texture passes
// through unchanged (returned non-zero so callers keep their own texture) and the faces are copied as they are.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;

public class STBeautifyNative {
    public int createInstance(int width, int height) {
        return 0;
    }

    public int setParam(int type, float value) {
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, STMobile106[] faces, int textureOut, STMobile106[] facesOut) {
        copyFaces(faces, facesOut);
        return -1;
    }

    public int processTextureAndOutputBuffer(int textureIn, int width, int height, STMobile106[] faces, int textureOut,
                                             byte[] outputBuffer, int format, STMobile106[] facesOut) {
        copyFaces(faces, facesOut);
        return -1;
    }

    private static void copyFaces(STMobile106[] faces, STMobile106[] facesOut) {
        if (faces != null && facesOut != null) {
            System.arraycopy(faces, 0, facesOut, 0, Math.min(faces.length, facesOut.length));
        }
    }

    public void destroyBeautify() {
    }
}
