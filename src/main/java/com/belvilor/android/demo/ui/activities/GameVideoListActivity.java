/*
 * Lists the recorded videos of one game, fetching 20 cards per request and paging with the
 * server's last_pos cursor. loadPage(1) replaces the list, and loadPage(2) appends the next page.
 * An appended page is also posted as a MediaContentEvent so that an open detail pager can add it.
 * A MediaMoreEvent whose refer equals this page name triggers onMore. The first page reloads after
 * pull-to-refresh, a retry, a tap on the empty view, or a detail screen that returns RESULT_OK
 * with a "delWid" extra.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.MediaContentEvent;
import com.belvilor.android.demo.content.MediaMoreEvent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiError;
import unnamed.UrlConfig;
import unnamed.ApiTask;
import unnamed.ToastUtil;
import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GridCardAdapter;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;

public class GameVideoListActivity extends SwipeBackActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener {
    private LoadStatusView statusView;
    private ScrollOverListView listView;
    private GridCardAdapter adapter;
    private CardContent cardContent;
    /**
     * Required; onCreate finishes the activity when it is missing.
     */
    private SelectGame selectGame;

    /**
     * 跳到GameVideoListActivity
     */
    public static void start(BaseActivity activity, SelectGame selectGame, String sourceRefer) {
        Intent intent = new Intent(activity, GameVideoListActivity.class);
        intent.putExtra("selectGame", selectGame);
        intent.putExtra("source_refer", sourceRefer);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "pgame_video";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(false);
        setContentView(R.layout.activity_game_video);
        initData();

        // Views, listeners, the first load and event registration all happen only when a game was
        // passed.
        if (selectGame == null) {
            ToastUtil.showToast(getString(R.string.load_data_error));
            finish();
        } else {
            initViews();
            bindListeners();
            loadPage(1);
            EventBusHelper.getInstance().register(this);
        }

    }

    private void initData() {
        selectGame = (SelectGame)getIntent().getSerializableExtra("selectGame");
    }

    private void initViews() {
        listView = (ScrollOverListView) findViewById(R.id.v_list);
        statusView = (LoadStatusView) findViewById(R.id.v_load_status);
        adapter = new GridCardAdapter(this, getPageName());
        listView.setShowHeader();
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        titleBar.actionView.setVisibility(View.GONE);
        titleBar.titleView.setText(String.format(getString(R.string.record_game_video), selectGame.name));

    }

    private void bindListeners() {
        listView.setOnPullDownListener(this);
        statusView.setLoadErrorListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.getInstance().logPage(new String[]{"refer:" + getPageName(), "rseq:" + getRseq(),
                "source:" + sourceRefer});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        // Request code 152 matches the one that GameVideoDetailListActivity.start uses.
        if (request == 152) {
            if (result == Activity.RESULT_OK && data != null) {
                String wid = data.getStringExtra("delWid");
                if (wid != null) {
                    loadPage(1);
                }
            }
        }
    }

    @Override
    public void onRetry() {
        loadPage(1);
    }

    @Override
    public void onNoContentClick() {
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onMore() {
        // Nothing is requested before a first page has loaded, or when last_pos is -1, which marks
        // the end of the list.
        if (adapter == null || adapter.getCount() <= 0 || cardContent == null || cardContent.last_pos == -1) {
            return;
        }
        listView.setShowFooter();
        loadPage(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMoreEvent(MediaMoreEvent event) {
        // Only a detail pager that was opened with this page's name as its refer can ask for more.
        if (event.getSourceRefer().equals(getPageName())) {
            onMore();
        }
    }

    public void loadPage(int loadType) {
        new GameVideoListTask(loadType).start(CardContent.class);
    }

    class GameVideoListTask extends ApiTask {

        // 1 = first page, 2 = next page
        private int loadType = 2;

        public GameVideoListTask(int loadType) {
            this.loadType = loadType;
        }

        /**
         * Every request asks for 20 cards of this game. The "start" cursor is sent only for a
         * next-page load, so a reload always begins from the top.
         */
        @Override
        protected String generalUrl() {
            RequestParams qParams = new RequestParams();
            qParams.add("size", 20);
            qParams.add("gid", String.valueOf(selectGame.gid));

            if (cardContent != null && loadType != 1) {
                qParams.add("start", cardContent.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(qParams.getParams(), UrlConfig.getInstance().recomVideoUrl);
        }

        @Override
        protected void onPreExecute() {
            // The loading indicator covers the screen only while the list is empty, so a refresh
            // keeps the existing rows visible.
            if (loadType == 1) {
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onSuccess(Object data) {
            onContentLoaded((CardContent) data);
        }

        /**
         * Both spinners are stopped and the footer is hidden. The error status appears only when a
         * first-page load leaves the list empty: 2 without a network, otherwise 1.
         */
        @Override
        protected void onAuthFailure(int errorCode) {
            listView.refreshComplete();
            listView.loadMoreComplete();
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            listView.setHideFooter();

            if (loadType == 1 && adapter.getCount() == 0) {
                statusView.setStatus(!NetworkUtils.isNetworkAvailable(context) ? 2
                        : 1, getPageName());
            }
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            listView.refreshComplete();
            listView.loadMoreComplete();
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            listView.setHideFooter();
            if (loadType == 1 && adapter.getCount() == 0) {
                statusView.setStatus(!NetworkUtils.isNetworkAvailable(context) ? 2
                        : 1, getPageName());
            }
        }

        protected void onContentLoaded(CardContent content) {
            // Each response replaces cardContent, so last_pos always comes from the latest page.
            cardContent = content;
            listView.refreshComplete();
            listView.loadMoreComplete();
            if (loadType == 1) {
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            }

            // A page counts as having content when either cards or op is non-empty; otherwise
            // showEmpty runs.
            if ((cardContent != null && !ToastUtil.isEmpty(cardContent.cards)) || (cardContent != null && !ToastUtil.isEmpty(cardContent.op))) {
                if (loadType == 1) {
                    adapter.setList(cardContent.cards);
                } else {
                    adapter.addAll(cardContent.cards);
                    // Only appended pages are broadcast; a first-page reload is not sent to the
                    // detail pager.
                    EventBusHelper.getInstance().post(new MediaContentEvent(cardContent.cards));
                }
                adapter.notifyDataSetChanged();
                // cardContent.cards is set to the adapter's list before cardContent is passed to
                // setActionHandler.
                cardContent.cards = adapter.getList();
                adapter.setActionHandler(cardContent);
                updateFooter();
            } else {
                showEmpty();
            }
        }

        /**
         * An empty next page only hides the footer. The no-content status appears only on a first
         * page with an empty list.
         */
        private void showEmpty() {
            listView.setHideFooter();
            if (loadType == 1 && adapter.getCount() == 0) {
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
            }
        }

        /**
         * A last_pos of -1 hides the "load more" footer; any other value keeps it visible.
         */
        private void updateFooter() {
            if (cardContent.last_pos == -1) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }
}
