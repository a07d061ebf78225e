// Stand-in for the Yixia recorder SDK's com.yixia.camera.MediaRecorderBase (no registry serves it): the frame
// sizes the callers read.
package com.yixia.camera;

public class MediaRecorderBase {
    public static final int VIDEO_WIDTH_1280 = 1280;
    public static final int VIDEO_HEIGHT_720 = 720;
    public static final int VIDEO_WIDTH_640 = 640;
    public static final int VIDEO_HEIGHT_480 = 480;
}
