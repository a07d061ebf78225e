/*
 * Shows one tab of a user's relation lists (friends, follows or fans, chosen by the page index) as
 * a pull-to-refresh list of cards that pages in more cards. The fragment is made through
 * newInstance, and onCreate reads those arguments back. The view tree is built once and reused
 * each time onCreateView runs. Whichever of onCreateView, setUserVisibleHint or loadCards first
 * finds the tab visible and its views built starts the first-page load, and hasLoaded stops a
 * second start until unloadCards clears it. Each load runs the inner UserFriendRequest, which
 * either replaces or appends cards and stores the response in the shared cardContent that onMore
 * reads for the next offset.
 */
package com.belvilor.android.demo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.activities.UserFriendsActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.UrlConfig;
import unnamed.CardAdapter;

/**
 * 关系页面
 */
public class UserFriendFragment extends BaseFragment implements CardAdapter.OnCardClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener {
	/**
	 * Index 1 is the follow list, 2 is fans, and any other value is friends; generalUrl uses the
	 * same mapping to pick the URL.
	 */
	private int pageIndex = 0;
	/**
	 * Set once a first-page request has been started, so the lifecycle callbacks do not request it
	 * twice.
	 */
	private boolean hasLoaded;
	/**
	 * Kept across view recreation so the list and its adapter keep their cards.
	 */
	public View rootView;
	private LoadStatusView statusView;
	private ScrollOverListView listView;

	/**
	 * Last response received; its last_pos is the start offset for the next page, and -1 means no
	 * more pages. It is null after an error.
	 */
	private CardContent cardContent;
	private CardAdapter adapter;
	public long referSeq;
	private UserFriendsActivity activity;
	private String sourceRefer;

	/**
	 * The arguments go into the Bundle so they survive when the system recreates the fragment;
	 * onCreate reads them back.
	 */
	public static UserFriendFragment newInstance(int pageIndex, long referSeq, String sourceRefer){
		UserFriendFragment userFriendFragment = new UserFriendFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", pageIndex);
		bundle.putLong("refer_seq", referSeq);
		bundle.putString("source_refer", sourceRefer);
		userFriendFragment.setArguments(bundle);
		return userFriendFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserFriendsActivity or this cast throws; it also serves as the
		// context for inflation and network checks.
		this.activity = (UserFriendsActivity)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageIndex = getArguments().getInt("page_index");
		referSeq = getArguments().getLong("refer_seq");
		sourceRefer = getArguments().getString("source_refer");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			initViews();
		}
		// A view can have only one parent, so the reused root is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		// Covers a tab that is already the visible one when its view is first built.
		if(!hasLoaded && getUserVisibleHint()){
			new UserFriendRequest(1).load();
			hasLoaded = true;
		}
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view exists, so a hint that arrives early leaves the
		// load to onCreateView.
		if(!hasLoaded && isVisibleToUser && isVisible()){
			new UserFriendRequest(1).load();
			hasLoaded = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Reloads the first page only if the list is empty; otherwise it just ends a pull-to-refresh
	 * that is running.
	 */
	public void onDataInvalidated() {
		if(rootView == null || adapter == null)
			return;
		if(adapter.getCount() == 0){
			new UserFriendRequest(1).load();
		}else{
			listView.stopRefresh();
		}
	}

	private void initViews(){
		rootView = View.inflate(activity, R.layout.include_user_friend_fragment, null);
		statusView = (LoadStatusView) rootView.findViewById(R.id.lsv_status);
		listView = (ScrollOverListView) rootView.findViewById(R.id.sv_user_friend);
		adapter = new CardAdapter(activity, getTabType());
		listView.setAdapter(adapter);
		listView.setShowHeader();
		listView.setOnPullDownListener(this);
		statusView.setLoadErrorListener(this);
		adapter.setOnCardClickListener(this);
	}

	@Override
	protected String getRefer() {
		return getTabType();
	}

	/** The tab is shown: it takes the page's sequence and loads its first page once. */
	public void loadCards(long referSeq, String tabType) {
		// Reports a page view on every call, even when the tab has already loaded. The tabType
		// argument is not read, because the tab comes from pageIndex.
		setReferSeq(referSeq);
		// With no root view yet, onCreateView starts the load instead.
		if (!hasLoaded && rootView != null) {
			new UserFriendRequest(1).load();
			hasLoaded = true;
		}
	}

	/** A neighbouring tab is shown: this one drops its cards until it is shown again. */
	public void unloadCards() {
		if (adapter != null) {
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
		hasLoaded = false;
	}

	/**
	 * For example, pageIndex 2 gives "fans", and 0 or 5 gives "friends".
	 */
	protected String getTabType(){
		String refer = "friends";
		switch (pageIndex) {
		case 1:
			refer = "follow";
			break;
		case 2:
			refer = "fans";
			break;
		}
		return refer;
	}


	public void setReferSeq(long referSeq) {
		this.referSeq = referSeq;
		// Sends parameters such as "refer:follow", "source:…" and "rseq:5" with the page view.
		List<String> xpparams = new ArrayList<String>();
		xpparams.add("refer:"+getTabType());
		xpparams.add("source:"+sourceRefer);
		xpparams.add("rseq:"+referSeq);
		StatsReporter.getInstance().onPageView(xpparams.toArray(new String[]{}));
	}

	public void setReferInfo(long referSeq, String sourceRefer) {
		this.referSeq = referSeq;
		// Replaces the source before reporting, so the report carries the new source.
		this.sourceRefer = sourceRefer;
		List<String> xpparams = new ArrayList<String>();
		xpparams.add("refer:"+getTabType());
		xpparams.add("source:"+sourceRefer);
		xpparams.add("rseq:"+referSeq);
		StatsReporter.getInstance().onPageView(xpparams.toArray(new String[]{}));
	}

	public void stopRefresh(){
		if(listView != null)
			listView.stopRefresh();
	}
	@Override
	public void onRefresh() {
		new UserFriendRequest(1).start(CardContent.class);
	}

	@Override
	public void onMore() {
		// No paging while the list is empty, after an error, or once the last page returned
		// last_pos -1.
		if(adapter == null || adapter.getCount() <= 0)
			return;
		if(cardContent == null || cardContent.last_pos == -1){
			return;
		}
		new UserFriendRequest(2).start(CardContent.class);
	}

	@Override
	public void onRetry() {
		new UserFriendRequest(1).start(CardContent.class);
	}

	@Override
	public void onNoContentClick() {
		new UserFriendRequest(1).start(CardContent.class);
	}
	// loadMode 1 reloads the list, 2 appends the next page
	class UserFriendRequest extends ApiTask {
		/**
		 * The constructor always overwrites this default.
		 */
		private int loadMode = 2;

		private UserFriendRequest(int mode){
			loadMode = mode;
		}
		
		public void load() {
			super.start(CardContent.class);
		}
		
		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			// The page size of 20 matches the check in showCards, where a first page shorter than
			// 20 hides the footer.
			params.put("size", 20);

			// A reload leaves out start so the server returns the first page; an append continues
			// from last_pos.
			if (cardContent != null && loadMode != 1) {
				params.put("start", cardContent.last_pos);
			}

			String url = UrlConfig.getInstance().friendsUrl;
			switch(pageIndex){
				case 1:
					url = UrlConfig.getInstance().userFocusUrl;
					break;
				case 2:
					url = UrlConfig.getInstance().fansUrl;
					break;
			}
			
			return UrlConfig.getInstance().buildUrl(params.getParams(), url);
		}

		@Override
		protected void onAuthFailure(int reason) {
			
		}
		
		@Override
		protected void onError(int status, ApiError error) {
			// Clearing the response stops onMore from paging until a load succeeds.
			cardContent = null;
			listView.setHideFooter();
			listView.onRefreshComplete();
			// The error status replaces the list only when a reload fails with nothing shown;
			// cards already on screen stay.
			if(loadMode == 1){
				if(adapter.getCount() == 0){
					listView.setVisibility(View.GONE);
					if (NetworkUtils.isConnected(activity)) {
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR, getTabType());
					} else {
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getTabType());
					}
				}
			}
			listView.onLoadMoreComplete();
		}
		
