// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): image helpers.
package com.sensetime.stmobile;

public class STCommon {
    /**
     * Rotates an image clockwise by rotation*90 degrees. Format 3 is NV21 (luma plane then interleaved chroma);
     * other formats are treated as one byte per pixel.
     */
    public static int stImageRotate(byte[] in, byte[] out, int width, int height, int format, int rotation) {
        if (in == null || out == null) {
            return -1;
        }
        int r = ((rotation % 4) + 4) % 4;
        rotatePlane(in, 0, out, 0, width, height, 1, r);
        if (format == 3 && in.length >= width * height * 3 / 2 && out.length >= width * height * 3 / 2) {
            rotatePlane(in, width * height, out, width * height, width / 2, height / 2, 2, r);
        }
        return 0;
    }

    private static void rotatePlane(byte[] in, int inOff, byte[] out, int outOff, int w, int h, int px, int r) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny, nw;
                if (r == 1) { nx = h - 1 - y; ny = x; nw = h; }
                else if (r == 2) { nx = w - 1 - x; ny = h - 1 - y; nw = w; }
                else if (r == 3) { nx = y; ny = w - 1 - x; nw = h; }
                else { nx = x; ny = y; nw = w; }
                int src = inOff + (y * w + x) * px;
                int dst = outOff + (ny * nw + nx) * px;
                if (src + px > in.length || dst + px > out.length) {
                    continue;
                }
                System.arraycopy(in, src, out, dst, px);
            }
        }
    }
}
