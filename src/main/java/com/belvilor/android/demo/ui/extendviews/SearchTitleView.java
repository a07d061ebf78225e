/*
 * Drives a search bar that starts as a placeholder and, once tapped, becomes a text field with a
 * results list below it. Input reaches the OnKeyInputListener on each edit while the search button
 * is hidden, on the keyboard's search action, or from the search button. The caller answers with
 * setListData, which fills the CardAdapter created on the first tap and appends when it already
 * holds items. Clearing the text resets the list and background and still notifies the listener,
 * with an empty key.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;

import java.util.List;

import unnamed.CardAdapter;
import unnamed.ClipboardHelper;
import unnamed.IjkMusicPlayer;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 搜索bar条
 */
public class SearchTitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Applied to the adapter only when it is created, so it must be set before the first tap.
	 */
	private IjkMusicPlayer mediaPlayer;
	
	private CardAdapter adapter;
	private BaseActivity activity;
	
	private RelativeLayout searchLayout;
	private RelativeLayout defaultSearchLayout;
	private RelativeLayout bgLayout;
	private RelativeLayout titleLayout;
	private TextView hintText;
	public EditText searchEditText;
	private ImageView clearButton;
	private ScrollOverListView listView;
	private OnKeyInputListener keyInputListener;
	private TextView searchButton;

	/**
	 * Read only when the placeholder is tapped; through the search button's visibility it also
	 * decides whether edits search immediately.
	 */
	private boolean showSearchButton;
	
	/**
	 * Handed to the adapter at creation; setting it after initAdapter does not affect the list.
	 */
	private String refer;

	public SearchTitleView(Context context) {
		super(context);
		initViews();
	}

	public SearchTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SearchTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(R.layout.layer_change_search_title, this);

		searchLayout = (RelativeLayout) findViewById(R.id.rlayout_search);
		bgLayout = (RelativeLayout) findViewById(R.id.rl_search_title_bg);
		defaultSearchLayout = (RelativeLayout) findViewById(R.id.rl_default_search_des);
		hintText = (TextView) findViewById(R.id.tv_default_search_des);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_search_title);
		searchEditText = (EditText) findViewById(R.id.et_search_keyword);
		clearButton = (ImageView) findViewById(R.id.iv_search_clear);
		listView = (ScrollOverListView) findViewById(R.id.search_list);
		searchButton = (TextView) findViewById(R.id.tv_search_btn);

		setListeners();
	}

	//设置edittext的文字长度限制
	//汉字字符看为2个长度，拉丁字母看为1个长度
	final int maxLength = 10;
	/**
	 * Installs the length filter and replaces any filters the field already had; until this is
	 * called this class puts no limit on the field.
	 */
	public void setEditFilt(){
		searchEditText.setFilters(new InputFilter[] { lengthFilter});
		}
	InputFilter lengthFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int length = 0;

			int i;
			// Characters in the replaced range [dstart, dend) count 0 because the new text takes
			// their place; the loop stops early once the count exceeds maxLength.
			for(i = 0; length <= maxLength && i < dest.length(); i++) {
				length += (i >= dstart && i < dend) ? 0 : (dest.charAt(i) < 128 ? 1 : 2);
			}
			// Existing text already over the limit makes every insertion empty.
			if(length > maxLength)
				return "";

			// the source is counted on top of the existing text
			int j;
			for(j = 0; length <= maxLength && j < source.length(); j++)
				length += source.charAt(j) < 128 ? 1 : 2;
			// j ends one past the character that crossed the limit, so j - 1 keeps only what fits:
			// with eight ASCII characters present and "xyz" typed, z brings the total to 11, j is
			// 3 and "xy" is kept.
			if(length > maxLength)
				return source.subSequence(0, j - 1);
			else {
				return source.subSequence(0, j);
			}
		}
	};

	private void setListeners() {
		defaultSearchLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String keyWord = v.getText().toString();
					// An empty keyword resets the list, and the listener is still called with the
					// empty string; returning true consumes the action.
					if (StringUtil2.isEmpty(keyWord)) {
						
						resetSearch();
					}
					if (keyInputListener != null) {
						keyInputListener.onKeyInput(keyWord);
					}
					return true;
				default:
					break;
				}

				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String key = s.toString();
					if (StringUtil2.isEmpty(key)) {
						
						resetSearch();
					}
					// With the search button hidden each edit searches at once; with it shown only
					// the button searches, though an emptied field still resets.
					if (searchButton.getVisibility() == View.GONE && keyInputListener != null) {
						keyInputListener.onKeyInput(s.toString());
					}
				}
			}
		});
	}
	
	public void setSearchTitleRlBg(int bgRes) {
		bgLayout.setBackgroundResource(bgRes);
	}
	
	public void setShowSearchBtn(boolean showSearchBtn) {
		this.showSearchButton = showSearchBtn;
	}
	
	/**
	 * Clears the adapter, hides the list and makes this view's background transparent; the entered
	 * text is left alone.
	 */
	public void resetSearch() {
		clearAdapter();
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		setBackgroundColor(getResources().getColor(R.color.transparent));
	}
	
	public void setSearchTitleBg(int searchTitleBg) {
		searchLayout.setBackgroundColor(getResources().getColor(searchTitleBg));
	}

	public boolean hasListData() {
		return adapter != null && !ToastUtil.isEmpty(adapter.getList());
	}
	
	public void setSearchHint(String hint) {
		hintText.setText(hint);
	}
	
	public void setWaquMediaPlayer(IjkMusicPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	
	public void setSearchHintColor(int colorRes) {
		hintText.setTextColor(activity.getResources().getColor(colorRes));
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}
	
	/**
	 * Creates the adapter only once, so refer and the player must already be set; later calls do
	 * nothing.
	 */
	public void initAdapter() {
		if (adapter == null) {
			adapter = new CardAdapter(activity, refer);
			if (mediaPlayer != null) {
				adapter.setDecorator(mediaPlayer);
			}
			adapter.setAbsView(listView);
			listView.setAdapter(adapter);
		}
	}
	
	public ScrollOverListView getListView() {
		return listView;
	}

	@Override
	public void onClick(View v) {
		// Switches from placeholder to editing: new background, visible and focused field with the
		// keyboard open, and the adapter prepared.
		if (v == defaultSearchLayout) {
			setSearchTitleRlBg(R.drawable.bg_corner_white_20);
			titleLayout.setVisibility(View.VISIBLE);
			searchEditText.requestFocus();
			defaultSearchLayout.setVisibility(View.GONE);
			ClipboardHelper.showSoftInput(activity, searchEditText);
			initAdapter();
			if (showSearchButton) {
				searchButton.setVisibility(View.VISIBLE);
			}
		} else if (v == clearButton) {
			searchEditText.setText("");
		} else if (v == searchButton) {
			String keyWord = searchEditText.getText().toString();
			// Unlike the keyboard action, an empty keyword here sends nothing.
			if (StringUtil2.isNotEmpty(keyWord) && keyInputListener != null) {
				keyInputListener.onKeyInput(keyWord);
			}
		}
	}
	
	public void clearAdapter() {
		if (adapter != null) {
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes a color and applies it to the results list, not to this view.
	 */
	public void setBackground(int color) {
		listView.setBackgroundColor(color);
	}
	
	public void setListData(List<CardContent.Card> list) {
		// Results that arrive after the field was emptied are discarded: the list resets and the
		// listener gets an empty key.
		if (StringUtil2.isEmpty(searchEditText.getText().toString())) {
			
			resetSearch();
			if (keyInputListener != null) {
				keyInputListener.onKeyInput("");
			}
		    return;
		}
		if (ToastUtil.isEmpty(list)) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		
		// Without initAdapter only the list visibility changes. An adapter that already holds
		// items is treated as getting a next page and appended to; resetSearch empties it, so the
		// first results after a reset are set fresh.
		if (adapter != null) {
			if (adapter.getCount() > 0) {
				adapter.addAll(list);
			} else {
				adapter.setList(list);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public String getKey() {
		return searchEditText.getText().toString();
	}
	
	/**
	 * Ends both the pull-to-refresh and the load-more indicators of the list.
	 */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	public void setOnKeyInputListener(OnKeyInputListener listener) {
		this.keyInputListener = listener;
	}
	
	public interface OnKeyInputListener {
		public void onKeyInput(String key);
	}
}
