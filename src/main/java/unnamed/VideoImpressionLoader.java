package unnamed;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.content.VideoImpressionContent;
import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;

/** Loads the impressions (hot and new tags) of a video into the video's impression view. */
public class VideoImpressionLoader extends ApiTask<VideoImpressionContent> {

    private final VideoImpressionView view;
    private final FaceVideo video;

    public VideoImpressionLoader(VideoImpressionView view, FaceVideo video) {
        this.view = view;
        this.video = video;
    }

    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        params.add("wid", video.wid);
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getBaseHost() + "lian/tag/videoTags.json");
    }

    @Override
    protected void onSuccess(VideoImpressionContent content) {
        if (content == null || !content.success) {
            view.showNoPersonalImpression();
        } else if (ToastUtil.isEmpty(content.hotTag) && ToastUtil.isEmpty(content.newTag)) {
            view.showFirstImpressionPrompt();
        } else {
            view.refreshAddButton();
            view.setHotData(content.hotTag);
            view.setNewData(content.newTag);
        }
    }

    @Override
    protected void onError(int code, ApiError error) {
        view.showNoPersonalImpression();
    }

    @Override
    protected void onAuthFailure(int code) {
        view.showNoPersonalImpression();
    }
}