		protected void showCards(CardContent cardContent) {
			// Stored before the checks, null included, so onMore sees the newest last_pos.
			UserFriendFragment.this.cardContent = cardContent;
			// 刷新
			if(loadMode == 1){
				listView.onRefreshComplete();
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getTabType());
			}
			listView.onLoadMoreComplete();
			// An empty reply hides the footer. Only a reload into an empty list shows a no-content
			// or no-network status, so cards from an append that came back empty stay on screen.
			if (UserFriendFragment.this.cardContent == null || ToastUtil.isEmpty(UserFriendFragment.this.cardContent.cards)){
				listView.setHideFooter();
				if(loadMode == 1 && adapter.getCount() == 0){
					listView.setVisibility(View.GONE);
					if (NetworkUtils.isConnected(activity)) {
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getTabType());
					} else {
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getTabType());
					}
				}
			}else{
				listView.setVisibility(View.VISIBLE);
				// For example, a reload that returns 12 cards hides the footer even if last_pos is
				// not -1, while an append of 5 cards with last_pos not -1 shows it.
				if (UserFriendFragment.this.cardContent.last_pos != -1 && !(loadMode == 1 && UserFriendFragment.this.cardContent.cards.size() < 20)) {
					listView.setShowFooter();
				} else{
					listView.setHideFooter();
				}
				if(loadMode == 1){
					adapter.setList(UserFriendFragment.this.cardContent.cards);
				}else{
					adapter.addAll(UserFriendFragment.this.cardContent.cards);
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onSuccess(Object obj) {
			showCards((CardContent) obj);
		}

		@Override
		protected void onPreExecute() {
			// The loading status shows only when there is nothing to keep on screen.
			if(loadMode == 1){
				if(adapter.getCount() == 0){
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getTabType());
				}
				listView.setHideFooter();
			}
		}
	}

	@Override
	public void onCardClick(int pos, CardContent.Card card) {
		// The tab name is passed as the refer of the personal page that opens.
		PersonalPageActivity.start(getContext(), card.user, getTabType());
	}
}
