package unnamed;

import android.view.View;

import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.extendviews.SearchTitleView;

/** Searches impression tags by keyword and lists them in the add-impression screen's search. */
public class ImpressionSearchLoader extends ApiTask<CardContent> {

    private final AddImpressionActivity activity;
    private final String query;

    public ImpressionSearchLoader(AddImpressionActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        params.add("kw", query);
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getBaseHost() + "lian/tag/search.json");
    }

    @Override
    protected void onSuccess(CardContent content) {
        SearchTitleView searchView = AddImpressionActivity.getSearchTitleView(activity);
        searchView.finishLoading();
        searchView.clearAdapter();
        if (content != null && !ToastUtil.isEmpty(content.cards)) {
            AddImpressionActivity.getRecomImpressionView(activity).setVisibility(View.GONE);
            searchView.setListData(content.cards);
        }
    }

    @Override
    protected void onError(int code, ApiError error) {
        AddImpressionActivity.getSearchTitleView(activity).finishLoading();
    }

    @Override
    protected void onAuthFailure(int code) {
        AddImpressionActivity.getSearchTitleView(activity).finishLoading();
    }
}
