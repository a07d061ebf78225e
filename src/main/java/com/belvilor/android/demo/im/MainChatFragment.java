/*
 * Shows the chat tab's conversation list, inflating the layout once and reusing the same root view
 * on later onCreateView calls. Every load goes through loadConversationsIfReady, which does
 * nothing until both the root view and the list view exist. The isSetVisibleHintLoaded flag from
 * the base class lets the first visible load happen in onCreateView or in setUserVisibleHint.
 */
package com.belvilor.android.demo.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.view.ImConversationListView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.fragments.BaseTabFragment;

import android.support.annotation.Nullable;
import unnamed.StatsReporter;

public class MainChatFragment extends BaseTabFragment {
	private ImConversationListView conversationListView;
	private BaseActivity activity;

	public static MainChatFragment newInstance() {
		return new MainChatFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a BaseActivity; any other host throws
		// ClassCastException here.
		activity = (BaseActivity) context;
	}

	@Override
	public void onUserStatusChanged(boolean status) {

	}

	@Override
	public void onTabRefresh() {
		if(conversationListView != null) {
			conversationListView.stopRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 如果是第一次
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.include_im_msgs_view, container, false);
			checkArguments();
			initConversationList(mRootView);
		}

		// The root view is kept across view recreation, so it may still sit in the old container;
		// detaching it first avoids the exception Android throws when adding a view that already
		// has a parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}


		if (getUserVisibleHint()) {
			loadConversationsIfReady();
			isSetVisibleHintLoaded = true;
		}
		return mRootView;
	}

	private void checkArguments() {
		Bundle arguments = getArguments();
		if (arguments == null) {

		}
	}

	private void initConversationList(View rootView) {
		conversationListView = (ImConversationListView) rootView.findViewById(R.id.lv_conversition);
		conversationListView.setRefer(getRefer());
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only while isVisible() is also true, so a hint that arrives before the view is
		// shown leaves the flag false and the first load happens elsewhere.
		if (!isSetVisibleHintLoaded) {
			if (isVisibleToUser && isVisible()) {
				loadConversationsIfReady();
				isSetVisibleHintLoaded = true;
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		loadConversationsIfReady();
		// Runs a load and then refreshes the interaction and login-retry parts of the list.
		reloadConversations();
	}

	public void reloadConversations() {
		if(conversationListView != null) {
			conversationListView.refreshInteractionView();
			conversationListView.refreshLoginRetry();
		}
	}

	/**
	 * 强制刷新
	 */
	public void refreshOnVisibility(boolean isLogined) {

		if (isLogined) {
			loadConversationsIfReady();
		}

		if(conversationListView != null) {
			conversationListView.refreshLoginRetry();
		}

	}

	public void setKeyword(String keyword) {
		if(conversationListView != null) {
			// Hands the keyword to the list's deleteConversation; nothing happens if the view was
			// never created.
			conversationListView.deleteConversation(keyword);
		}
	}

	@Override
	public String getRefer() {
		return "pmessage";
	}

	@Override
	public void onFragmentResume(long rseq) {
		onFragmentResume();
		// Does the normal resume work first, then reports this fragment's refer together with the
		// given rseq.
		StatsReporter.getInstance().report(new String[]{"refer:" + getRefer(), "rseq:" + rseq});
	}

	private void loadConversationsIfReady() {
		if(mRootView != null) {
			if(conversationListView != null) {
				conversationListView.loadConversations();
			}
		}
	}
}
