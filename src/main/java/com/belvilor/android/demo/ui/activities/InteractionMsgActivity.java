/*
 * Shows the user's interaction messages as a list, loading 20 cards per request and paging by the
 * last_pos cursor. Creation, pull-to-refresh, retry and a tap on the empty view each load the
 * first page, which replaces the list. When that first page has cards, the interaction unread
 * count is reset to zero and "action_im_message_change" is broadcast. Scrolling to the end appends
 * the next page.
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
import unnamed.UrlConfig;
import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.ToastUtil;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.UnreadCounter;

public class InteractionMsgActivity extends BaseActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener {
    private CardContent content;
    private ScrollOverListView listView;
    private CardAdapter adapter;
    private LoadStatusView statusView;

    public static void start(Context context, String ref) {
        Intent intent = new Intent(context, InteractionMsgActivity.class);
        intent.putExtra("source_refer", ref);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "interaction_msg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_interaction_msg_view);
        initViews();
        new InteractionMsgTask(1).load();
    }

    private void initViews() {
        titleBar.titleView.setText("互动消息");
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        listView = (ScrollOverListView) findViewById(R.id.interation_list);
        adapter = new CardAdapter(this, getPageName());
        listView.setAdapter(adapter);
        listView.setShowHeader();
        listView.setOnPullDownListener(this);
        statusView.setLoadErrorListener(this);
    }

    @Override
    public void onRefresh() {
        new InteractionMsgTask(1).load();
    }

    @Override
    public void onMore() {
        // No next page is requested before a successful load, or after a response whose last_pos
        // is -1.
        if (content == null || content.last_pos == -1) {
            return;
        }

        new InteractionMsgTask(2).load();
    }

    @Override
    public void onRetry() {
        new InteractionMsgTask(1).load();
    }

    @Override
    public void onNoContentClick() {
        new InteractionMsgTask(1).load();
    }

    class InteractionMsgTask extends ApiTask {

        // 1 = first page, 2 = next page
        private int loadType;

        private InteractionMsgTask(int loadType) {
            this.loadType = loadType;
        }

        /**
         * Starting the task with CardContent.class makes onSuccess receive a CardContent.
         */
        public void load() {
            super.start(CardContent.class);
        }

        @Override
        protected String generalUrl() {
            // The "start" cursor is added only for next-page loads, so a first-page load always
            // begins at the top.
            RequestParams qParams = new RequestParams();
            qParams.add("size", 20);
            if (content != null && loadType != 1) {
                qParams.add("start", content.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(qParams.getParams(), UrlConfig.getInstance().getInteractMessageUrl);
        }

        @Override
        protected void onPreExecute() {
            if (loadType == 1) {
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onAuthFailure(int errorCode) {

        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            // Clearing content also blocks onMore until a later load succeeds.
            content = null;
            listView.setHideFooter();
            listView.refreshComplete();
            // The list is hidden behind an error or no-network status only when a first-page load
            // fails with no rows shown.
            if (loadType == 1 && adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
                } else {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, getPageName());
                }
            }
            listView.loadMoreComplete();
        }

        @Override
        protected void onSuccess(Object data) {
            onContentLoaded((CardContent) data);
        }

        protected void onContentLoaded(CardContent content) {
            // A null or empty response is stored as well, so it sets the paging state that onMore
            // checks.
            InteractionMsgActivity.this.content = content;
            if (loadType == 1) {
                listView.refreshComplete();
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
            }

            listView.loadMoreComplete();

            if (InteractionMsgActivity.this.content == null || ToastUtil.isEmpty(InteractionMsgActivity.this.content.cards)) {
                listView.setHideFooter();
                // An empty next page, or an empty refresh while rows are shown, keeps the current
                // rows and only hides the footer.
                if (loadType != 1 || adapter.getCount() != 0) {
                    return;
                }
                listView.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkAvailable(context)) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
                } else {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
                }
            } else {
                listView.setVisibility(View.VISIBLE);
                if (loadType == 1) {
                    // The unread count is reset only when a first-page load returns messages.
                    UnreadCounter.getInstance().setInteractUnreadCount(0);
                    sendBroadcast(new Intent("action_im_message_change"));
                    adapter.setList(InteractionMsgActivity.this.content.cards);
                } else {
                    adapter.addAll(InteractionMsgActivity.this.content.cards);
                }
                adapter.notifyDataSetChanged();
                updateFooter();
            }
        }

        private void updateFooter() {
            // On a first page, fewer than the 20 cards requested means there is nothing more to
            // load. For example, 12 cards hide the footer even if last_pos is not -1.
            if (InteractionMsgActivity.this.content.last_pos == -1 || (loadType == 1 && InteractionMsgActivity.this.content.cards.size() < 20)) {
                listView.setHideFooter();
            } else {
                listView.setShowFooter();
            }
        }
    }
}
