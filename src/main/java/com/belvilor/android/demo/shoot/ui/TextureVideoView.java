/*
 * Video view built on the ijkplayer widget that loads two native libraries and the player's own,
 * starts the player's native profiler, and fixes aspect ratio, render type and media player type.
 * Every constructor repeats these steps after super; repeat System.loadLibrary calls for a loaded
 * library do not load it again. getBitmap can read a frame only from a TextureRenderView.
 */
package com.belvilor.android.demo.shoot.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IRenderView;
import tv.danmaku.ijk.media.widget.IjkVideoView;
import tv.danmaku.ijk.media.widget.TextureRenderView;

import unnamed.LogUtil;

public class TextureVideoView extends IjkVideoView {
    public TextureVideoView(Context context) {
        super(context);

        System.loadLibrary("st_mobile");
        System.loadLibrary("stmobile_jni");
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        applyAspectRatio();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.loadLibrary("st_mobile");
        System.loadLibrary("stmobile_jni");
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        applyAspectRatio();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        System.loadLibrary("st_mobile");
        System.loadLibrary("stmobile_jni");
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        applyAspectRatio();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        System.loadLibrary("st_mobile");
        System.loadLibrary("stmobile_jni");
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        setAspectRatio(0);
    }

    @Override
    public int getCurrentRenderType() {
        return 2;
    }

    /**
     * Ends the profiling begun in the constructors; catching Error too covers native failures such
     * as UnsatisfiedLinkError, which are only logged.
     */
    public void releaseProfile() {
        try {
            IjkMediaPlayer.native_profileEnd();
        } catch (Exception | Error e) {
            LogUtil.logException(e);
        }
    }

    public Bitmap getBitmap() {
        IRenderView renderView = getRenderView();
        if (renderView instanceof TextureRenderView) {
            return ((TextureRenderView) renderView).getBitmap();
        }
        // Any other render view, or none, yields null, so callers must handle a missing frame.
        return null;
    }


    @Override
    public int getCurrentMediaPlayType() {

        // Returns 1 below API 16 and 2 from API 16 on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? 1 : 2;

    }
}
