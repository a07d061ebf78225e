/*
 * Lists the user's friends as cards and filters them as the user types, paging through a network
 * API. Each CardListRequest builds its URL from the current keyword and cardContent.last_pos. On
 * success it replaces the list for a first page (pageType 1) or appends for a later page (pageType
 * 2). Every first-page request bumps requestGeneration, so replies from requests a newer search
 * has replaced are dropped. Pull-to-refresh, load-more, retry, the empty-state tap and each text
 * edit all start new requests. The launchers carry a referrer plus an optional game, share image,
 * video or share object, and initViews hands the game and share image to the adapter.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.im.view.MsgFootView;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.store.model.CommonShare;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CardAdapter;
import unnamed.ClipboardHelper;
import unnamed.LoginUtils;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

/**
 * 搜索好友页
 */
public class SearchFriendsActivity extends BaseActivity implements TextWatcher, View.OnClickListener, LoadStatusView.LoadErrorListener, ScrollOverListView.OnPullDownListener{

	private LoadStatusView statusView;
	private ScrollOverListView listView;
	private CardAdapter adapter;
	private CardContent cardContent;

	private ImageView clearButton;
	private TextView searchButton;
	private EditText searchInput;

	private LinearLayout gameMatchLayout;

	private SelectGame selectedGame;

	private String shareImageUrl;
	private String shareWid;

	/**
	 * Raised by each first-page request; a reply applies only while its captured generation still
	 * equals this value.
	 */
	private int requestGeneration;
	public static void start(Activity context, String refer) {
		Intent intent = new Intent(context, SearchFriendsActivity.class);
		intent.putExtra("source_refer", refer);
		// Request code 159 is what the caller's onActivityResult receives.
		context.startActivityForResult(intent, 159);
	}

	public static void startWithShareImage(Activity context, String shareImgUrl, String wid, String refer) {
		Intent intent = new Intent(context, SearchFriendsActivity.class);
		intent.putExtra("share_img_url", shareImgUrl);
		intent.putExtra("wid", wid);
		intent.putExtra("source_refer", refer);
		context.startActivityForResult(intent, 159);
	}

	public static void startWithGame(Activity context, String refer, SelectGame game) {
		Intent intent = new Intent(context, SearchFriendsActivity.class);
		intent.putExtra("source_refer", refer);
		intent.putExtra("game", game);
		context.startActivityForResult(intent, 159);
	}

	public static void startWithVideo(Context context, FaceVideo video, String refer) {
		Intent intent = new Intent(context, SearchFriendsActivity.class);
		intent.putExtra("extra_video", video);
		intent.putExtra("source_refer", refer);
		context.startActivity(intent);
	}

	public static void startWithCommonShare(Context context, CommonShare share, String refer) {
		// Nothing is launched unless the login check passes.
		if (LoginUtils.checkLogin(context, refer)) {
			Intent intent = new Intent(context, SearchFriendsActivity.class);
			intent.putExtra("page_index", 1);
			intent.putExtra("extra_share", share);
			intent.putExtra("source_refer", refer);
			context.startActivity(intent);
		}
	}

	@Override
	public String getPageName() {
		return "friends";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnabled(false);
		setContentView(R.layout.layer_search_friend);
		initData();
		initViews();
		new CardListRequest(1).loadFirstPage();
		bindListeners();
	}

	private void initData() {
		sourceRefer = getIntent().getStringExtra("source_refer");
		faceVideo = (FaceVideo) getIntent().getSerializableExtra("extra_video");
		selectedGame = (SelectGame) getIntent().getSerializableExtra("game");
		shareImageUrl = getIntent().getStringExtra("share_img_url");
		shareWid = getIntent().getStringExtra("wid");
	}

