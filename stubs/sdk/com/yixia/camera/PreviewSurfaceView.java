// Part of the Yixia recorder stand-in (com.yixia.camera): the preview surface. It keeps the renderer that the
// recorder's camera display sets and runs its surface and frame callbacks on the main looper instead of an EGL
// thread (no GPU device here); while attached it asks for a frame every 100 ms, as the camera's new frames would.
package com.yixia.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

class PreviewSurfaceView extends GLSurfaceView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Renderer renderer;
    private boolean surfaceReady;
    private boolean drawPending;
    private final Runnable cameraFrame = new Runnable() {
        @Override
        public void run() {
            if (surfaceReady) {
                requestRender();
                handler.postDelayed(this, 100);
            }
        }
    };
    private final Runnable draw = new Runnable() {
        @Override
        public void run() {
            drawPending = false;
            if (renderer != null && surfaceReady) {
                renderer.onDrawFrame(null);
            }
        }
    };

    PreviewSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setRenderMode(int renderMode) {
    }

    @Override
    public void requestRender() {
        if (!drawPending) {
            drawPending = true;
            handler.post(draw);
        }
    }

    @Override
    public void queueEvent(Runnable r) {
        handler.post(r);
    }

    /** The surface exists once the view is attached; the renderer learns it as it would from EGL. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null && !surfaceReady) {
                    surfaceReady = true;
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, getWidth(), getHeight());
                    handler.post(cameraFrame);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null && surfaceReady) {
            renderer.onSurfaceChanged(null, w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        surfaceReady = false;
        handler.removeCallbacks(draw);
        handler.removeCallbacks(cameraFrame);
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
