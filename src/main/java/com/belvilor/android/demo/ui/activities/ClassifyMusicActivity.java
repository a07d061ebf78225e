/*
 * Music picker screen. It loads a paged card list of music for the current tab, "music" for
 * categories or "collect" for favourites, and shows category tabs in a list header above it. Every
 * page request goes through loadMusic, whose listener records the request's load type before
 * onCards chooses between the tab header, the card list and an empty or offline status. A search
 * title runs its own MusicSearchLoader and shares one IjkMusicPlayer with the card adapter;
 * onPause pauses it and onDestroy releases it. A receiver, registered in onCreate and unregistered
 * in onDestroy, drops unfavourited songs from the favourites list.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.shoot.ShortVideoRecordActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.extendviews.SearchTitleView;
import com.belvilor.android.demo.ui.widget.ClassifyMusicHeaderView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Music;

import java.util.Iterator;

import unnamed.IjkMusicPlayer;
import unnamed.CardListRequest;
import unnamed.SearchListPullListener;
import unnamed.CardAdapter;
import unnamed.ApiTask;
import unnamed.ToastUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtil2;
import unnamed.ApiError;
import unnamed.RequestParams;
import unnamed.UrlConfig;

/**
 *
 * 音乐列表页面
 *
 */
public class ClassifyMusicActivity extends BaseActivity implements CardListRequest.CardListener, View.OnClickListener,
        LoadStatusView.LoadErrorListener, SearchTitleView.OnKeyInputListener, ClassifyMusicHeaderView.TabChangeListener,
        ScrollOverListView.OnPullDownListener {
    private ScrollOverListView listView;
    private LoadStatusView statusView;
    private SearchTitleView searchTitleView;
    private ClassifyMusicHeaderView headerView;
    private CardAdapter adapter;

    private String sourceRefer;
    private String tabType = "music";
    /**
     * cardContent holds the latest list response and gives onMore its last_pos; lastContent holds
     * the latest search response and gives later search pages their start offset.
     */
    private CardContent cardContent;
    private CardContent lastContent;
    private IjkMusicPlayer mediaPlayer;
    private UnfavMusicReceiver receiver;

    private int loadType;

    static {
        // These run once, when the class is initialised; if either native library is missing,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("st_mobile");
        System.loadLibrary("stmobile_jni");
    }

    public static SearchTitleView getSearchTitleView(ClassifyMusicActivity activity) {
        return activity.searchTitleView;
    }

    public static CardContent getLastContent(ClassifyMusicActivity activity) {
        return activity.lastContent;
    }

    /**
     * 开放给外部的接口
     */
    public static void start3(Context context, String refer) {
        // 如果不需要传递参数，只是启动Activity
        Intent intent = new Intent(context, ClassifyMusicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_classify_music);
        initViews();
        registerUnfavReceiver();
    }

    private void registerUnfavReceiver() {
        // Only this action reaches the receiver, which checks the action again before acting.
        IntentFilter filter = new IntentFilter("action_unfav_music");
        receiver = new UnfavMusicReceiver();
        registerReceiver(receiver, filter);
    }

    private void initViews() {
        Intent intent = getIntent();
        sourceRefer = intent.getStringExtra("source_refer");

        // Created before the adapter and the search title, because both are handed this player.
        mediaPlayer = new IjkMusicPlayer();

        titleBar.titleView.setVisibility(View.VISIBLE);
        titleBar.titleView.setText("选择音乐");
        titleBar.actionView.setText("直接开拍");
        titleBar.actionView.setVisibility(View.VISIBLE);
        titleBar.actionView.setTextColor(getResources().getColor(R.color.white));
        titleBar.actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleBar.actionView.setOnClickListener(this);

        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        statusView.setLoadErrorListener(this);
        // The loading status stays until the first response or failure hides or replaces it.
        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());

        listView = (ScrollOverListView) findViewById(R.id.music_list_view);
        listView.setShowHeader();
        adapter = new CardAdapter(context, getPageName());
        adapter.setDecorator(mediaPlayer);
        listView.setAdapter(adapter);

        headerView = new ClassifyMusicHeaderView(context, getPageName());
        headerView.setChangeTabListener(this);
        listView.addHeaderView(headerView);
        // The header stays hidden until showCards or showCateTabs makes it visible.
        headerView.setVisibility(View.GONE);
        // 设置下拉listener
        listView.setOnPullDownListener(this);
        initSearchTitle();

        // 获取分类音乐最新的数据
        loadMusic(1, 0, 20);
    }

    private void initSearchTitle() {
        searchTitleView = (SearchTitleView) findViewById(R.id.v_search_title);
        searchTitleView.setRefer(getPageName());
        searchTitleView.setOnKeyInputListener(this);
        searchTitleView.setBackground(getResources().getColor(R.color.main_bg));
        searchTitleView.setSearchHint("搜索歌曲名");
        searchTitleView.setWaquMediaPlayer(mediaPlayer);
        searchTitleView.getListView().setOnPullDownListener(new SearchListPullListener(this));
    }

    @Override
    public String getPageName() {
        return "choose_music";
    }
    @Override
    public void onBackPressed() {
        if (searchTitleView.getListView().getVisibility() == View.VISIBLE) {//有搜索结果显示，只隐藏
            searchTitleView.searchEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void changeTo(int id) {
        // Setting -1 clears the adapter's playing marker, so no row shows as playing after the
        // switch. Tab 0 selects the category list and any other id the favourites; both reload
        // from position 0.
        adapter.getDecorator().playingPosition = -1;
        adapter.notifyDataSetChanged();
        if (id == 0) {
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            tabType = "music";
            onRefresh();
        } else {
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            tabType = "collect";
            onRefresh();
        }
    }

    @Override
    public void onCards(CardContent tabContent) {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
        // A null response only ends the refresh indicators and hides the status.
        this.cardContent = tabContent;
        // There are three cases. If there are cards and tabs come from this response or are
        // already in the header, showCards runs. If there are tabs nowhere, the list is filled
        // plainly or an empty or offline status is shown. Otherwise there are no cards but tabs
        // exist, and showCateTabs empties the list. For example, a first page with 20 cards and
        // tabs takes the first case.
        if (this.cardContent != null) {

            // 有card
            if (!ToastUtil.isEmpty(tabContent.cards) && (!ToastUtil.isEmpty(tabContent.cateTabs)
                    || (headerView != null && headerView.hasCards()))) {
                showCards();

                // 既没有card也没有cateTab
            } else if (ToastUtil.isEmpty(cardContent.cateTabs) && (headerView == null || !headerView.hasCards())) {
                // Cards without tabs replace or extend the list as loadType says; no cards gives a
                // status that depends on the network.
                if (!ToastUtil.isEmpty(cardContent.cards)) {
                    updateList();
                } else if (NetworkUtils.isNetworkAvailable(context)) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
                } else {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
                }

                // 有cateTab没有card
            } else {
                showCateTabs();
            }

            // A last_pos of -1 marks the final page, so the footer hides and onMore requests
            // nothing more.
            if (tabContent.last_pos != -1) {
                listView.setShowFooter();
            } else {
                listView.setHideFooter();
            }
        }
    }

    @Override
    public void onLoadFailed() {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        // A failure shows the no-content status when online and the no-network status when
        // offline, and a toast either way.
        if (NetworkUtils.isNetworkAvailable(context)) {
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
        } else {
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
        }
        ToastUtil.showToast("加载音乐失败");
    }

    @Override
    public void onRefresh() {
        // Refresh, retry and the no-content click all reload the first 20 cards from position 0
        // with loadType 1, which replaces the list.
        loadMusic(1, 0, 20);
    }

    @Override
    public void onMore() {
        if (cardContent != null && cardContent.last_pos != -1) {
            // The next page uses loadType 2, which appends 20 cards starting at the last
            // response's last_pos.
            loadMusic(2, cardContent.last_pos, 20);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        mediaPlayer.release();
    }

    @Override
    public void onRetry() {
        loadMusic(1, 0, 20);
    }

    @Override
    public void onNoContentClick() {
        loadMusic(1, 0, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.actionView) {
            // Direct recording needs a login; without one, the login screen opens instead.
            if (!Session.getInstance().isLogined()) {
                LoginControllerActivity.start(context, getPageName());
            } else {
                ShortVideoRecordActivity.launchWithRefer(context, getPageName());
            }
        }
    }

    /**
     * 搜索音乐
     */
    @Override
    public void onKeyInput(String musicName) {
        if (StringUtil2.isNotEmpty(musicName)) {
            // A new query always requests its first page with pageMode 1; an empty query clears
            // the search results instead.
            MusicSearchLoader loader = new MusicSearchLoader(1, musicName, 0);
            loader.start(CardContent.class);
        } else {
            searchTitleView.clearAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    public class MusicSearchLoader extends ApiTask {
        private String query;
        private int pageSize;
        private int pageMode;

        public MusicSearchLoader(int pageMode, String query, int pageSize) {
            this.pageMode = pageMode;
            this.query = query;
            this.pageSize = pageSize;
        }

        @Override
        protected String generalUrl() {
            RequestParams builder = new RequestParams();

            if (StringUtil2.isNotEmpty(query)) {
                builder.append("query", query);
            }

            // Pages after the first continue from the previous search response's last_pos; every
            // request asks for 30 "music" results whatever pageSize holds.
            if (lastContent != null && 1 != pageMode) {
                builder.append("start", lastContent.last_pos);
            } else {
                builder.append("start", 0);
            }

            builder.append("type", "music");
            builder.append("size", 30);

            return UrlConfig.getInstance().buildUrl(builder.build(), UrlConfig.getInstance().searchUrl);
        }

        @Override
        protected void onSuccess(Object result) {
            onContentLoaded((CardContent) result);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            // On an auth failure or an error, the search list is cleared by passing null.
            searchTitleView.finishLoading();
            searchTitleView.setListData(null);
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            searchTitleView.finishLoading();
            searchTitleView.setListData(null);
        }

        protected void onContentLoaded(CardContent content) {
            searchTitleView.finishLoading();
            // pageMode 1 clears the old results first; a null response changes neither lastContent
            // nor the list beyond that clearing.
            if (1 == pageMode) {
                searchTitleView.clearAdapter();
                adapter.notifyDataSetChanged();
            }
            if (content != null) {
                lastContent = content;
                searchTitleView.setListData(content.cards);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取音乐列表
     */
    private void loadMusic(int loadType, int pos, int size) {
        // loadType 1 replaces the adapter list and any other value appends. Each response sets it
        // back to the type of the request it answers, so that updateList can tell which to do.
        CardListRequest loader = new CardListRequest(pos, size, tabType, new CardListRequest.CardListener() {
            @Override
            public void onCards(CardContent content) {
                ClassifyMusicActivity.this.loadType = loadType;
                ClassifyMusicActivity.this.onCards(content);
            }

            @Override
            public void onLoadFailed() {
                ClassifyMusicActivity.this.onLoadFailed();
            }
        });
        loader.start(CardContent.class);
    }

    /**
     * 更新列表
     */
    private void updateList() {
        // This uses the same replace-or-append rule as showCards. A header with no tabs is hidden
        // and gets onLoadFinished(false), as in showCards, while showCateTabs and an emptied
        // favourites list pass true.
        if (loadType == 1) {
            adapter.setList(cardContent.cards);
        } else {
            adapter.addAll(cardContent.cards);
        }

        if (headerView != null && !headerView.hasCards()) {
            headerView.setVisibility(View.GONE);
            headerView.onLoadFinished(false);
        }

        adapter.notifyDataSetChanged();
    }

    private void showCateTabs() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            // Tabs are set only while the header has none, so later pages and reloads keep the
            // existing tabs.
            if (!ToastUtil.isEmpty(cardContent.cateTabs) && !headerView.hasCards()) {
                headerView.setData(cardContent.cateTabs);
            }
        }
        // The card list is emptied because this case has tabs but no cards.
        adapter.getList().clear();
        headerView.onLoadFinished(true);
        adapter.notifyDataSetChanged();
    }

    private void showCards() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
            if (!headerView.hasCards()) {
                headerView.setData(cardContent.cateTabs);
            }
        }

        // loadType 1 replaces the list and any other value appends, so after one onMore there are
        // 20 + 20 = 40 rows.
        if (loadType == 1) {
            adapter.setList(cardContent.cards);
        } else {
            adapter.addAll(cardContent.cards);
        }

        headerView.onLoadFinished(false);
        adapter.notifyDataSetChanged();
    }

    class UnfavMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理我收藏的情况
            if (!"music".equals(tabType) && "action_unfav_music".equals(intent.getAction())) {
                if (adapter != null && !ToastUtil.isEmpty(adapter.getList()) && headerView != null) {
                    Music music = (Music) intent.getSerializableExtra("card_music");
                    if (music != null) {
                        // Removing through the iterator avoids ConcurrentModificationException
                        // during the scan; every card with the broadcast's musicId is dropped,
                        // duplicates included.
                        Iterator iterator = adapter.getList().iterator();
                        while (iterator.hasNext()) {
                            CardContent.Card item = (CardContent.Card) iterator.next();
                            if (item != null && item.music != null && StringUtil2.isNotEmpty(item.music.musicId)
                                    && item.music.musicId.equals(music.musicId)) {
                                iterator.remove();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // When the last favourite is gone, onLoadFinished(true) is called, as
                    // showCateTabs does for an empty list.
                    if (ToastUtil.isEmpty(adapter.getList())) {
                        headerView.onLoadFinished(true);
                    }
                }
            }
        }
    }
}
