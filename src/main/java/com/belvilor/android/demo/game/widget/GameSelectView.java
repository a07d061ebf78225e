/*
 * Shows an overlay that lists games fetched from the server and reports the one the user picks.
 * showView attaches the view to the activity's content frame and loads the list only when the
 * adapter holds none. While loading, the view switches between loading, error-with-refresh and
 * completed states. The adapter keeps both the list and the selected index: item clicks move the
 * index, and the invite button reads it, passes the game to the listener and detaches the overlay.
 */
package com.belvilor.android.demo.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.adapter.SelectGameAdapter;
import com.belvilor.android.demo.game.content.GameContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.LinearListView;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class GameSelectView extends LinearLayout implements View.OnClickListener,LinearListView.OnLinearItemClickListener {
	private Context mContext;
	private LinearListView mGamesListView;
	private ProgressBar mLoadingPro;
	private TextView mErrorTipTv;
	private TextView mRefreshTv;
	private TextView mInviteGameTv;
	private SelectGameAdapter mAdapter;
	private OnSelectGameListener mListener;
	private String mRefer;

	public interface OnSelectGameListener {
		public void selectGame(SelectGame info);
	}

	public GameSelectView(Context context, String refer) {
		super(context);
		mRefer = refer;
		init();
	}

	public GameSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.layer_geme_select_view, this);
		mGamesListView = (LinearListView) findViewById(R.id.ll_games);
		mLoadingPro = (ProgressBar) findViewById(R.id.pro_load);
		mErrorTipTv = (TextView) findViewById(R.id.tv_err_msg);
		mRefreshTv = (TextView) findViewById(R.id.tv_refresh);
		mInviteGameTv = (TextView) findViewById(R.id.tv_invite_game);
		mAdapter = new SelectGameAdapter(mContext);
		mGamesListView.setOnItemClickListener(this);
		// Because the whole view is clickable, it consumes taps on the overlay background, which
		// onClick then ignores, so views underneath never receive them.
		setOnClickListener(this);
		mInviteGameTv.setOnClickListener(this);
		mRefreshTv.setOnClickListener(this);
	}

	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}

	public void showView() {
		if (mAdapter != null) {
			setVisibility(View.VISIBLE);
			// A list from an earlier load is reused, so reopening the overlay sends no new
			// request.
			if (ToastUtil.isEmpty(mAdapter.getList())) {
				getGamList();
			}
			// The context must be a BaseActivity; the overlay is added on top of the window's
			// content frame.
			ViewGroup contentView = (ViewGroup) ((BaseActivity) mContext).getWindow().findViewById(android.R.id.content);
			contentView.addView(this);
		}
	}

	public void hideView() {
		setVisibility(View.GONE);
		ViewGroup contentView = (ViewGroup) ((BaseActivity) mContext).getWindow().findViewById(android.R.id.content);
		contentView.removeView(this);
	}

	/**
	 * Each status method shows exactly one group: the spinner, the error text with the refresh
	 * button, or the invite button.
	 */
	private void setStatusLoading() {
		mLoadingPro.setVisibility(View.VISIBLE);
		mErrorTipTv.setVisibility(View.GONE);
		mRefreshTv.setVisibility(View.GONE);
		mInviteGameTv.setVisibility(View.GONE);
	}

	private void setStatusError() {
		mLoadingPro.setVisibility(View.GONE);
		mErrorTipTv.setVisibility(View.VISIBLE);
		mRefreshTv.setVisibility(View.VISIBLE);
		mInviteGameTv.setVisibility(View.GONE);
	}

	private void setStatusCompletion() {
		mLoadingPro.setVisibility(View.GONE);
		mErrorTipTv.setVisibility(View.GONE);
		mRefreshTv.setVisibility(View.GONE);
		mInviteGameTv.setVisibility(View.VISIBLE);
	}

	private void getGamList() {
		// Without a connection, no request is made and the error state with its refresh button
		// appears at once.
		if (!NetworkUtils.isConnected(mContext)) {
			setStatusError();
		} else {
			setStatusLoading();
			new ApiTask<GameContent>() {
				@Override
				protected String generalUrl() {
					RequestParams params =new RequestParams();
					return UrlConfig.getInstance().buildUrl(params.getParams(),UrlConfig.getInstance().listGameInfoUrl);
				}

				@Override
				protected void onSuccess(GameContent data) {
					// An empty game list is treated like a network or auth failure, so the user
					// can retry with refresh.
					if (data == null || ToastUtil.isEmpty(data.games)) {
						setStatusError();
					} else if (!ToastUtil.isEmpty(data.games)) {
						setStatusCompletion();
						mAdapter.setList(data.games);
						// The first game is preselected, so a selection exists by the time the
						// invite button becomes visible.
						mAdapter.setSelection(0);
						mGamesListView.setAdapter(mAdapter);
					}
				}

				@Override
				protected void onAuthFailure(int code) {
					setStatusError();
				}

				@Override
				protected void onError(int errno, ApiError error) {
					setStatusError();
				}
			}.start(GameContent.class);
		}
	}

	public void setOnSelectGameListener(OnSelectGameListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mInviteGameTv == v) {
			if (mListener != null && mAdapter != null) {
				// The invite button is visible only in the completed state, when the list is
				// non-empty and a selection has been set.
				mListener.selectGame(mAdapter.getList().get(mAdapter.getSelection()));
			}
			hideView();
		} else if (mRefreshTv == v) {
			getGamList();
		}
	}

	/**
	 * Marks a game item with a blue circle behind its picture and blue name text, or resets it to
	 * a transparent background and white text.
	 */
	private void checkGameView(View v, boolean needCheck) {
		if (v != null) {
			v.findViewById(R.id.rlayout_game_pic).setBackgroundResource(needCheck ? R.drawable.bg_circle_solid_blue: R.drawable.transparent);
			((TextView) v.findViewById(R.id.tv_game_name)).setTextColor(needCheck ? mContext.getResources().getColor(R.color.blue_normal) : mContext.getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onItemClick(View parent, View v, int position) {
		if (mGamesListView != null && mAdapter != null) {
			if (mAdapter.getSelection() != position) {
				// The old highlight is found by child index, which assumes the list view's
				// children follow adapter order. Clicking the item that is already selected
				// changes nothing.
				checkGameView(mGamesListView.getChildAt(mAdapter.getSelection()), false);
				checkGameView(v, true);
				mAdapter.setSelection(position);
			}
		}
	}
}
