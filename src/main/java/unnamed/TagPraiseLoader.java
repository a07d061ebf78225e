package unnamed;

import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;

/**
 * Praises one impression tag of the shown video (praiseTag); on success the tag
 * counts the praise, is restyled and moved to the front, and the +1 animation plays on it.
 */
public class TagPraiseLoader extends ApiTask<ResultInfoContent> {

    private final VideoImpressionView view;
    private final Impression impression;
    private final TextView tagView;

    public TagPraiseLoader(VideoImpressionView view, Impression impression, TextView tagView) {
        this.view = view;
        this.impression = impression;
        this.tagView = tagView;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().getBaseHost() + "lian/tag/praiseTag.json";
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = CommonParams.createCommonParams();
        params.put("wid", view.faceVideo.wid);
        params.put("tagName", impression.tagName);
        params.put("type", impression.isPraise ? "unpraise" : "praise");
        return params;
    }

    @Override
    protected void onSuccess(ResultInfoContent result) {
        tagView.setEnabled(true);
        if (result == null || !result.success) {
            ToastUtil.show(result != null && StringUtil2.isNotEmpty(result.msg) ? result.msg : "操作失败");
            return;
        }
        boolean praised = !impression.isPraise;
        impression.isPraise = praised;
        impression.upvoteNum += praised ? 1 : -1;
        view.applyTagStyle(impression, tagView);
        if (praised) {
            view.animateTo(tagView);
        }
    }

    @Override
    protected void onError(int code, ApiError error) {
        tagView.setEnabled(true);
        ToastUtil.show("网络错误");
    }

    @Override
    protected void onAuthFailure(int code) {
        tagView.setEnabled(true);
    }
}
