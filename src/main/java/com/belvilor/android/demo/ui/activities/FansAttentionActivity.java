/*
 * Shows a paged list of cards for one user's fans or for the users they follow, chosen by the type
 * extra. onCreate reads the extras, wires the list and status views, then requests the first
 * batch. Pull-to-refresh, retry and taps on the empty view start over from the top, while
 * load-more appends. Each request is a CardListTask whose start offset comes from the content
 * field, the last response kept by handleCards, so requests and results share that one field.
 * Every response or failure stops the list's refresh and load-more spinners and sets the status
 * view.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

public class FansAttentionActivity extends BaseActivity implements LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener {

	public static final int TYPE_FANS = 0;
	public static final int TYPE_ATTENTION = 1;

	private ScrollOverListView listView;
	private LoadStatusView statusView;
	private CardAdapter adapter;
	private CardContent content;

	private String uid;
	private int type;
	private String sourceRefer;

	/**
	 * Static entry point. The three extras written here are the ones initData reads back, so the
	 * key names must match on both sides.
	 */
	public static void start(Context context, String uid, String from, int type) {
		Intent intent = new Intent(context, FansAttentionActivity.class);
		intent.putExtra("source_refer", from);
		intent.putExtra("uid", uid);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_fans_attention);
		initData();
		initViews();
		loadCards(1);
	}

	/**
	 * page is only a flag: 1 means start from 0 and replace the list, and any other value means
	 * continue from content.last_pos and append.
	 */
	private void loadCards(int page) {
		CardListTask cardListTask = new CardListTask(page);
		cardListTask.start(CardContent.class);
	}

	private void initData() {
		sourceRefer = getIntent().getStringExtra("source_refer");
		uid = getIntent().getStringExtra("uid");
		// A missing type extra falls back to TYPE_FANS. Any other value is treated as the followed
		// list in both getPageName and generalUrl.
		type = getIntent().getIntExtra("type", TYPE_FANS);
	}

	private void initViews() {
		listView = (ScrollOverListView)findViewById(R.id.fans_attention_list);
		statusView = (LoadStatusView)findViewById(R.id.lsv_status);
		statusView.setLoadErrorListener(this);
		adapter = new CardAdapter(context, getPageName());
		listView.setAdapter(adapter);
		listView.setShowHeader();
		listView.setOnPullDownListener(this);
	}

	@Override
	public String getPageName() {
		return type == TYPE_FANS?"pff":"pffocus";
	}

	@Override
	public void onRefresh() {
		loadCards(1);
	}

	@Override
	public void onMore() {
		// A last_pos of -1 marks that there is nothing more to fetch, and a null content means no
		// batch has loaded yet; in both cases no request is sent.
		if(null != content && content.last_pos != -1) {
			loadCards(2);
		}
	}

	@Override
	public void onRetry() {
		loadCards(1);	
	}

	@Override
	public void onNoContentClick() {
		loadCards(1);
	}

	private void updateLoadStatus() {
		// An empty adapter list shows the no-content state when the network is up and the
		// no-network state when it is not. Any loaded cards hide the status view.
		if(adapter == null || ToastUtil.isEmpty(adapter.getList())) {
			if(NetworkUtils.isNetworkAvailable(context)) {
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
			} else {
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, getPageName());
			}
		} else {
			statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
		}
	}

	class CardListTask extends ApiTask {

		private int page;

		CardListTask(int page) {
			this.page = page;
		}

		@Override
		protected void onSuccess(Object content) {
			handleCards((CardContent) content);
		}

		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			// only a "more" request continues from the last position; a refresh starts over
			if(page != 1 && null != content && content.last_pos != -1) {
				params.add("start", content.last_pos);
			} else {
				params.add("start", 0);
			}
			// Example: the first load asks for start=0 and size=20. If that response has last_pos
			// 20, the next load-more asks for start=20.
			params.add("size", 20);
			String baseApi = type == TYPE_FANS?UrlConfig.getInstance().fansUrl:UrlConfig.getInstance().userFocusUrl;
			return UrlConfig.getInstance().buildUrl(params.getParams(), baseApi);
		}

		@Override
		protected void onAuthFailure(int erroCode) {
			listView.stopRefresh();
			listView.stopLoadMore();
			updateLoadStatus();
		}

		@Override
		protected void onError(int requestType, ApiError error) {
			listView.stopRefresh();
			listView.stopLoadMore();
			updateLoadStatus();
		}

		protected void handleCards(CardContent content) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// This is set before the null and empty checks so that updateLoadStatus can override it.
			statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
			if(null == content) {
				updateLoadStatus();
				return;
			}
			// The response is kept even when its card list is empty, so its last_pos still governs
			// later load-more calls. A null response leaves the previous one in place.
			FansAttentionActivity.this.content = content;
			if(!ToastUtil.isEmpty(FansAttentionActivity.this.content.cards)) {
				if(page == 1) {
					adapter.setList(FansAttentionActivity.this.content.cards);
				} else {
					adapter.addAll(FansAttentionActivity.this.content.cards);
				}
				adapter.notifyDataSetChanged();
			} 
			else {
				updateLoadStatus();
			}
		}
	}
}
