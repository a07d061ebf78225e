// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.view.AVRootView): the view that holds the
// call's video slots. No video: slots only carry the bound member ids and positions.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    private final AVVideoView[] views = {new AVVideoView(this), new AVVideoView(this)};
    private boolean autoOrientation = true;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoOrientation(boolean auto) {
        this.autoOrientation = auto;
    }

    public void swapVideoView(int a, int b) {
        AVVideoView t = views[a];
        views[a] = views[b];
        views[b] = t;
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < views.length ? views[index] : null;
    }

    public boolean bindIdAndView(int index, int type, String id) {
        if (index < 0 || index >= views.length) {
            return false;
        }
        views[index].identifier = id;
        return true;
    }
}
