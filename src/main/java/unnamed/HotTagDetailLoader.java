package unnamed;

import android.widget.TextView;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;

/** Praise of a tag tapped in the hot list (see TagPraiseLoader). */
public class HotTagDetailLoader extends TagPraiseLoader {

    public HotTagDetailLoader(VideoImpressionView view, Impression impression, TextView tagView) {
        super(view, impression, tagView);
    }
}
