/*
 * Shows the user's friends as cards below a header view, fetched page by page from the friends
 * URL. onCreateView inflates once and keeps the root view. initView builds the header, adapter and
 * list, then starts the first refresh. Pull-down and tab refresh call loadData(1), and reaching
 * the list end calls loadData(2). LoadDataTask builds the paged URL from mContent.last_pos and, on
 * success, replaces or appends adapter rows and shows or hides the footer.
 */
package com.belvilor.android.demo.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.MainUserHeaderView;
import com.belvilor.android.demo.ui.fragments.BaseTabFragment;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import unnamed.ApiError;
import unnamed.UrlConfig;
import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.ToastUtil;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

/**
 * 好友fg
 * 
 */
public class MainUserFragment extends BaseTabFragment implements ScrollOverListView.OnPullDownListener {

	private BaseActivity mActivity;
	private ScrollOverListView mListView;
	private MainUserHeaderView mUserHeaderView;
	/**
	 * The latest response. Its last_pos is the cursor for the next page, and -1 means the server
	 * has no more.
	 */
	private CardContent mContent;
	private CardAdapter mAdapter;

	@Override
	protected String getRefer() {
		return "pme";
	}

	public static MainUserFragment getInstance() {
		return new MainUserFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		mActivity = (BaseActivity) context;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is null until the first onCreateView; each resume refreshes its displayed
		// values.
		if(mUserHeaderView!=null){
			mUserHeaderView.setValue();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept across view recreation, so inflation and the first load happen
		// only once per fragment instance.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_main_user, container, false);
			initView(mRootView);

		}
		// A View can have only one parent, so the kept root is detached from its old container
		// before it is returned for reattachment.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// Records that the view was created while already visible to the user.
		if (getUserVisibleHint()) {
			isSetVisibleHintLoaded = true;
		}
		return mRootView;
	}

	private void initView(View view) {
		mListView = (ScrollOverListView) view.findViewById(R.id.home_list);
		mUserHeaderView = new MainUserHeaderView(mActivity,getRefer());
		mListView.addHeaderView(mUserHeaderView);
		mListView.setShowHeader();
		mAdapter = new CardAdapter(mActivity,getRefer());
		mListView.setAdapter(mAdapter);
		mListView.setOnPullDownListener(this);
		// The first load is a refresh, so the URL carries no start offset.
		loadData(1);
	}

	private void loadData(int loadType) {
		new LoadDataTask(loadType).start();
	}

	@Override
	public void onUserStatusChanged(boolean isInitialze) {
	}

	@Override
	public void onFragmentResume(long referSeq) {
		StatsReporter.getInstance().report(new String[] {"refer:" + getRefer(), "rseq:"
				+ referSeq });
	}

	@Override
	public void onTabRefresh() {
			loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onMore() {
		if (!NetworkUtils.isAvailable(mActivity)) {
			return;
		}
		// Loads more only after a response exists and it did not mark the end; before the first
		// response, scrolling to the end does nothing.
		if (mContent != null && mContent.last_pos != -1) {
			loadData(2);
		}
	}

	public void deleteFriend(String userId) {
		// Removes the first card whose user uid matches. The break stops the for-each right after
		// the list is modified.
		if (!StringUtil2.isEmpty(userId) && mAdapter != null && !ToastUtil.isEmpty(mAdapter.getList())) {
			for (CardContent.Card card : mAdapter.getList()) {
				if (card!= null &&card.user != null && userId.equals(card.user.uid)) {
					mAdapter.getList().remove(card);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 请求数据
	 * 
	 */
	class LoadDataTask extends ApiTask<CardContent> {
		// 1: 刷新, 2: 加载更多
		private int mLoadType = 2;

		/**
		 * loadType 1 means refresh and 2 means load more; it decides the start parameter and
		 * whether rows are replaced or appended.
		 */
		private LoadDataTask(int loadType) {
			mLoadType = loadType;
		}

		public void start() {
			super.start(CardContent.class);
		}

		@Override
		protected String generalUrl() {
			RequestParams qParams = new RequestParams();
			qParams.add("size", 30);
			// A refresh omits start so the server returns the first page. Load more passes the
			// cursor: with last_pos 30 the query has size=30 and start=30.
			if (mContent != null && mLoadType != 1) {
				qParams.add("start", mContent.last_pos);
			}
			return UrlConfig.getInstance().buildUrl(qParams.getParams(),
					UrlConfig.getInstance().myFriendsUrl);
		}

		@Override
		protected void onPreExecute() {
			// The footer is hidden while a refresh is running.
			if (mLoadType == 1) {
				mListView.setHideFooter();
			}
		}

		@Override
		protected void onAuthFailure(int errorCode) {
			// Auth failure and error both return the list to idle and hide the footer, leaving the
			// current rows in place.
			mListView.setHideFooter();
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
		}

		@Override
		protected void onError(int errorCode, ApiError error) {
			mListView.setHideFooter();
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
		}

		@Override
		protected void onSuccess(CardContent t) {
			// Stored even when null, and a null response makes onMore stop requesting further
			// pages.
			mContent = t;
			if (mLoadType == 1) {
				mListView.onRefreshComplete();

				// A successful refresh with no cards clears the old rows; a refresh that has cards
				// replaces the rows further down.
				if (mContent != null && mContent.success && ToastUtil.isEmpty(mContent.cards)) {
					mAdapter.clean();
					mAdapter.notifyDataSetChanged();
				}

			}
			mListView.onLoadMoreComplete();
			if (mContent == null || ToastUtil.isEmpty(mContent.cards)) {
				mListView.setHideFooter();
			} else {
				// The footer is hidden when the server marks the end or a refresh returns fewer
				// than 20 cards. A refresh of 15 hides it, and one of 25 shows it.
				if (mContent.last_pos == -1 || (mLoadType == 1 && mContent.cards.size() < 20)) {
					mListView.setHideFooter();
				} else {
					mListView.setShowFooter();
				}
				// A refresh replaces the adapter's rows, and load more appends to them.
				if (mLoadType == 1) {
					mAdapter.setList(mContent.cards);
				} else {
					mAdapter.addAll(mContent.cards);
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
