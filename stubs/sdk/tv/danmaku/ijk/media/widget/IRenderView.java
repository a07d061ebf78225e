// Stand-in for ijkplayer's tv.danmaku.ijk.media.widget.IRenderView (no registry serves it): the view a video
// is drawn into.
package tv.danmaku.ijk.media.widget;

import android.view.View;

public interface IRenderView {
    View getView();

    void setAspectRatio(int aspectRatio);
}