	private void initViews() {
		titleBar.titleView.setText("我的好友");
		searchButton = (TextView) findViewById(R.id.tv_search_btn);
		searchInput = (EditText) findViewById(R.id.et_search_friend);
		clearButton = (ImageView) findViewById(R.id.img_clear_search);
		listView = (ScrollOverListView) findViewById(R.id.home_list);
		gameMatchLayout = (LinearLayout) findViewById(R.id.ll_game_radom_match);
		// A footer view is added only when a game or share image came with the intent.
		if (selectedGame != null || StringUtil2.isNotEmpty(shareImageUrl)) {
			MsgFootView msgFootView = new MsgFootView(this);
			msgFootView.hideDescription();
			listView.addFooterView(msgFootView);
		}
		adapter = new CardAdapter(this, getPageName());
		listView.setAdapter(adapter);
		listView.setOnPullDownListener(this);
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		statusView.setLoadErrorListener(this);
		if (selectedGame != null) {
			adapter.setSelectedGame(selectedGame);
		}
		if (StringUtil2.isNotEmpty(shareImageUrl)) {
			adapter.setExtra(shareImageUrl, shareWid);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		reportPageView();
	}

	@Override
	public void onRefresh() {
		new CardListRequest(1).start(CardContent.class);
	}

	@Override
	public void onMore() {
		// A last_pos of -1 marks the end of the list, and onError sets cardContent to null, so no
		// further page is asked for until a load succeeds.
		if (adapter != null && adapter.getCount() > 0 && cardContent != null && cardContent.last_pos != -1) {
			new CardListRequest(2).start(CardContent.class);
		}
	}

	class CardListRequest extends ApiTask {

		// 1 loads the first page, 2 appends the next one
		private int pageType = 2;
		
		private final int generation;
		
		/**
		 * Example: onCreate makes generation 1, typing "a" makes 2 and "ab" makes 3; a late reply
		 * to "a" carries 2 and is ignored. A page-2 request takes the current value without
		 * raising it, so a newer search also voids it.
		 */
		private CardListRequest(int pageType) {
			this.pageType = pageType;
			if (pageType == 1) {
				requestGeneration++;
			}
			this.generation = requestGeneration;
		}

		public void loadFirstPage() {
			super.start(CardContent.class);
		}

		@Override
		protected void onSuccess(Object o) {
			if (generation != requestGeneration) {
				return;
			}
			applyContent((CardContent)o);
		}

		@Override
		protected String generalUrl() {

			RequestParams params = new RequestParams();
			params.add("size", 20);
			// Only appends send start; a first page always begins at the top.
			if (cardContent != null && pageType != 1) {
				params.add("start", cardContent.last_pos);
			}

			String url = UrlConfig.getInstance().myFriendsUrl;

			// The keyword is read when the URL is built, and a non-empty one switches to the
			// search endpoint.
			if (StringUtil2.isNotEmpty(keyword)) {
				params.add("kw", keyword);
				url = UrlConfig.getInstance().searchFriendListUrl;
			}
			return UrlConfig.getInstance().buildUrl(params.getParams(), url);
		}

		@Override
		protected void onAuthFailure(int code) {
		}

		@Override
		protected void onPreExecute() {
			// An empty list shows the loading state. A list that already has items and a non-empty
			// keyword is cleared at once; with an empty keyword the old items stay until setList
			// replaces them.
			if(pageType == 1) {			
				if(adapter.getCount() == 0) {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING,getPageName());
				} else {
					if (!TextUtils.isEmpty(keyword)) {
						adapter.clean();
						adapter.notifyDataSetChanged();
					}
				}
				listView.setHideFooter();
			}
		};

		@Override
		protected void onError(int code, ApiError error) {
			if (generation != requestGeneration) {
				return;
			}

			// Clearing cardContent stops onMore and makes the next URL leave out start.
			cardContent = null;
			listView.setHideFooter();
			listView.stopRefresh();
			// Full-screen error states appear only when a first page fails with nothing on screen;
			// otherwise the existing items stay visible.
			if(pageType == 1 && adapter.getCount() == 0) {
				listView.setVisibility(View.GONE);
				if(NetworkUtils.isNetworkAvailable(SearchFriendsActivity.this)) {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_ERROR,getPageName());
				} else {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK,getPageName());
				}
			}
			listView.stopLoadMore();

		}

		protected void applyContent(CardContent content) {
			cardContent = content;

			listView.stopRefresh();
			listView.stopLoadMore();
			statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN,getPageName());
			listView.setVisibility(View.VISIBLE);
			// An empty first page with no items on screen shows no-content, or no-network if the
			// connection is down; an empty appended page only hides the footer.
			if(cardContent == null || ToastUtil.isEmpty(cardContent.cards)) {
				listView.setHideFooter();
				if(pageType == 1 && adapter.getCount() == 0) {
					if(NetworkUtils.isNetworkAvailable(SearchFriendsActivity.this)) {
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT,getPageName());
					} else {
						statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK,getPageName());
					}
				}
			} else {
				// The footer is shown only while the server reports more items.
				if (cardContent.last_pos == -1) {
					listView.setHideFooter();
				} else {
					listView.setShowFooter();
				}
				if (pageType == 1) {
					adapter.setList(cardContent.cards);
				} else {
					adapter.addAll(cardContent.cards);
				}
				adapter.notifyDataSetChanged();		
			}
		};
	}

	private void bindListeners() {
		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		gameMatchLayout.setOnClickListener(this);
		searchInput.setOnEditorActionListener(editorActionListener);	
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
				// Only the search action starts a query, but the method returns true for every
				// action, so all of them are consumed.
				case EditorInfo.IME_ACTION_SEARCH:
					searchFriends();
					break;
			}
			return true;
		}
	};

	public String getKeyword() {
		return keyword;
	}

	private String keyword;

	private FaceVideo faceVideo;

	public FaceVideo getFaceVideo() {
		return faceVideo;
	}
	
	private void clearInput() {
	}
	
	private void searchFriends() {
		new CardListRequest(1).loadFirstPage();
	}

	@Override
	public void onRetry() {
		new CardListRequest(1).loadFirstPage();
	}

	@Override
	public void onNoContentClick() {
		new CardListRequest(1).loadFirstPage();
	}

	@Override
	public void  onClick(View v) {
		if (v == searchButton) {
			// With an empty field the button works as cancel: it hides the keyboard and closes the
			// screen.
			if (StringUtil2.isEmpty(searchInput.getText().toString())) {
				searchInput.post(this::hideKeyboard);
				finish();
			} else {
				searchFriends();
			}
		} else if (v == clearButton) {
			// Clearing the text fires afterTextChanged, which reloads the full friend list.
			searchInput.setText("");
			clearInput();
		} else if (v == gameMatchLayout) {

		} 
	}


	private void hideKeyboard(){	
		ClipboardHelper.hideSoftInput(context, searchInput);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Each edit starts a new first-page request and sets the button label, and the generation
		// check drops replies to earlier edits.
		keyword = editable.toString();

		if (StringUtil2.isEmpty(keyword)) {
			searchButton.setText("取消");
		} else {
			searchButton.setText("搜索");
		}
		searchFriends();
	}

}
