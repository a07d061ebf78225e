/*
 * Shows a paging ad carousel with one indicator dot per ad banner. setBannerList keeps only
 * banners of type "ad", sizes the layout from the screen width, refreshes or creates the
 * CirclePagerAdapter and records an exposure for the visible banner. Pager item indices can exceed
 * the list size, so each one is mapped back with modulo bannerList.size(). PageChangeListener does
 * this on every page change to move the dot and log exposure. Item clicks come back through
 * onBannerItemClick, which opens the ad URL and reports it. The context must be a BaseActivity.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.Banner;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.demo.ui.widget.circleviewpager.AutoScrollViewPager;
import com.belvilor.android.demo.ui.widget.circleviewpager.CirclePagerAdapter;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.Message;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoManager;
import unnamed.DensityUtils;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 广告banner view
 */
public class BannerView extends RelativeLayout implements BannerItemView.OnBannerItemClickListener {

	private BaseActivity activity;

	private RelativeLayout bannerLayout;

	private AutoScrollViewPager viewPager;

	private CirclePagerAdapter pagerAdapter;

	private ViewGroup indicatorLayout;

	private List<Banner> bannerList;

	private String refer;

	/**
	 * refer is assigned only in this constructor. The two attribute constructors leave it unset.
	 */
	public BannerView(Context context, String refer) {
		super(context);
		initView();
		this.refer = refer;
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		activity = (BaseActivity) getContext();
		LayoutInflater.from(activity).inflate(R.layout.include_ad_header_view, this);

		bannerLayout = (RelativeLayout) findViewById(R.id.rlayout_banner);
		viewPager = (AutoScrollViewPager) findViewById(R.id.cvp_ad_view_pager);
		indicatorLayout = (ViewGroup) findViewById(R.id.llayout_indicator);
	}

	public void showBanner() {
		bannerLayout.setVisibility(View.VISIBLE);
	}

	public void hideBanner() {
		bannerLayout.setVisibility(View.GONE);
	}

	public void setBannerList(List<Banner> list) {
		// When the list is empty or holds no ad banner, nothing changes, including visibility.
		if (!ToastUtil.isEmpty(list) && hasAdBanner(list)) {

			// Auto scroll stops while the list and dots are rebuilt. syncPager or createAdapter
			// restarts it when more than one banner remains.
			viewPager.stopAutoScroll();

			// The list object is kept and cleared rather than replaced.
			if (null == bannerList) {
				bannerList = new ArrayList<>();
			} else {
				bannerList.clear();
			}

			indicatorLayout.removeAllViews();

			// The height defaults to a third of the screen width, so 1080 gives 360. A nonzero
			// heightRatio on the first banner overrides it, so 0.4 × 1080 gives 432.
			int screenWidth = DensityUtils.getScreenWidth(activity);
			int bannerHeight = Math.round(screenWidth / 3);
			if(list.get(0) != null && list.get(0).heightRatio != 0){
				bannerHeight = Math.round(list.get(0).heightRatio * screenWidth);
			}
			LayoutParams layoutParams = (LayoutParams) bannerLayout.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = bannerHeight;
			bannerLayout.setLayoutParams(layoutParams);

			for (Banner banner : list) {
				// Each ad banner adds one dot, so dot i matches bannerList index i.
				if (isAdBanner(banner)) {
					bannerList.add(banner);
					addIndicator();
				}
			}

			if (!ToastUtil.isEmpty(bannerList)) {
				//设置只有一个item时不显示banner的索引点
				indicatorLayout.setVisibility(bannerList.size() == 1 ? GONE : VISIBLE);
				// An existing adapter is refreshed in place and syncPager reselects the current
				// page. Only the first non-empty call builds the adapter.
				if (null != pagerAdapter) {
					pagerAdapter.setBannerList(bannerList);
					pagerAdapter.notifyDataSetChanged();
					pagerAdapter.finishUpdate(viewPager);
					syncPager();
				} else {
					createAdapter();
				}
				int currentPosition = viewPager.getCurrentItem();
				// For example, pager item 498 with 3 banners gives real index 0.
				int realCurrentPosition = currentPosition % bannerList.size();
				reportBannerExposure(bannerList.get(realCurrentPosition), refer, realCurrentPosition);
				showBanner();
			}

		}
	}

