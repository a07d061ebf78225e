/*
 * Base class for list-item cards built on LinearLayout. Each subclass inflates its own layout in
 * its constructors and fills it when setCardContent is called with an item and a position.
 * Subclasses keep the bound item in card and the row index in position, and read adapter to redraw
 * the list after user actions. getCardRefer joins refer with the card's ct to tag navigation and
 * stats. The track methods turn banners, ads, cards and videos into event records, save them
 * through DaoManager DAOs and stamp them with the host BaseActivity's rseq.
 */
package com.belvilor.android.demo.ui.card;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.duipai.presenter.store.model.Banner;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.LdwEvent;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.framework.store.model.LBannerEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LcwEvent;

import unnamed.DaoManager;
import unnamed.BaseCardAdapter;

/**
 * 页面通用基类Card类
 * @param <T>
 */
public abstract class AbstractCard<T> extends LinearLayout {

	/**
	 * Item bound by the latest setCardContent. It is null before the first bind, and then
	 * getCardRefer falls back to refer and trackCard does nothing.
	 */
	public CardContent.Card card;

	/**
	 * Read by getQuery and by subclasses to redraw the list after an action, so it must be set
	 * before those paths run.
	 */
	public BaseCardAdapter adapter;

	public Activity activity;

	public int position;

	public boolean selected;

	/**
	 * Only the (Context, String) constructor sets this; views built from XML attributes start with
	 * null.
	 */
	public String refer;

	public String sourcePage;

	public String sourceTag;

	/**
	 * The context is cast to Activity, so building a card with any other context throws
	 * ClassCastException.
	 */
	public AbstractCard(Context context,String refer) {
		super(context);
		this.activity = (Activity) context;
		this.refer = refer;
	}

	public AbstractCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AbstractCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (Activity) context;
	}

	/**
	 * card设置内容
	 * @param item
	 * @param position
	 * @param root
	 */
	public abstract void setCardContent(T item, int position, ViewGroup root);

	public String getCardRefer() {
		// With refer "feed" and a card whose ct is 7, the result is "feed_7". A null refer is
		// concatenated as the text null.
		return card == null ? refer : (refer + "_" + card.ct);
	}

	public String getQuery(){
		if(adapter != null){
			return adapter.getSubtitle();
		}
		return "";
	}

	/**
	 * 轮播
	 * @param banner
	 * @param position
	 */
	protected void trackBanner(Banner banner, String sourceTag, int position) {
		if(banner != null){
			// The event id is the banner's hashCode as text. getContext() must be a BaseActivity,
			// or the cast throws.
			LBannerEvent bannerEvent = new LBannerEvent(String.valueOf(banner.hashCode()), banner.id, sourceTag, ((BaseActivity)getContext()).getRseq());
			bannerEvent.opid = banner.id;
			bannerEvent.qdid = banner.qdid;
			bannerEvent.type = banner.type;
			bannerEvent.position = position;
			bannerEvent.rseq = ((BaseActivity)getContext()).getRseq();
			DaoManager.getInstance().getDao(LBannerEvent.class).insert(bannerEvent);
		}
	}
	/**
	 * 广告
	 * @param ad2
	 * @param position
	 */
	protected void trackAdvertisement(WaquAdvertisement ad2,String opid,int position,String qdid,	String title,String image,String outLink) {
		if(ad2 != null){
			LadEvent ladEvent = new LadEvent(String.valueOf(ad2.hashCode()),qdid, opid,((BaseActivity)getContext()).getRseq());
			ladEvent.position = position;
			ladEvent.type = image;
			ladEvent.title = title;
			// With outLink "x" this stores "pic!x#". The image argument goes into type, not into a
			// field of its own.
			ladEvent.otherinfo = "pic!"+outLink+"#";
			DaoManager.getInstance().getDao(LadEvent.class).insert(ladEvent);
		}
	}
	/**
	 * 卡片
	 */
	protected void trackCard(int position, String otherInfo) {
		if(card != null){
			LcwEvent lcwEvent = new LcwEvent(card.ct, card.hashCode(), getCardRefer(),((BaseActivity)getContext()).getRseq());
			lcwEvent.position = position;
			lcwEvent.otherinfo = otherInfo;
			DaoManager.getInstance().getDao(LcwEvent.class).insert(lcwEvent);
		}
	}
	/**
	 * 视频
	 */
	protected void trackVideo(FaceVideo video, String sourcePage, int position) {
		if(video != null){
			// This method saves with insertOrReplace, where the other track methods use insert.
			LdwEvent ldwEvent = new LdwEvent(video.wid, video.hashCode(), sourcePage);
			ldwEvent.position = position;
			ldwEvent.rseq = ((BaseActivity)getContext()).getRseq();
			ldwEvent.otherInfo="";
			ldwEvent.vtype=video.type;
			DaoManager.getInstance().getDao(LdwEvent.class).insertOrReplace(ldwEvent);
		}
	}
}
