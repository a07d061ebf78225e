/*
 * Lists contact-book friends as cards in a pull-to-refresh list, and lets the user search them
 * from the title search view. FriendsListTask and SearchTask both call the findTelBookUrl endpoint
 * for 20 cards at a time. Mode 1 starts over, mode 2 continues from last_pos of the result kept in
 * friendsResult or searchResult, and a last_pos of -1 means there is nothing more to load. The
 * list task also drives the status view for loading, empty and error states, while the search task
 * fills the search view and resets it on failure. start sends users with no account, or sid users,
 * to login instead.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.extendviews.SearchTitleView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

/**
 * 添加通信录好友
 */
public class AddContactsFriendsActivity extends BaseActivity implements
        LoadStatusView.LoadErrorListener, SearchTitleView.OnKeyInputListener,
        ScrollOverListView.OnPullDownListener {

    private SearchTitleView searchView;
    private LoadStatusView statusView;
    private ScrollOverListView listView;
    private CardContent searchResult;
    private CardAdapter adapter;

    public static void start(Activity activity, String refer) {
        DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
        if (dpUserInfo == null || dpUserInfo.isSidUser()) {
            LoginControllerActivity.start(activity, refer);
        } else {
            Intent intent = new Intent(activity, AddContactsFriendsActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public String getPageName() {
        return "add_contact_friends";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        setContentView(R.layout.layer_add_contact_friend);
        initViews();
        // The first load is a mode 1 refresh, which shows the loading status because the adapter
        // is still empty.
        new FriendsListTask(1).execute();
    }

    private void initViews() {
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        searchView = (SearchTitleView) findViewById(R.id.v_search_title);
        listView = (ScrollOverListView) findViewById(R.id.interation_list);
        adapter = new CardAdapter(this, getPageName());
        listView.setAdapter(adapter);

        listView.setShowHeader();
        listView.setOnPullDownListener(AddContactsFriendsActivity.this);
        statusView.setLoadErrorListener(AddContactsFriendsActivity.this);
        titleBar.titleView.setText("添加通讯录好友");
        searchView.setSearchHint("搜索通讯录好友");
        searchView.setRefer(getPageName());
        searchView.setShowSearchBtn(true);
        searchView.getListView().setHideHeader();
        searchView.setOnKeyInputListener(this);
        searchView.getListView().setOnPullDownListener(new SearchPullListener());
    }

    /**
     * Each refresh, retry or load-more creates a new instance. All instances share friendsResult
     * on the activity, so the request that finishes last decides the next start position.
     */
    class FriendsListTask extends ApiTask {

        private int mode;

        private FriendsListTask(int mode) {
            this.mode = mode;
        }

        public void execute() {
            super.start(CardContent.class);
        }

        @Override
        protected String generalUrl() {
            RequestParams requestParams = new RequestParams();
            requestParams.add("size", 20);
            // A mode 1 request never sends start, so it always fetches from the beginning. For
            // example, after a page with last_pos 20, mode 2 asks for size 20 and start 20.
            if (friendsResult != null && mode != 1) {
                requestParams.add("start", friendsResult.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(requestParams.getParams(),
                    UrlConfig.getInstance().findTelBookUrl);
        }

        @Override
        protected void onPreExecute() {
            // The loading status covers only an empty list; a refresh over existing cards keeps
            // them on screen.
            if (mode == 1) {
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, pageHelper.getPageRefer());
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onAuthFailure(int errorCode) {

        }

        @Override
        protected void onError(int error, ApiError errorMsg) {
            // Clearing the stored result makes onMore do nothing until a later request succeeds.
            friendsResult = null;
            listView.setHideFooter();
            listView.finishRefresh();
            // The full-screen status replaces the list only when a first-page load fails with
            // nothing shown; STATUS_ERROR or STATUS_NO_NETWORK is chosen by
            // NetworkUtils.isNetworkDown.
            if (mode == 1 && adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkDown(pageHelper)) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, pageHelper.getPageRefer());
                } else {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, pageHelper.getPageRefer());
                }
            }
            listView.finishLoadMore();
        }

        @Override
        protected void onSuccess(Object content) {
            CardContent cardContent = (CardContent) content;
            handleResult(cardContent);
        }

        protected void handleResult(CardContent cardContent) {
            // Stored before any check, so a null response also makes onMore stop.
            friendsResult = cardContent;

            if (mode == 1) {
                listView.finishRefresh();
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, pageHelper.getPageRefer());
            }
            listView.finishLoadMore();

            // An empty page hides the footer. Only a first-page load with an empty adapter also
            // hides the list and shows STATUS_NO_CONTENT or STATUS_NO_NETWORK, depending on
            // isNetworkDown.
            if (friendsResult == null || ToastUtil.isEmpty(friendsResult.cards)) {
                listView.setHideFooter();
                if (mode == 1 && adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    if (NetworkUtils.isNetworkDown(pageHelper)) {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, pageHelper.getPageRefer());
                    } else {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, pageHelper.getPageRefer());
                    }
                }
                return;
            }
            listView.setVisibility(View.VISIBLE);
            // A refresh replaces the adapter contents; a load-more appends to them.
            if (mode == 1) {
                adapter.setList(friendsResult.cards);
            } else {
                adapter.addAll(friendsResult.cards);
            }
            adapter.notifyDataSetChanged();
            updateFooter();
        }

        private void updateFooter() {
            // The footer is hidden when last_pos is -1, or when a refresh returned fewer than the
            // 20 requested. A first page of 12 cards hides it, while a first page of 20 with
            // last_pos 20 shows it. A load-more page shorter than 20 keeps the footer unless
            // last_pos is -1.
            if (friendsResult.last_pos == -1
                    || (mode == 1 && friendsResult.cards.size() < 20)) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }

    @Override
    public void onRefresh() {
        new FriendsListTask(1).execute();
    }

    @Override
    public void onMore() {
        // Load-more is skipped when there is no stored result or the last page reported no more.
        if (friendsResult == null || friendsResult.last_pos == -1) {
            return;
        }
        new FriendsListTask(2).execute();
    }

    @Override
    public void onRetry() {
        new FriendsListTask(1).execute();
    }

    @Override
    public void onNoContentClick() {
        new FriendsListTask(1).execute();
    }

    /**
     * Holds the last friend-list response; onMore and FriendsListTask read it for the next start.
     */
    private CardContent friendsResult;

    @Override
    public void onKeyInput(String key) {
        if (StringUtil2.isNotEmpty(key)) {
            new SearchTask(1, key).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // While search results are showing, back clears the search text instead of leaving the
        // screen.
        if (searchView != null && searchView.hasListData()) {
            searchView.searchEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses the same endpoint as the friend list, with kw added; results go to searchView, not to
     * the main list.
     */
    class SearchTask extends ApiTask {
        private int mode;
        private String keyword;

        private SearchTask(int mode, String keyword) {
            this.mode = mode;
            this.keyword = keyword;
        }

        @Override
        protected String generalUrl() {
            RequestParams requestParams = new RequestParams();
            requestParams.add("kw", keyword);
            requestParams.add("size", 20);
            // Only mode 2 continues from searchResult.last_pos; mode 1 always fetches the first
            // page for the keyword.
            if (searchResult != null && mode == 2) {
                requestParams.add("start", searchResult.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(requestParams.getParams(),
                    UrlConfig.getInstance().findTelBookUrl);
        }

        public void execute() {
            super.start(CardContent.class);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            if (searchView != null) {
                searchView.resetSearch();
            }
        }

        @Override
        protected void onError(int error, ApiError errorMsg) {
            if (searchView != null) {
                searchView.resetSearch();
            }
        }

        @Override
        protected void onSuccess(Object content) {
            CardContent cardContent = (CardContent) content;
            handleResult(cardContent);
        }

        protected void handleResult(CardContent cardContent) {
            // Stored even when null, so SearchPullListener.onMore stops after a null response.
            searchResult = cardContent;
            if (searchView != null) {
                if (cardContent == null || ToastUtil.isEmpty(cardContent.cards)) {
                    searchView.resetSearch();
                    return;
                } else {
                    // A new search clears the previous results before setting the new cards; mode
                    // 2 sets cards without clearing.
                    if (mode == 1) {
                        searchView.clearAdapter();
                    }
                    searchView.setListData(cardContent.cards);
                    searchView.setBackgroundColor(getResources().getColor(R.color.white));
                    onResultShown();
                    // An sr event with the search sequence is reported for each non-empty result
                    // page.
                    StatsReporter.getInstance().track("sr", new String[] {
                            "rseq:" + getRseq(),
                    });
                }
            }
        }
    }

    class SearchPullListener implements ScrollOverListView.OnPullDownListener {

        private SearchPullListener() {}

        @Override
        public void onRefresh() {
            // Pull-to-refresh reruns the search with the key currently in the search field.
            new SearchTask(1, searchView.getKey()).execute();
        }

        @Override
        public void onMore() {
            if (searchResult == null || searchResult.last_pos == -1) {
                return;
            }
            new SearchTask(2, searchView.getKey()).execute();
        }
    }
}
