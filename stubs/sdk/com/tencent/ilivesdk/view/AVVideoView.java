// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.view.AVVideoView): one video slot of
// AVRootView; holds its member id and position (nothing is rendered).
package com.tencent.ilivesdk.view;

import android.view.GestureDetector;

public class AVVideoView {
    String identifier;
    int left, top, width, height;
    GestureDetector.SimpleOnGestureListener gestureListener;
    final AVRootView root;

    AVVideoView(AVRootView root) {
        this.root = root;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setPosLeft(int left) {
        this.left = left;
    }

    public void setPosTop(int top) {
        this.top = top;
    }

    public void setPosWidth(int width) {
        this.width = width;
    }

    public void setPosHeight(int height) {
        this.height = height;
    }

    public void autoLayout() {
        root.invalidate();
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        this.gestureListener = listener;
    }
}
