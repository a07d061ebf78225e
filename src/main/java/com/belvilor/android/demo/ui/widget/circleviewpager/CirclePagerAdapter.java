package com.belvilor.android.demo.ui.widget.circleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.model.Banner;
import com.belvilor.android.demo.ui.extendviews.BannerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner pager: reports a large count and shows banner (position % real count).
 */
public class CirclePagerAdapter extends PagerAdapter {

	private static final int LOOP_COUNT = 1000;

	private final Context context;
	private List<Banner> bannerList = new ArrayList<>();
	private BannerItemView.OnBannerItemClickListener listener;

	public CirclePagerAdapter(Context context) {
		this.context = context;
	}

	public void setBannerList(List<Banner> bannerList) {
		this.bannerList = bannerList == null ? new ArrayList<Banner>() : bannerList;
	}

	public void setOnBannerItemClickListener(BannerItemView.OnBannerItemClickListener listener) {
		this.listener = listener;
	}

	public int getRealCount() {
		return bannerList.size();
	}

	@Override
	public int getCount() {
		return getRealCount() > 1 ? LOOP_COUNT : getRealCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int real = position % getRealCount();
		BannerItemView item = new BannerItemView(context);
		item.setBanner(bannerList.get(real));
		item.setPosition(real);
		item.setOnBannerItemClickListener(listener);
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
