/*
 * Shows the list of incoming friend-application cards, with pull-down refresh and load-more
 * paging. Each request runs through a CardListLoader (an ApiTask), which builds the URL, switches
 * the list footer and the LoadStatusView, and fills the CardAdapter. The response to the last
 * successful request is kept in cardContent, and its last_pos is the paging cursor for the next
 * load-more. A refresh that returns cards also marks a fixed C2C conversation as read.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class ApplyFriendsListActivity extends BaseActivity implements ScrollOverListView.OnPullDownListener {

    private ScrollOverListView listView;
    private LoadStatusView statusView;
    private CardAdapter adapter;
    /**
     * Last page response. It is null before the first success and after a failed refresh; the code
     * treats last_pos == -1 as no further pages.
     */
    private CardContent cardContent;

    /**
     * The source_refer extra is read back by BaseActivity.onCreate into sourceRefer.
     */
    public static void launch(Context context, String sourceRefer) {
        Intent intent = new Intent(context, ApplyFriendsListActivity.class);
        intent.putExtra("source_refer", sourceRefer);
        context.startActivity(intent);
    }

    @Override
    public String getPageRefer() {
        return "apply_flist";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView: BaseActivity.setContentView looks up titleBar, which initView
        // dereferences.
        setContentView(R.layout.layer_apply_friend_list);
        initView();
        loadPage(1);
    }

    private void initView() {
        titleBar.titleText.setText("好友申请");
        listView = (ScrollOverListView) findViewById(R.id.home_list);
        adapter = new CardAdapter(this, getPageRefer());

        listView.setAdapter(adapter);
        listView.setShowHeader();
        statusView = (LoadStatusView) this.findViewById(R.id.lsv_status);
        listView.setOnPullDownListener(this);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onMore() {
        // Without a cursor, or when last_pos is -1, load-more sends no request at all.
        if (cardContent != null && cardContent.last_pos != -1) {
            loadPage(2);
        }
    }

    private void loadPage(int mode) {
        new CardListLoader(mode).requestCards();
    }

    private void markApplyMessagesRead() {
        // Looks up the C2C conversation with a fixed peer id. A null result, such as when no
        // conversation is available, is skipped.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "li1hSAPwynGTeLBOok");
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    class CardListLoader extends ApiTask {
        // 1: refresh, 2: load more
        private int pageMode = 2;

        private CardListLoader(int pageMode) {
            this.pageMode = pageMode;
        }

        public void requestCards() {
            super.start(CardContent.class);
        }

        @Override
        protected String generalUrl() {
            RequestParams params = new RequestParams();
            params.add("size", 20);
            // Example: a refresh sends only size=20. A load-more after a page with last_pos 40
            // sends size=20 and start=40.
            if (cardContent != null && pageMode != 1) {
                params.add("start", cardContent.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getFriendApplyListUrl);
        }

        @Override
        protected void onPreExecute() {
            // The loading state is shown only on a refresh of an empty list, so rows already shown
            // stay visible while reloading.
            if (pageMode == 1) {
                //如果是刷新的话
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, ApplyFriendsListActivity.this.getPageRefer());
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onAuthFailure(int errCode) {
        }

        @Override
        protected void onError(int errCode, ApiError error) {
            // A failed refresh drops the cursor, which blocks load-more until a later refresh
            // succeeds.
            if (pageMode == 1) {
                cardContent = null;
            }
            listView.setHideFooter();
            listView.onRefreshComplete();
            // The error or no-network status replaces the list only when nothing is shown;
            // otherwise the old rows stay.
            if (pageMode == 1 && adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(ApplyFriendsListActivity.this)) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, ApplyFriendsListActivity.this.getPageRefer());
                } else {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, ApplyFriendsListActivity.this.getPageRefer());
                }
            }
            listView.onMoreComplete();
        }

        @Override
        protected void onSuccess(Object result) {
            handleResult((CardContent) result);
        }

        protected void handleResult(CardContent content) {
            // Replaced without a check, so a null result also clears the cursor and stops further
            // load-more.
            cardContent = content;
            listView.onRefreshComplete();
            listView.onMoreComplete();
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, ApplyFriendsListActivity.this.getPageRefer());
            listView.setVisibility(View.VISIBLE);
            if (cardContent != null && !ToastUtil.isEmpty(cardContent.cards)) {
                //是否显示更多按钮
                if (cardContent.last_pos == -1) {
                    listView.setHideFooter();
                } else {
                    listView.setShowFooter();
                }

                // A refresh replaces the rows and marks the conversation read; a load-more appends
                // to the end.
                if (pageMode == 1) {
                    adapter.setList(cardContent.cards);
                    markApplyMessagesRead();
                } else {
                    adapter.addAll(cardContent.cards);
                }
                adapter.notifyDataSetChanged();

            } else {
                // An empty page ends paging. On refresh the old rows are dropped, and then
                // no-content or no-network is shown depending on connectivity.
                listView.setHideFooter();
                if (pageMode == 1) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                if (pageMode == 1 && adapter.getCount() == 0) {
                    if (NetworkUtils.isNetworkAvailable(ApplyFriendsListActivity.this)) {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, ApplyFriendsListActivity.this.getPageRefer());
                    } else {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, ApplyFriendsListActivity.this.getPageRefer());
                    }
                }
            }
        }
    }
}
