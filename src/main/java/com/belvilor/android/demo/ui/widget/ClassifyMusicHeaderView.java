/*
 * A header view for a music-category screen: a grid of category cards that shows at most 8 until
 * expanded, two tabs (hot and favourites), and a load-status view. setData stores the full list
 * and shows its first slice, and the more button switches between that slice and the full list.
 * Picking the other tab disables both tabs, shows loading and asks the TabChangeListener to load
 * it; the owner then calls onLoadFinished to enable the tabs again and set the status. Only the
 * constructor that takes sourceRefer inflates the layout and binds the child views.
 */
package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.shoot.ui.MusicStyleDetailActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;
import com.belvilor.android.demo.ui.widget.grid.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassifyMusicAdapter;
import unnamed.NetworkUtils;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class ClassifyMusicHeaderView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * currentTab starts at 0, so the hot tab counts as active before any click.
	 */
	public static final int TAB_HOT = 0;

	public static final int TAB_FAV = 1;

	private GridViewForScrollView musicGrid;
	private TextView moreButton;
	private TextView hotTab;
	private TextView hotTabLine;
	private TextView favTab;
	private TextView favTabLine;
	private LoadStatusView statusView;

	private ClassifyMusicAdapter musicAdapter;

	/**
	 * 显示的
	 */
	private List<CardContent.Card> displayCards;

	/**
	 * Cache
	 */
	private List<CardContent.Card> cards;

	private Context context;

	/**
	 * 当前处于的分类
	 */
	private int currentTab;

	private TabChangeListener tabListener;

	/**
	 * Passed with every status change of the status view.
	 */
	private String sourceRefer;

	public ClassifyMusicHeaderView(Context context, String sourceRefer) {
		super(context);
		this.sourceRefer = sourceRefer;
		this.context = context;
		initViews();
	}

	public ClassifyMusicHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassifyMusicHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layer_classify_music_header_view, this);

		musicGrid = (GridViewForScrollView) findViewById(R.id.gv_classify_music);
		moreButton = (TextView) findViewById(R.id.tv_music_style_more);
		hotTab = (TextView) findViewById(R.id.tv_hot_music);
		hotTabLine = (TextView) findViewById(R.id.tv_hot_music_line);
		favTab = (TextView) findViewById(R.id.tv_my_fav_music);
		favTabLine = (TextView) findViewById(R.id.tv_my_fav_music_line);
		statusView = (LoadStatusView) findViewById(R.id.lsv_status);
		musicAdapter = new ClassifyMusicAdapter(context);
		musicGrid.setAdapter(musicAdapter);
		musicGrid.setOnItemClickListener(this);
		// Starts empty so hasCards is false until setData gives real cards.
		cards = new ArrayList<CardContent.Card>();

		bindClickListeners();
	}

	private void bindClickListeners() {
		moreButton.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		favTab.setOnClickListener(this);
	}

	/**
	 * A null or empty list replaces the cache but leaves the grid and the control row unchanged.
	 */
	public void setData(List<CardContent.Card> cards) {
		this.cards = cards;
		if (!ToastUtil.isEmpty(this.cards)) {
			// For example, 12 cards show the control row and the first 8 cards; 8 cards or 5 cards
			// hide the row and show them all.
			if (this.cards.size() <= 8)
				findViewById(R.id.lv_control_view).setVisibility(View.GONE);
			else
				findViewById(R.id.lv_control_view).setVisibility(View.VISIBLE);
			if (this.cards.size() >= 8) {
				displayCards = null;
				displayCards = new ArrayList<CardContent.Card>();
				// The 8 cards are copied into a fresh list, so the grid never holds the cache or a
				// subList view over it.
				displayCards.addAll(this.cards.subList(0, 8));
				musicAdapter.setList(displayCards);
			} else {
				displayCards = null;
				displayCards = new ArrayList<CardContent.Card>();
				displayCards.addAll(this.cards);
				musicAdapter.setList(displayCards);
			}
			musicAdapter.notifyDataSetChanged();
		}
	}

	public boolean hasCards() {
		return !ToastUtil.isEmpty(cards);
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			// Whether the grid is expanded is judged by the adapter's size: 8 or fewer means
			// collapsed, so the grid expands to the full list; otherwise setData collapses it back
			// to the first 8.
			if (musicAdapter != null && !ToastUtil.isEmpty(musicAdapter.getList()) && musicAdapter.getList().size() <= 8) {
				displayCards = null;
				displayCards = new ArrayList<CardContent.Card>();
				displayCards.addAll(cards);
				musicAdapter.setList(displayCards);
				musicAdapter.notifyDataSetChanged();
				moreButton.setText("收起更多");
				moreButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_purple_up, 0, 0);
			} else {
				moreButton.setText("展开更多");
				moreButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_purple_bottom, 0, 0);
				setData(cards);
			}
		} else if (v == hotTab) {
			// Tapping the tab that is already active does nothing.
			if (currentTab != TAB_HOT) {
				// Both tabs stay disabled until onLoadFinished, so a second switch cannot start
				// while a load is running.
				hotTab.setClickable(false);
				favTab.setClickable(false);
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, sourceRefer);
				if (tabListener != null) {
					tabListener.changeTo(TAB_HOT);
					currentTab = TAB_HOT;
				}
				hotTab.setTextColor(Color.parseColor("#FFFF32AC"));
				hotTabLine.setVisibility(View.VISIBLE);
				favTab.setTextColor(getResources().getColor(R.color.white));
				favTabLine.setVisibility(View.INVISIBLE);
			}
		} else if (v == favTab) {
			if (currentTab != TAB_FAV) {
				hotTab.setClickable(false);
				favTab.setClickable(false);
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, sourceRefer);
				if (tabListener != null) {
					tabListener.changeTo(TAB_FAV);
					currentTab = TAB_FAV;
				}
				hotTab.setTextColor(getResources().getColor(R.color.white));
				hotTabLine.setVisibility(View.INVISIBLE);
				favTab.setTextColor(Color.parseColor("#FFFF32AC"));
				favTabLine.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setChangeTabListener(TabChangeListener listener) {
		this.tabListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CardContent.MusicCate musicCate = null;
		// The position indexes the full cache; the collapsed grid shows the first 8 of that cache,
		// so positions match in both states.
		if (!ToastUtil.isEmpty(cards) && cards.get(position) != null) {
			musicCate = cards.get(position).musicCate;
		}
		// Cards without a category or a category id open nothing.
		if (null != musicCate && StringUtil2.isNotEmpty(musicCate.cateId)
			) {
			MusicStyleDetailActivity.start(context, musicCate.name, musicCate.cateId);
		}
	}

	/**
	 * Meant to follow each changeTo request. isEmpty chooses between hiding the status and showing
	 * no-content, or no-network when offline.
	 */
	public void onLoadFinished(boolean isEmpty) {
		hotTab.setClickable(true);
		favTab.setClickable(true);
		if (statusView != null) {
			if (!isEmpty) {
				statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, sourceRefer);
			} else {
				if (NetworkUtils.isConnected(context)) {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, sourceRefer);
				} else {
					statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_NETWORK, sourceRefer);
				}
			}
		}
	}

	/**
	 * changeTo receives TAB_HOT or TAB_FAV.
	 */
	public interface TabChangeListener {

		public void changeTo(int currentTab);
	}
}
