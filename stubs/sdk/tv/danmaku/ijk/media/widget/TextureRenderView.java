// Stand-in for ijkplayer's tv.danmaku.ijk.media.widget.TextureRenderView (no registry serves it): a TextureView
// render target.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class TextureRenderView extends TextureView implements IRenderView {
    private int aspectRatio;

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
