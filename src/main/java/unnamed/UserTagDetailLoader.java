package unnamed;

import android.widget.TextView;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;

/** Praise of a tag tapped in the user list (see TagPraiseLoader). */
public class UserTagDetailLoader extends TagPraiseLoader {

    public UserTagDetailLoader(VideoImpressionView view, Impression impression, TextView tagView) {
        super(view, impression, tagView);
    }
}
