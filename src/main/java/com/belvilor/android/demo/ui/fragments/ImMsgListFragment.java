/*
 * Hosts a conversation list view as a tab, caching the inflated view across recreations and
 * refreshing the unread count when the tab becomes visible. Every unread update goes through
 * refreshIfReady, which does nothing until both rootView and conversationList are set. Showing the
 * tab also records a tracking event with the host activity's rseq and refreshes the list contents.
 */
package com.belvilor.android.demo.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.view.ImConversationListView;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import unnamed.EventTracker;
import unnamed.Nullable;

public class ImMsgListFragment extends BaseTabFragment {
    private ImConversationListView conversationList;
    public View rootView;
    private BaseActivity activity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; otherwise the cast throws.
        this.activity = (BaseActivity)activity;
    }

    @Override
    public void onDataChanged(boolean isLoginInValid) {

    }

    @Override
    public void refreshCurrent() {
        if(conversationList != null){
            conversationList.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.include_im_msgs_view, container, false);
            initViews(rootView);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent须从parent中删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Unlike setUserVisibleHint, this updates the unread count on every view creation while
        // visible, not only the first.
        if (getUserVisibleHint()) {
            refreshIfReady();
            loaded = true;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArguments();
        // Runs initViews again on the view, finding the same list and setting its refer again.
        initViews(view);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
        }

    }

    private void initViews(View root) {
        conversationList = (ImConversationListView) root.findViewById(R.id.lv_conversition);
        conversationList.setRefer(getRefer());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!loaded && isVisibleToUser && isVisible()) {
            refreshIfReady();
            loaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshIfReady();
        if(activity != null){
            onRseqChanged(activity.getRseq());
        }
        refreshList();
    }

    public void refreshList(){
        if(conversationList != null){
            conversationList.updateList();
        }
    }

    /**
     * When reloadUnread is true the unread count is updated before the conversations are reloaded.
     */
    public void reloadConversations(boolean reloadUnread) {
        if (reloadUnread) {
            refreshIfReady();
        }

        if (conversationList != null) {
            conversationList.reloadConversations();
        }
    }

    @Override
    public String getRefer() {
        return "pmessage";
    }

    /**
     * Also called from onShow with the host activity's rseq.
     */
    @Override
    public void onRseqChanged(long rseq) {
        EventTracker.getInstance().track(new String[]{"refer:" + getRefer(), "rseq:" + rseq});
    }

    private void refreshIfReady() {
        if (rootView != null && conversationList != null) {
            conversationList.updateUnreadCount();
        }
    }
}
