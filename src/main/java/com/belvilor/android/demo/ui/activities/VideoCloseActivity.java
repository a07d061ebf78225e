/*
 * Shows a pager of local video and image files passed in the urls extra, with a position counter,
 * a type label, wrap-around arrow buttons and a share view. urls is read in onCreate, and when it
 * is empty the activity finishes before any view is set up. One GameVideoPageFragment per path is
 * built up front and served by VideoChooseAdapter. VideoPageChangeListener keeps currentIndex in
 * step with the pager, and the counter, label and share callbacks all read it. On destroy a
 * background thread deletes the listed files and the cover images of .mp4 files.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.widget.GameShareView;
import com.belvilor.android.demo.ui.extendviews.CustomViewPager;
import com.belvilor.android.demo.ui.fragments.GameVideoPageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class VideoCloseActivity extends BaseActivity implements View.OnClickListener,
		GameShareView.OnGetFileUrlListener {

	private ImageView closeButton;
	private ImageView leftButton;
	private ImageView rightButton;
	private GameShareView shareView;
	private CustomViewPager viewPager;
	private TextView videoTypeText;
	private TextView currentItemText;
	private GameVideoPageFragment[] pageFragments;
	private VideoChooseAdapter pagerAdapter;
	/**
	 * Zero-based position of the selected page; it starts at 0 to match the pager's first page and
	 * changes only in onPageSelected.
	 */
	private int currentIndex;
	private List<String> urls;

	/**
	 * Only the refer is sent here; the path list is passed by startWithUrls alone.
	 */
	public static void start(Activity context, String ref) {
		Intent intent = new Intent(context, VideoCloseActivity.class);
		intent.putExtra("source_refer", ref);
		context.startActivity(intent);
	}

	public static void startWithUrls(Activity context, ArrayList<String> urls, String ref) {
		Intent intent = new Intent(context, VideoCloseActivity.class);
		intent.putExtra("source_refer", ref);
		intent.putStringArrayListExtra("urls", urls);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_video_close_view);
		loadIntentData();
		if (ToastUtil.isEmpty(urls)) {
			// Finishing here skips initViews, so no fragments or listeners are created for an
			// empty list.
			finish();
		} else {
			initViews();
			bindClickListeners();
		}
	}

	private void initViews() {
		viewPager = (CustomViewPager) findViewById(R.id.v_view_pager);
		closeButton = (ImageView) findViewById(R.id.iv_close_page);
		leftButton = (ImageView) findViewById(R.id.iv_item_left);
		rightButton = (ImageView) findViewById(R.id.iv_item_right);
		shareView = (GameShareView) findViewById(R.id.v_game_share_view);
		videoTypeText = (TextView) findViewById(R.id.tv_video_type);
		currentItemText = (TextView) findViewById(R.id.tv_current_item);
		shareView.setRefer(getPageName());
		shareView.setGameShareType("double_share");

		// The fragments are created once and kept in this array, so the adapter and the page
		// listener act on the same instances.
		pageFragments = new GameVideoPageFragment[urls.size()];
		for (int i = 0; i < urls.size(); i++) {
			pageFragments[i] = GameVideoPageFragment.newInstance(urls.get(i));
		}

		pagerAdapter = new VideoChooseAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new VideoPageChangeListener());

		// The page listener is added after setAdapter and only reacts to later selections, so the
		// first counter and label are set here; e.g. three paths show 1/3.
		updatePageInfo();
	}

	private void updatePageInfo() {
		if (!ToastUtil.isEmpty(urls)) {
			// The counter is one-based, so index 2 of 5 shows 3/5.
			currentItemText.setText((currentIndex + 1) + "/" + urls.size());
		}
		videoTypeText.setText(getVideoType());
	}

	private String getVideoType() {
		if (currentIndex >= 0 && currentIndex < urls.size()) {
			String url = urls.get(currentIndex);
			// 是否是视频
			return StringUtil2.isNotEmpty(url) && url.endsWith(".mp4") ? "视频" : "图片";
		}
		return "视频";
	}

	private void loadIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			urls = intent.getStringArrayListExtra("urls");
		}
	}

	private void bindClickListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareView.setOnGetFileUrlListener(this);
	}

	@Override
	public String getPageName() {
		return "game_d_over";
	}

	@Override
	protected void onDestroy() {
		// 删除本地文件
		deleteCachedFiles();
		super.onDestroy();
	}

	private void deleteCachedFiles() {
		if (!ToastUtil.isEmpty(urls)) {
			// The deletes run on a new thread so onDestroy does not wait for disk work; the thread
			// iterates the same urls list.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String url : urls) {
						if (!StringUtil2.isEmpty(url)) {
							File file = new File(url);
							if (file.exists()) {
								// Both branches delete the file itself, and an .mp4 also has its
								// cover image removed.
								if (!url.endsWith(".mp4")) {
									file.delete();
								} else {
									file.delete();
									File cover = new File(getCoverImagePath(url));
									if (cover.exists()) {
										cover.delete();
									}
								}
							}
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		if (closeButton == v) {
			finish();
		} else if (leftButton == v) {
			if (urls != null) {
				// The arrows wrap around without animation: with 4 pages, left on index 0 jumps to
				// 3, and right on index 3 jumps to 0.
				if (currentIndex == 0) {
					viewPager.setCurrentItem(urls.size() - 1, false);
				} else {
					viewPager.setCurrentItem(currentIndex - 1);
				}
			}
		} else if (rightButton == v) {
			if (urls != null) {
				if (currentIndex == urls.size() - 1) {
					viewPager.setCurrentItem(0, false);
				} else {
					viewPager.setCurrentItem(currentIndex + 1);
				}
			}
		}
	}

	@Override
	public String getVideoUrl() {
		// Gives the share view the current path only when it is an .mp4 that still exists on disk,
		// otherwise an empty string.
		if (currentIndex < urls.size()) {
			String url = urls.get(currentIndex);
			if (url.endsWith(".mp4") && new File(url).exists()) {
				return url;
			}
		}
		return "";
	}

	@Override
	public String getImageUrl() {
		if (currentIndex < urls.size()) {
			String url = urls.get(currentIndex);
			if (new File(url).exists()) {
				// For a video the shared image is its cover file, and for an image it is the path
				// itself.
				return url.endsWith(".mp4") ? getCoverImagePath(url) : url;
			}
		}
		return "";
	}

	private String getCoverImagePath(String url) {
		// Sharing and deletion both derive the cover path here, so they always reach the same
		// file.
		return MainTabActivity.shotTempPath + ToastUtil.toFileName(url) + ".jpg";
	}

	public class VideoChooseAdapter extends FragmentPagerAdapter {
		public VideoChooseAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reports no pages while the fragment array has not been built.
			return pageFragments == null ? 0 : pageFragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return pageFragments[position];
		}

	}

	class VideoPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Neighbouring pages are paused before the selected one resumes. currentIndex must be
			// updated before updatePageInfo, which reads it for the counter and label.
			if (position - 1 >= 0) {
				pageFragments[position - 1].onFragmentPause();
			}
			if (position + 1 < pageFragments.length) {
				pageFragments[position + 1].onFragmentPause();
			}
			// Only the selected fragment is resumed, while its immediate neighbours, which may
			// still be loaded, are paused above.
			pageFragments[position].onFragmentResume(getRseq());
			currentIndex = position;
			updatePageInfo();
		}
	}

}
