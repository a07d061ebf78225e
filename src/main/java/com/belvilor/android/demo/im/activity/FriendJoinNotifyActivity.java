/*
 * Shows a pageable list of friend-join notification cards fetched from the server, with
 * pull-to-refresh, load-more and retry. Every load goes through a CardLoadTask, requesting 20
 * cards at a time; mode 1 replaces the list and any other mode appends to it. The last response is
 * kept in cardContent, which decides whether onMore may page and supplies the start offset for the
 * next request; a last_pos of -1 ends paging. A successful refresh that returns cards also marks a
 * fixed C2C conversation as read.
 */
package com.belvilor.android.demo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.CardAdapter;
import unnamed.ApiTask;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.ApiError;
import unnamed.RequestParams;
import unnamed.UrlConfig;

public class FriendJoinNotifyActivity extends BaseActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener {
    private LoadStatusView loadStatusView;
    private ScrollOverListView listView;
    private CardAdapter adapter;
    private CardContent cardContent;

    public static void start(Context context){
        context.startActivity(new Intent(context, FriendJoinNotifyActivity.class));
    }

    @Override
    public String getPageName() {
        return "p_new_friends_join_notify";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_contact_friend_msg_view);
        // Views must exist before the load starts, because onPreExecute and the result callbacks
        // touch the list, adapter and status view.
        initViews();
        new CardLoadTask(1).startLoad();
    }

    private void initViews(){
        titleBar.titleView.setText("加入对拍");
        loadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);

        listView = (ScrollOverListView) findViewById(R.id.interation_list);
        adapter = new CardAdapter(this, getPageName());
        listView.setAdapter(adapter);
        listView.setShowHeader();
        listView.setOnPullDownListener(this);
        loadStatusView.setLoadErrorListener(this);
    }



    /*************************************************
     *********** 下拉刷新，滑动加载的监听 **********
     *************************************************/
    @Override
    public void onRefresh() {
        new CardLoadTask(1).startLoad();
    }

    @Override
    public void onMore() {
        // Pages only after a successful load whose last_pos is not -1; after an error cardContent
        // is null, so reaching the list end sends nothing.
        if(cardContent != null && cardContent.last_pos != -1){
            new CardLoadTask(2).startLoad();
        }
    }

    @Override
    public void onRetry() {
        // Retry and tapping the empty view both rerun a full refresh from the first page.
        new CardLoadTask(1).startLoad();
    }

    @Override
    public void onNoContentClick() {
        new CardLoadTask(1).startLoad();
    }
    /*************************************************
     *********** end 下拉刷新，滑动加载的监听***********
     *************************************************/

    private void markConversationRead(){
        // Fixed peer identifier of the C2C conversation whose messages are marked read when a
        // refresh brings back cards.
        final String identifier = "dp1hSAPwynGTeLBOok";

        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identifier);
        // A missing conversation simply skips marking.
        if (conversation == null) {
            return;
        }
        conversation.setReadMessage();

    }

    class CardLoadTask extends ApiTask {

        // 1: 刷新, 其他: 加载更多
        private int loadMode;

        private CardLoadTask(int loadMode) {
            this.loadMode = loadMode;
        }

        public void startLoad() {
            super.start(CardContent.class);
        }

        @Override
        protected String generalUrl() {
            RequestParams param = new RequestParams();
            param.append("size", 20);
            // A refresh omits start so the first page comes back; load-more continues from the
            // previous response, e.g. a last_pos of 20 sends start 20 with size 20.
            if(cardContent != null && loadMode != 1){
                param.append("start", cardContent.last_pos);
            }
            return UrlConfig.getInstance().buildUrl(param.build(), UrlConfig.getInstance().friendJoinNotifyUrl);
        }

        @Override
        protected void onPreExecute() {
            // Only a refresh touches the status view, and the full-screen loading state shows only
            // over an empty list, so a pull refresh keeps existing cards visible; the footer stays
            // hidden until the result decides whether more pages exist.
            if(loadMode == 1){
                if(adapter.getCount()==0){
                    loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onSuccess(Object result) {
            showCards((CardContent)result);
        }

        @Override
        protected void onError(int errorCode, ApiError errorMsg) {
            // Clearing cardContent stops onMore from paging until the next success.
            cardContent = null;
            listView.setHideFooter();
            listView.notifyRefreshComplete();
            // The error screen replaces the list only for a refresh with nothing displayed; a
            // failed load-more, or a refresh over existing cards, leaves them in place. The
            // connectivity check picks between the generic error and no-network states.
            if(loadMode == 1 && adapter.getCount() == 0){
                listView.setVisibility(View.GONE);
                if (NetworkUtils.isConnected(context)) {
                    loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, context.getPageName());
                } else {
                    loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, context.getPageName());
                }
            }
            listView.notifyLoadComplete();
        }

        @Override
        protected void onAuthFailure(int errorCode) {
        }


        protected void showCards(CardContent cardContent) {
            // Stores the response in the activity field, which generalUrl, onMore and
            // updateFooterState read afterwards.
            FriendJoinNotifyActivity.this.cardContent = cardContent;
            if(loadMode == 1){
                listView.notifyRefreshComplete();
                loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, context.getPageName());
            }
            listView.notifyLoadComplete();

            // Empty or null result: the footer is hidden so paging stops. A refresh with an empty
            // but non-null list clears the adapter, and if nothing remains the no-content or
            // no-network state replaces the list.
            if(FriendJoinNotifyActivity.this.cardContent == null || ToastUtil.isEmpty(FriendJoinNotifyActivity.this.cardContent.cards)){
                listView.setHideFooter();
                if(loadMode == 1 && FriendJoinNotifyActivity.this.cardContent != null && FriendJoinNotifyActivity.this.cardContent.cards != null){
                    adapter.setList(FriendJoinNotifyActivity.this.cardContent.cards);
                    adapter.notifyDataSetChanged();
                }
                if(loadMode == 1 && adapter.getCount() == 0){
                    listView.setVisibility(View.GONE);
                    if (NetworkUtils.isConnected(context)) {
                        loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, context.getPageName());
                    } else {
                        loadStatusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, context.getPageName());
                    }
                }
            }else{
                listView.setVisibility(View.VISIBLE);
                // A refresh replaces the adapter's list and marks the conversation read; load-more
                // appends to it.
                if(loadMode == 1){
                    markConversationRead();
                    adapter.setList(FriendJoinNotifyActivity.this.cardContent.cards);
                }else{
                    adapter.addAll(FriendJoinNotifyActivity.this.cardContent.cards);
                }
                adapter.notifyDataSetChanged();

                // 更新footer状态
                updateFooterState();
            }
        }

        private void updateFooterState(){
            // Shows the load-more footer only while last_pos is not -1, except that a refresh
            // returning fewer than 20 cards hides it. Example: a refresh with 12 cards and
            // last_pos 12 hides it; a load-more with 12 cards and last_pos 32 shows it.
            if (cardContent.last_pos != -1 && !((loadMode == 1) && cardContent.cards.size() < 20)) {
                listView.setShowFooter();
            }else{
                listView.setHideFooter();
            }
        }
    }


}