	private boolean hasAdBanner(List<Banner> list) {
		for (Banner banner : list) {
			if (isAdBanner(banner)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断广告banner
	 */
	private boolean isAdBanner(Banner banner) {
		// The type comparison ignores case, so "AD" counts. A null banner or an empty type is not
		// an ad.
		return null != banner && !StringUtil2.isEmpty(banner.type) ? "ad"
				.equalsIgnoreCase(banner.type) : false;
	}

	/**
	 * 处理循环
	 */
	private void syncPager() {
		// With several banners the current item is kept and its dot is chosen from item % size.
		// With one banner, auto scroll stays off and dot 0 is selected.
		if (bannerList.size() > 1) {
			int selection = viewPager.getCurrentItem() % bannerList.size();
			if (selection > bannerList.size() - 1) {
				int distance = selection - bannerList.size();
				viewPager.setCurrentItem(viewPager.getCurrentItem() - distance);
				selectIndicator((viewPager.getCurrentItem() - distance) % bannerList.size());
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem());
				selectIndicator(selection);
			}
			startAutoScroll();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem());
			viewPager.stopAutoScroll();
			selectIndicator(0);
		}
	}

	/**
	 * 创建adapter
	 */
	private void createAdapter() {
		pagerAdapter = new CirclePagerAdapter(activity);
		pagerAdapter.setOnBannerItemClickListener(this);
		pagerAdapter.setBannerList(bannerList);
		viewPager.setAdapter(pagerAdapter);
		if (bannerList.size() > 1) {
			viewPager.setInterval(5000L);
			startAutoScroll();
			viewPager.setStopScrollWhenTouch(true);
			// 500 - 500 % size is a multiple of size, so the first page shown maps to banner 0,
			// matching selectIndicator(0). With 3 banners it is 498.
			viewPager.setCurrentItem(500 - 500 % bannerList.size());
		} else {
			viewPager.setCurrentItem(0);
		}
		// The page listener is attached whenever the adapter is created.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		selectIndicator(0);
	}

	/**
	 * 开始自动滚动
	 */
	public void startAutoScroll() {
		// Auto scroll starts only when the adapter reports more than one real item, so outside
		// callers cannot start it for a single banner.
		if (null != pagerAdapter && pagerAdapter.getRealCount() > 1) {
			viewPager.startAutoScroll();
		}
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		viewPager.stopAutoScroll();
	}


	/**
	 * 设置索引点，小圆点
	 */
	private void addIndicator() {
		ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, 8 on each side, not density-scaled.
		indicatorLayoutParams.setMargins(8, 0, 8, 0);
		imageView.setLayoutParams(indicatorLayoutParams);
		imageView.setBackgroundResource(R.drawable.bg_cicle_indicator);
		indicatorLayout.addView(imageView);
	}

	/**
	 * 选择索引点
	 */
	private void selectIndicator(int position) {
		// The bound check reads pagerAdapter.getCount(), so pagerAdapter must exist before this
		// runs. Exactly one dot, the chosen index, ends up enabled.
		if (position >= 0 && position <= pagerAdapter.getCount() - 1) {
			for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
				View v = indicatorLayout.getChildAt(i);
				if (i == position) {
					v.setEnabled(true);
				} else {
					v.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onBannerItemClick(BannerItemView view, Banner banner, int position) {
		if (null != banner) {
			Intent adIntent = new Intent(activity, CommonWebviewActivity.class);
			Message message = new Message();
			message.title = banner.showTitle;
			message.url = banner.adUrl;
			adIntent.putExtra("extra_message", message);

			activity.startActivity(adIntent);

			// The click is reported after the web page starts, with opid, qdid, type, position and
			// ctag taken from the banner.
			StatsReporter.getInstance().report("opcli", new String[]{"refer:" + refer,
					"opid:" + banner.id, "qdid:" + banner.qdid, "type:" + banner.type, "pos:" + position, "referCid:", "ctag:" + banner.ctag});
		}
	}

	protected void reportBannerExposure(Banner banner, String refer, int position) {
		if (null != banner) {
			// Exposure is stored in the local database as an LBannerEvent keyed by the banner's
			// hashCode. A ctag becomes a referCid of the form "ctag!<ctag>#".
			LBannerEvent lBannerEvent = new LBannerEvent(String.valueOf(banner.hashCode()), banner.id, refer, ((BaseActivity) getContext()).getRseq());
			lBannerEvent.opid = banner.id;
			lBannerEvent.qdid = banner.qdid;
			lBannerEvent.type = banner.type;
			lBannerEvent.position = position;
			lBannerEvent.rseq = ((BaseActivity) getContext()).getRseq();

			if (StringUtil2.isNotEmpty(banner.ctag)) {
				lBannerEvent.referCid = "ctag!" + banner.ctag + "#";
			}

			DaoManager.getInstance().getDao(LBannerEvent.class).insert(lBannerEvent);
		}
	}

	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private PageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int selection) {
			// Page changes after the activity starts finishing are ignored, so no exposure is
			// logged for a closing screen.
			if (null != activity && !activity.isFinishing()) {
				int realPosition = selection % bannerList.size();
				selectIndicator(realPosition);

				reportBannerExposure(bannerList.get(realPosition), refer, realPosition);
			}
		}
	}
}
