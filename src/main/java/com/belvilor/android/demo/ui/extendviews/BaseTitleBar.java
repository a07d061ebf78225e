/*
 * A title bar that inflates its own child views, exposes them as public fields for screens to set
 * up, and offers helpers for a status-bar spacer, background colours, action visibility and an
 * optional sliding page indicator. initViews runs from each constructor and looks up every view
 * once, and all later setters act on those references. The spacer's height comes from
 * getStatusBarHeight. That method reads a cached value from preferences, or else falls back to
 * reflection and a 22 dp default. Tapping the logo button finishes the hosting Activity.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.demo.ui.widget.PageSlidingIndicator;

import java.lang.reflect.Field;

import unnamed.DensityUtils;
import unnamed.PrefsUtil;

/**
 * 头部导航栏.
 */
public class BaseTitleBar extends LinearLayout implements View.OnClickListener {

	public View titleBarView;
	public ImageButton logoButton;//Logo button
	public ImageButton actionButton;
	public ImageButton action2Button;
	public CircleImageView leftCircleImage;
	public TextView actionText;
	public TextView action3Text;
	public TextView action4Text;
	public TextView titleText;
	public View naviArea;
	/** The same views under the names the screens use. */
	public TextView titleView, actionView, actionIconText;
	public ImageButton actionImage, secondActionImage, rightImageView, backView;
	public CircleImageView avatarView;
	private PageSlidingIndicator pageIndicator;
	private View blankView;
	private RelativeLayout centerContent;
	
	public BaseTitleBar(Context context) {
		super(context);
		initViews();
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void setBlankViewVisible(boolean isShow){
		if(isShow){
			blankView.setVisibility(View.VISIBLE);
		}else{
			blankView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below resolve them.
		LayoutInflater.from(getContext()).inflate(R.layout.include_base_title_bar, this);

		titleBarView = findViewById(R.id.v_title_bar);
		blankView = findViewById(R.id.blankview);
		// The spacer's existing params are edited in place to the status-bar height; the cast
		// needs the spacer's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) blankView.getLayoutParams();
		layoutParams.height = getStatusBarHeight();

		logoButton = (ImageButton) findViewById(R.id.img_logo);
		leftCircleImage = (CircleImageView) findViewById(R.id.iv_left_circle_img);
		titleText = (TextView) findViewById(R.id.tv_title_content);

		// Below API 19 the spacer is hidden, so the bar takes no extra space at the top.
		if(android.os.Build.VERSION.SDK_INT < 19) {
			setBlankViewVisible(false);
		}

		naviArea = findViewById(R.id.v_navi_area);
		actionButton = (ImageButton) findViewById(R.id.img_action);
		action2Button = (ImageButton) findViewById(R.id.img_action2);
		actionText = (TextView) findViewById(R.id.btn_action);
		action3Text = (TextView) findViewById(R.id.btn_action3);
		action4Text = (TextView) findViewById(R.id.btn_action4);
		centerContent = (RelativeLayout) findViewById(R.id.rl_center_content);

		logoButton.setOnClickListener(this);
		// actionImage and rightImageView are both the first action button, and backView is the
		// logo, so a tap on backView finishes the Activity through onClick.
		titleView = titleText; actionView = actionText; actionIconText = action3Text; avatarView = leftCircleImage;
		actionImage = rightImageView = actionButton; secondActionImage = action2Button; backView = logoButton;
	}

	/**
	 * The argument is passed straight through as a packed colour int, not as an alpha level.
	 */
	public void setTitleBgColor(int alhpha) {
		titleBarView.setBackgroundColor(alhpha);
	}

	public void setBlankViewBgColor(int color){
		blankView.setBackgroundColor(color);
	}
	
	@Override
	public void onClick(View v) {
		// Only the logo button is wired to this listener; the instance check skips finishing when
		// the bar was built with a non-Activity context.
		if (v == logoButton && getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * 获得状态栏的高度
	 */
	public int getStatusBarHeight() {
		// A stored 0, which is also the default when the key is absent, means not yet measured, so
		// only a positive value skips the lookup.
		int statusBarHeight = PrefsUtil.getInt("status_bar_height",0);
		if(statusBarHeight>0){
			return statusBarHeight;
		} else{
			// The 22 dp fallback is returned, and nothing is cached, if any reflection step below
			// throws.
			int padding =  DensityUtils.dipToPx(getContext(), 22);
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			int sbar = padding;
			// 通过反射读取系统状态栏高度并缓存
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				// The field holds a resource id; parsing its string form gives the int that
				// getDimensionPixelSize resolves to pixels.
				x = Integer.parseInt(field.get(obj).toString());
				sbar = getResources().getDimensionPixelSize(x);
				// Once cached, later title bars return at the preference check and skip
				// reflection.
				PrefsUtil.putInt("status_bar_height",sbar);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return sbar;
		}
	}

	public void setNaviViewHide(){
		naviArea.setVisibility(View.GONE);
	}
	public void setActionVisible(boolean isShow){
		if(isShow){
			actionText.setVisibility(View.VISIBLE);
		}else{
			actionText.setVisibility(View.GONE);
		}
	}

	public PageSlidingIndicator getPageIndicator(){
		if(pageIndicator==null){
			// Inflating into centerContent attaches the indicator and returns centerContent, so
			// the lookup below searches inside it; the null check limits this to the first call.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.include_page_sliding_indicator,centerContent);
			pageIndicator = (PageSlidingIndicator) view.findViewById(R.id.page_indicator);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pageIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_17));
			// Hides the title so the centred indicator takes its place; this method never shows it
			// again.
			titleText.setVisibility(GONE);
		}
		return pageIndicator;
	}

}
