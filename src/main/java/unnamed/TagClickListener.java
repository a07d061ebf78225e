package unnamed;

import android.view.View;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;

/** A tap on an impression tag: a hot tag or a new tag is praised through its own path. */
public class TagClickListener implements View.OnClickListener {

    private final VideoImpressionView view;
    private final Impression impression;
    private final TextView tagView;

    public TagClickListener(VideoImpressionView view, Impression impression, TextView tagView) {
        this.view = view;
        this.impression = impression;
        this.tagView = tagView;
    }

    @Override
    public void onClick(View v) {
        if ("hot".equals(String.valueOf(tagView.getTag()))) {
            view.openHotTagDetail(impression, tagView);
        } else {
            view.openUserTagDetail(impression, tagView);
        }
    }
}
