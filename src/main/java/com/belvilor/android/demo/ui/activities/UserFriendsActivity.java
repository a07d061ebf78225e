/*
 * Shows three tabs of friend lists, one UserFriendFragment each, in a view pager driven by a
 * sliding tab indicator, and opens only after a login check passes. The start tab comes from the
 * intent. The tab type passed to a fragment's loadCards is derived from the current pageIndex.
 * Selecting a page unloads its neighbours and loads the new page's cards. On the first resume,
 * onResume loads tab 0 once if it is the start tab. The title-bar action opens the add-friends
 * screen and the search area opens friend search.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.CustomViewPager;
import com.belvilor.android.demo.ui.fragments.UserFriendFragment;
import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginUtils;

/**
 * 好友页面
 *
 */ 
public class UserFriendsActivity extends BaseActivity
implements View.OnClickListener, PageSlidingIndicator.OnSelectTabClickListener {

	private RelativeLayout searchLayout;
	private PageSlidingIndicator tabIndicator;
	private List<UserFriendFragment> fragments;
	/**
	 * Index of the current tab, 0 to 2; getTabType and onRefresh read it, and every page selection
	 * updates it.
	 */
	private int pageIndex;
	/**
	 * Set in onCreate and cleared on the first onResume, so the initial load runs at most once per
	 * activity instance.
	 */
	private boolean needsInitialLoad;
	private String sourceRefer;
	
	public static void start(Context context, int pageIndex, String sourceRefer) {
		if(LoginUtils.checkLogin(context, sourceRefer)){
			Intent intent = new Intent(context, UserFriendsActivity.class);
			intent.putExtra("page_index", pageIndex);
			intent.putExtra("source_refer", sourceRefer);
			context.startActivity(intent);
		}
	}

	@Override
	public String getPageName() {
		return "friends";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate, so the parent already sees autoInitImageLoader
		// as false during its own setup.
		autoInitImageLoader = false;
		needsInitialLoad = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_friend);

		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		pageIndex = getIntent().getIntExtra("page_index", 0);
		sourceRefer = getIntent().getStringExtra("source_refer");
	}

	private void initViews() {
		titleBar.titleView.setText("好友");
		titleBar.actionView.setVisibility(View.VISIBLE);
		titleBar.actionView.setText("添加");
		titleBar.actionView.setOnClickListener(this);
		searchLayout = (RelativeLayout) findViewById(R.id.rlayout_search);

		fragments = new ArrayList<UserFriendFragment>();
		// List order matches the indices that getTabType maps to friends, follow and fans, and
		// TabPagerAdapter hands out these same instances.
		fragments.add(UserFriendFragment.newInstance(0, getRseq(), sourceRefer));
		fragments.add(UserFriendFragment.newInstance(1, getRseq(), sourceRefer));
		fragments.add(UserFriendFragment.newInstance(2, getRseq(), sourceRefer));

		CustomViewPager mViewPager = (CustomViewPager) findViewById(R.id.view_pager_user_friend);
		tabIndicator = (PageSlidingIndicator) findViewById(R.id.page_indicator);
		tabIndicator.setSelectTabColor(R.color.blue_normal);
		tabIndicator.setTextColor(R.color.white);
		tabIndicator.setShouldExpand(true);

		mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		tabIndicator.setOnPageChangeListener(new PageChangeListener());
		tabIndicator.setViewPager(mViewPager);
		tabIndicator.setOnSelectTabClickListener(this);
		tabIndicator.setCurrentItem(pageIndex);

		searchLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.actionView) {
			AddFriendsActivity.start(this);
		}else if(v == searchLayout){
			SearchFriendsActivity.start(this, getPageName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsInitialLoad) {
			needsInitialLoad = false;
			// Only tab 0 is loaded here; any other tab gets loadCards only through onPageSelected.
			if(pageIndex == 0){
				fragments.get(pageIndex).loadCards(getRseq(), getTabType());
			}
		}
	}
	
	public String getTabType(){
		String tabType;
		// Any index other than 1 or 2 gives "friends"; for example pageIndex 0 gives "friends" and
		// pageIndex 2 gives "fans".
		switch (pageIndex) {
		case 1:
			tabType = "follow";
			break;
		case 2:
			tabType = "fans";
			break;
		default:
			tabType = "friends";
			break;
		}
		return tabType;
	}

	public void onRefresh() {
		UserFriendFragment fragment = fragments
				.get(pageIndex);
		fragment.stopRefresh();
	}

	@Override
	public void onSelectTab(int index) {
		tabIndicator.setCurrentItem(index);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {

			// The neighbours are bounds-checked, so selecting 0 or 2 unloads only page 1, and
			// selecting 1 unloads pages 0 and 2.
			if (position - 1 >= 0) {
				fragments.get(position - 1)
						.unloadCards();
			}

			if (position + 1 < fragments.size()) {
				fragments.get(position + 1)
						.unloadCards();
			}

			// pageIndex must change before loadCards because getTabType reads it; in the other
			// order the new page would get the old tab's type.
			pageIndex = position;
			fragments.get(position).loadCards(getRseq(), getTabType());
		}

		public void onPageScrollStateChanged(int state) {

		}
	}

	class TabPagerAdapter extends FragmentStatePagerAdapter {

		private String[] tabTitles;

		private TabPagerAdapter(FragmentManager fm) {
			super(fm);
			tabTitles = getResources().getStringArray(R.array.friend_tab);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The titles array from R.array.friend_tab needs at least as many entries as there are
			// fragments (three), or this indexing throws.
			return tabTitles[position];
		}
	}
}
