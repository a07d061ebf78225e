/*
 * Shows the blacklist as a paged card list. loadPage runs a CardPageTask: mode 1 fetches the first
 * 20 cards and replaces the list, and any other mode fetches 20 more starting at the previous
 * response's last_pos and appends them. Each response is kept in cardPage, and a last_pos of -1
 * marks the end, which hides the footer and stops onMore. Pull-to-refresh, load-more and
 * onUserRemoved all go through loadPage. The LoadStatusView shows loading, error, no-network or
 * empty states when the list has no cards.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.ToastUtil;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.UrlConfig;
import unnamed.CardAdapter;

/**
 * 黑名单列表
 *
 */
public class BlackFriendsListActivity extends BaseActivity implements ScrollOverListView.OnPullDownListener {

    private ScrollOverListView listView;

    private CardAdapter adapter;

    private CardContent cardPage;

    private LoadStatusView statusView;

    public static void start(Context context,String souce){
        Intent intent = new Intent(context,BlackFriendsListActivity.class);
        intent.putExtra("source_refer",souce);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "black_flist";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_apply_friend_list);
        initViews();
        loadPage(1);
    }

    private void initViews() {
        titleBar.titleView.setText("黑名单");
        listView = (ScrollOverListView) findViewById(R.id.home_list);
        adapter = new CardAdapter(this, getPageName());
        listView.setAdapter(adapter);
        listView.setShowHeader();
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);

        listView.setOnPullDownListener(this);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onMore() {
        // No request is made after an error, which clears cardPage, or once the server has
        // reported the end with -1.
        if (cardPage != null && cardPage.last_pos != -1) {
            loadPage(2);
        }
    }

    /**
     * After a removal, a list below one page of 20 is refilled with the next page when more exist.
     * Otherwise an empty list shows the empty state.
     */
    public void onUserRemoved() {
        if (adapter != null) {
            if (adapter.getList().size() < 20 && cardPage != null && cardPage.last_pos != -1) {
                loadPage(2);
            } else if(adapter.getList().size()==0){
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
            }
        }
    }

    private void loadPage(int pageMode) {
        new CardPageTask(pageMode).execute();
    }

    class CardPageTask extends ApiTask {

        /**
         * 1 means a first-page reload; any other value means a next-page fetch that appends.
         */
        private int page = 2;

        private CardPageTask(int pageMode) {
            this.page = pageMode;
        }

        public void execute() {
            super.start(CardContent.class);
        }

        @Override
        protected String generalUrl() {
            RequestParams params = new RequestParams();
            params.add("size", 20);
            // Only next-page requests send start: with last_pos 40 the parameters are size 20 and
            // start 40.
            if (cardPage != null && page != 1) {
                params.add("start", cardPage.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().blacklistUrl);
        }

        @Override
        protected void onPreExecute() {
            // The loading state appears only for an empty list, so a refresh keeps the existing
            // cards visible.
            if (page == 1) {
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onSuccess(Object result) {
            CardContent vc = (CardContent) result;
            handleCardContent(vc);
        }

        @Override
        protected void onError(int statusCode, ApiError error) {
            // Clearing cardPage stops onMore and the refill in onUserRemoved until a load
            // succeeds.
            cardPage = null;
            listView.setHideFooter();
            listView.onRefreshComplete();
            if (page == 1) {
                // The list is replaced by an error or no-network state only when a first-page load
                // fails with nothing shown; failed next-page loads keep the current cards.
                if (adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    if (NetworkUtils.isNetworkAvailable(BlackFriendsListActivity.this)) {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, getPageName());
                    }else{
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
                    }
                }
            }
            listView.onMoreComplete();
        }

        @Override
        protected void onAuthFailure(int statusCode) {
        }

        protected void handleCardContent(CardContent content) {
            // Both the refresh and load-more spinners are ended, because either kind of request
            // may have triggered the load.
            cardPage = content;
            listView.onRefreshComplete();
            listView.onMoreComplete();
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            listView.setVisibility(View.VISIBLE);
            if (cardPage != null && !ToastUtil.isEmpty(cardPage.cards)) {
                // The footer stays visible only while more pages exist.
                if (cardPage.last_pos == -1) {
                    listView.setHideFooter();
                } else {
                    listView.setShowFooter();
                }
                if (page == 1) {
                    adapter.setList(cardPage.cards);
                } else {
                    adapter.addAll(cardPage.cards);
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty response ends paging. On a first-page load it also empties the list and
                // shows the empty or no-network state.
                listView.setHideFooter();
                if (page == 1) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                if(page==1&&adapter.getCount()==0){
                if(NetworkUtils.isNetworkAvailable(BlackFriendsListActivity.this)){
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
                }else{
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
                }
            }
          }
        }
    }
}
