// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): the sticker engine. Keeps the sticker path;
// draws nothing (returns non-zero so callers keep their texture).
package com.sensetime.stmobile;

public class STMobileStickerNative {
    private String stickerPath;

    public int createInstance(String path) {
        stickerPath = path;
        return 0;
    }

    public int changeSticker(String path) {
        stickerPath = path;
        return 0;
    }

    /** Face actions the sticker needs: none without a sticker, else the face detection flag. */
    public int getTriggerAction() {
        return stickerPath == null ? 0 : 1;
    }

    public int processTextureAndOutputBuffer(int textureIn, STHumanAction humanAction, int rotate, int width, int height,
                                             boolean needsMirror, int textureOut, int format, byte[] outputBuffer) {
        return -1;
    }

    public void destroyInstance() {
        stickerPath = null;
    }
}
