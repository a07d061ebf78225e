package unnamed;

import android.support.v4.util.ArrayMap;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.content.RecomImpressionContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;

/** Adds the picked impression to the video (addTag) and returns it to the caller. */
public class AddImpressionLoader extends ApiTask<RecomImpressionContent> {

    private final AddImpressionActivity activity;
    private final Impression impression;

    public AddImpressionLoader(AddImpressionActivity activity, Impression impression) {
        this.activity = activity;
        this.impression = impression;
    }

    @Override
    protected String generalUrl() {
        return UrlConfig.getInstance().getBaseHost() + "lian/tag/addTag.json";
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = CommonParams.createCommonParams();
        params.put("wid", AddImpressionActivity.getFaceVideo(activity).wid);
        params.put("tagName", impression.tagName);
        params.put("type", "add");
        return params;
    }

    @Override
    protected void onSuccess(RecomImpressionContent content) {
        AddImpressionActivity.hideLoadingDialog(activity);
        if (content != null && content.success) {
            AddImpressionActivity.returnImpression(activity, content.impression != null ? content.impression : impression);
        } else {
            ToastUtil.show(content != null && StringUtil2.isNotEmpty(content.msg) ? content.msg : "添加失败");
        }
    }

    @Override
    protected void onError(int code, ApiError error) {
        AddImpressionActivity.hideLoadingDialog(activity);
        ToastUtil.show("网络错误");
    }

    @Override
    protected void onAuthFailure(int code) {
        AddImpressionActivity.hideLoadingDialog(activity);
    }
}
