package unnamed;

import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.ClassifyMusicActivity;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.demo.ui.extendviews.SearchTitleView;

/** Pull and load-more of the music search results: search again, or fetch the next page. */
public class SearchListPullListener implements ScrollOverListView.OnPullDownListener {

    private final ClassifyMusicActivity activity;

    public SearchListPullListener(ClassifyMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        SearchTitleView searchView = ClassifyMusicActivity.getSearchTitleView(activity);
        activity.new MusicSearchLoader(1, searchView.getKey(), 30).start(CardContent.class);
    }

    @Override
    public void onMore() {
        SearchTitleView searchView = ClassifyMusicActivity.getSearchTitleView(activity);
        CardContent last = ClassifyMusicActivity.getLastContent(activity);
        if (last != null && last.last_pos != -1) {
            activity.new MusicSearchLoader(2, searchView.getKey(), 30).start(CardContent.class);
        } else {
            searchView.finishLoading();
        }
    }
}
