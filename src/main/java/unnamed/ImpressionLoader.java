package unnamed;

import com.belvilor.android.demo.content.RecomImpressionContent;
import com.belvilor.android.demo.ui.extendviews.RecomImpressionView;

/** Loads a batch of recommended impression tags into the add-impression screen. */
public class ImpressionLoader extends ApiTask<RecomImpressionContent> {

    private final RecomImpressionView view;

    public ImpressionLoader(RecomImpressionView view) {
        this.view = view;
    }

    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        if (view.faceVideo != null) {
            params.add("wid", view.faceVideo.wid);
        }
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getBaseHost() + "lian/tag/recomTags.json");
    }

    @Override
    protected void onSuccess(RecomImpressionContent content) {
        if (content != null && content.success) {
            view.renderImpressions(content.tags);
        }
    }

    @Override
    protected void onError(int code, ApiError error) {
        ToastUtil.show("网络错误");
    }

    @Override
    protected void onAuthFailure(int code) {
    }
}
