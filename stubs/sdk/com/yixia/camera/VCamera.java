// Stand-in for the Yixia recorder SDK's com.yixia.camera.VCamera (no registry serves it): keeps the video
// cache directory and makes it on initialize.
package com.yixia.camera;

import android.content.Context;

import java.io.File;

public class VCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void initialize(Context context) {
        if (videoCachePath == null) {
            videoCachePath = new File(context.getCacheDir(), "vcamera").getPath();
        }
        new File(videoCachePath).mkdirs();
    }
}
