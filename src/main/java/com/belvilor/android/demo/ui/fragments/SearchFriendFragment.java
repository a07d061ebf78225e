/*
 * Lists users for the friend search screen, with pageIndex choosing between the follow tab (1) and
 * the friends tab (any other value). SearchFriendTask builds each request: with a keyword it calls
 * the search endpoint, otherwise the follow or friends list, asking for 20 items per page and
 * using the last response's last_pos as the paging cursor. Mode 1 refreshes and replaces the
 * adapter's list, and mode 2 loads more and appends. The keyword comes from the host activity on
 * each fragment resume, and a changed keyword starts a new refresh. shareToFriend sends the
 * activity's video to a chosen user as a custom IM message and finishes the activity when sending
 * succeeds.
 */
package com.belvilor.android.demo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.ImPushHelper;
import unnamed.LoginManager;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

/**
 * 搜索好友
 */
public class SearchFriendFragment extends BaseFragment implements LoadStatusView.LoadErrorListener,
        ScrollOverListView.OnPullDownListener, CardAdapter.OnCardClickListener {

    private CardAdapter adapter;

    /**
     * Holds the last successful response; its last_pos is the cursor for the next page, and -1
     * means there are no more pages. onError sets it to null, which stops onMore until a later
     * load succeeds.
     */
    private CardContent cardContent;

    /**
     * Read from the arguments. A value of 1 selects the follow tab, and any other value selects
     * the friends tab in both getRefer and generalUrl.
     */
    private int pageIndex = 0;

    private String keyword;

    public long referSeq;

    private LoadStatusView statusView;
    private ScrollOverListView listView;

    private SearchFriendsActivity activity;

    public View rootView;

    public static SearchFriendFragment newInstance(int index, long referSeq) {
        SearchFriendFragment fragment = new SearchFriendFragment();
        Bundle b = new Bundle();
        b.putInt("page_index", index);
        b.putLong("refer_seq", referSeq);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SearchFriendsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageIndex = getArguments().getInt("page_index");
        this.referSeq = getArguments().getLong("refer_seq");
    }

    /**
     * A refresh starts on every onCreateView, even when the cached rootView is reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        new SearchFriendTask(1).execute();
        return rootView;
    }

    /**
     * A new request is sent only when the list is empty; otherwise the pull-to-refresh animation
     * is just stopped.
     */
    @Override
    public void refreshData(){
        if (rootView != null && adapter != null) {
            if (adapter.getCount() == 0) {
                new SearchFriendTask(1).execute();

            } else {
                listView.stopRefresh();
            }
        }
    }

    private void initViews() {
        rootView = View.inflate(activity, R.layout.include_user_friend_fragment, null);

        statusView = (LoadStatusView) rootView.findViewById(R.id.lsv_status);
        listView = (ScrollOverListView) rootView.findViewById(R.id.sv_user_friend);

        adapter = new CardAdapter(activity, getRefer());

        listView.setAdapter(adapter);
        listView.setShowHeader();
        listView.setOnPullDownListener(this);
        statusView.setLoadErrorListener(this);
        adapter.setOnCardClickListener(this);
    }


    /**
     * For example, a pageIndex of 0 or 2 returns "friends", and only 1 returns "follow".
     */
    @Override
    protected String getRefer() {
        String from = "friends";
        switch (pageIndex) {
            case 1:
                from = "follow";
                break;
        }
        return from;
    }

    /**
     * Reports a page view with the new referSeq, then takes the keyword from activity.getKeyword().
     */
    @Override
    public void onFragmentResume(long referSeq) {
        this.referSeq = referSeq;
        StatsReporter.getInstance().reportPageView(new String[]{"refer:" + getRefer()
                , "info:", "rseq:" + referSeq});

        onFragmentResume();

        // 同步搜索页的关键字
        if (activity != null) {
            setKeyword(activity.getKeyword());
        }
    }

    /**
     * A null keyword or one equal to the current value is ignored, so calling this again with the
     * same text, as each resume does, sends no second request.
     */
    public void setKeyword(String keyword) {
        if (keyword != null && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            new SearchFriendTask(1).execute();
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (listView != null) {
            listView.stopRefresh();
        }
    }

    /**
     * onRefresh, onRetry and onNoContentClick all start a mode 1 request, which reloads the first
     * page and replaces the list.
     */
    @Override
    public void onRefresh() {
        new SearchFriendTask(1).start(CardContent.class);
    }

    /**
     * Loading more needs a non-empty list and a last response whose last_pos is not -1.
     */
    @Override
    public void onMore() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (cardContent != null && cardContent.last_pos != -1) {
            new SearchFriendTask(2).start(CardContent.class);
        }
    }

    @Override
    public void onRetry() {
        new SearchFriendTask(1).start(CardContent.class);
    }

    @Override
    public void onNoContentClick() {
        new SearchFriendTask(1).start(CardContent.class);
    }

    @Override
    public void onCardClick(int pos, CardContent.Card card) {
    }

    /**
     * Returns silently without a session user, and shows a toast when the IM login is missing. The
     * message is sent to a one-to-one conversation with userInfo.uid and carries a custom element
     * built from activity.getFaceVideo(). The "chat" event is reported right after sendMessage is
     * called, before its result arrives.
     */
    public void shareToFriend(DuiPaiUserInfo userInfo) {
        if (userInfo == null) return;
        if (!Session.getInstance().isLogined()) return;
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtil.showMessage("IM未登录成功!");
        } else {
            TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userInfo.uid);
            // 构造一条消息
            TIMMessage msg = new TIMMessage();

            msg.addElement(ImExtUserInfo.getShareVideoCustomElem(userInfo, activity.getFaceVideo()
                    , "message_chat_big_video"));
            ImPushHelper.pushOfflineMessage(msg, "[分享作品]");

            con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    ToastUtil.showMessage("分享给好友失败!");
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    ToastUtil.showMessage("分享给好友成功!");
                    // The success callback arrives later, so the activity may already be finishing
                    // by then.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });

            StatsReporter.getInstance().report("chat", new String[]{"mtype:sv"});
        }
    }

    public void onShareSelected(DuiPaiUserInfo duiPaiUserInfo) {
    }

    /**
     * 加载好友列表
     */
    class SearchFriendTask extends ApiTask {
        // 1: 刷新, 2: 加载更多
        private int mode = 2;

        private SearchFriendTask(int mode) {
            this.mode = mode;
        }

        public void execute() {
            super.start(CardContent.class);
        }

        @Override
        protected void onSuccess(Object obj) {
            onCardsLoaded((CardContent) obj);
        }

        /**
         * Example: pageIndex 1 with keyword "amy", mode 2 and last_pos 40 gives size=20, start=40,
         * refer=0 and keyword=amy on searchFriendUrl. Without a keyword, the same tab uses
         * userFocusAltUrl with only size and start.
         */
        @Override
        protected String generalUrl() {
            String apiPath = "";
            RequestParams params = new RequestParams();
            params.addInt("size", 20);
            if (cardContent != null && mode != 1) {
                params.addInt("start", cardContent.last_pos);
            }
            switch (pageIndex) {
                case 1:
                    if (StringUtil2.isNotEmpty(keyword)) {
                        apiPath = UrlConfig.getInstance().searchFriendUrl;
                        params.add("refer", "0");
                        params.add("keyword", keyword);
                    } else {
                        apiPath = UrlConfig.getInstance().userFocusAltUrl;
                    }
                    break;
                default:
                    if (StringUtil2.isNotEmpty(keyword)) {
                        params.add("refer", "1");
                        params.add("keyword", keyword);
                        apiPath = UrlConfig.getInstance().searchFriendUrl;
                    } else {
                        apiPath = UrlConfig.getInstance().myFriendsUrl;
                    }
                    break;
            }
            return UrlConfig.getInstance().buildUrl(params.getParams(),apiPath);
        }

        /**
         * A refresh on an empty list shows the loading status. A refresh with items and a keyword
         * clears the old results at once, before the new ones arrive. In both cases the footer is
         * hidden until the reply decides whether more pages exist.
         */
        @Override
        protected void onPreExecute() {
            if (mode == 1) {
                if (adapter.getCount() == 0) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getRefer());
                } else if (!TextUtils.isEmpty(keyword)) {
                    adapter.clean();
                    adapter.notifyDataSetChanged();
                }
                listView.setHideFooter();
            }
        }

        @Override
        protected void onAuthFailure(int code) {
        }

        /**
         * Nulling cardContent blocks onMore until a later load succeeds. The error or no-network
         * status replaces the list only when a refresh fails with nothing on screen, and an
         * earlier list stays visible otherwise.
         */
        @Override
        protected void onError(int error, ApiError apiError) {
            cardContent = null;
            listView.setHideFooter();
            listView.refreshComplete();
            if (mode == 1 && adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                if (NetworkUtils.isConnected(activity)) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, getRefer());
                } else {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getRefer());
                }
            }
            listView.loadMoreComplete();
        }

        protected void onCardsLoaded(CardContent cardContent) {
            // The reply is stored before it is checked, so a null reply also clears the paging
            // cursor.
            SearchFriendFragment.this.cardContent = cardContent;
            if (mode == 1) {
                listView.refreshComplete();
                statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getRefer());
            }
            listView.loadMoreComplete();
            if (cardContent != null && !ToastUtil.isEmpty(cardContent.cards)) {
                listView.setVisibility(View.VISIBLE);
                // The footer appears only when more pages exist and a refresh did not return fewer
                // than the 20 requested; for example, a refresh with 12 cards and a last_pos of 12
                // hides it.
                if (cardContent.last_pos != -1 && !(mode == 1 && SearchFriendFragment.this.cardContent.cards.size() < 20)) {//没有更多内容的时候，隐藏底部
                    listView.setShowFooter();
                } else {
                    listView.setHideFooter();
                }

                if (mode == 1) {
                    adapter.setList(SearchFriendFragment.this.cardContent.cards);
                } else {
                    adapter.addAll(SearchFriendFragment.this.cardContent.cards);
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty reply hides the footer; on a refresh it also clears the adapter, so an
                // empty search leaves no old results behind.
                listView.setHideFooter();
                if (mode == 1) {
                    adapter.clean();
                    adapter.notifyDataSetChanged();
                }
                // An empty refresh clears the list and replaces it with a status: 1 when online,
                // 2 when offline.
                if (mode == 1 && adapter.getCount() == 0) {
                    // Hiding the list leaves only the status view, which calls onNoContentClick or
                    // onRetry to start a new refresh.
                    listView.setVisibility(View.GONE);
                    if (NetworkUtils.isConnected(activity)) {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getRefer());
                    } else {
                        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getRefer());
                    }
                }
            }

        }
    }
}
