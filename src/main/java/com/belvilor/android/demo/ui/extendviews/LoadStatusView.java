/*
 * Lays a loading spinner or one of several empty or error panels over content, driven by an
 * integer code from StatusCodes and a string tag. setStatus records both, hides every sub-panel
 * and then shows only what that status needs; STATUS_HIDDEN hides the whole view. For the
 * no-content status, the tag picks the message, the icon and whether a refresh action appears.
 * Taps on the action text go to the LoadErrorListener, and the status stored at tap time decides
 * which callback runs.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

/**
 * 状态view
 */

public class LoadStatusView extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout pbLoading; //加载对话框
	private RelativeLayout statusLayout;//状态布局 
	private ImageView statusIcon;//状态图标
	private TextView descText;//状态描述
	private TextView actionText;//状态操作
	private LinearLayout tipLayout;//提示布局
	private LinearLayout downloadTitleLayout;//下载管理下载列表的标题栏
	/**
	 * Compared against fixed tags in showNoContent; the empty starting value matches no tag and
	 * gives the generic message.
	 */
	private String statusTag = "";
	/**
	 * Public so callers can read it; onClick also reads it to choose the callback.
	 */
	public int status = StatusCodes.STATUS_HIDDEN;
	private LoadErrorListener errorListener;//状态监听器

	public LoadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoadStatusView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.include_load_status, this);
		pbLoading = (RelativeLayout) findViewById(R.id.pb_loading);
		downloadTitleLayout = (LinearLayout)findViewById(R.id.layout_down_load_title);
		statusLayout = (RelativeLayout) findViewById(R.id.rlayout_load_status);
		statusIcon = (ImageView) findViewById(R.id.iv_load_status);
		descText = (TextView) findViewById(R.id.tv_load_status_des);
		actionText = (TextView) findViewById(R.id.tv_load_status_do);
		tipLayout = (LinearLayout) findViewById(R.id.layout_load_status_tip);

		statusLayout.setOnClickListener(this);
		actionText.setOnClickListener(this);
		downloadTitleLayout.setOnClickListener(this);
		// Starts hidden so a freshly inflated view takes no space until a status is set.
		setStatus(StatusCodes.STATUS_HIDDEN, statusTag);
	}

	public void setStatus(int status, String tag) {
		this.status = status;
		this.statusTag = tag;
		// Every panel is reset first so nothing from the previous status stays visible; the next
		// line then shows the container for every status except HIDDEN. An unknown code leaves the
		// container visible but empty.
		hideContent();
		setVisibility(View.VISIBLE);
		switch (status) {
		case StatusCodes.STATUS_LOADING:
			statusLayout.setVisibility(View.GONE);
			pbLoading.setVisibility(View.VISIBLE);
			break;
		case StatusCodes.STATUS_HIDDEN:
			setVisibility(View.GONE);
			hideContent();
			break;
		case StatusCodes.STATUS_NO_CONTENT:
			showNoContent();
			break;
		case StatusCodes.STATUS_NO_NETWORK:
			showNetworkError();
			break;
		case StatusCodes.STATUS_ERROR:
			showDataError();
			break;
		default:
			break;
		}
	}

	/**
	 * 数据错误时显示
	 */
	private void showDataError() {
		// Unlike the no-content case, the refresh text shows whether or not a listener is set.
		actionText.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.ic_data_error);
		setLoadStatusTv(getContext().getString(R.string.load_data_error), getContext().getString(R.string.go_to_refresh));
		statusLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 网络错误时显示
	 */
	private void showNetworkError() {
		actionText.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.ic_no_network);
		setLoadStatusTv(getContext().getString(R.string.load_net_error), getContext().getString(R.string.go_to_refresh));
		statusLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 无内容时,根据不同的来源参考分别显示
	 */
	private void showNoContent() {
		statusLayout.setVisibility(View.VISIBLE);
		actionText.setVisibility(View.VISIBLE);
		downloadTitleLayout.setVisibility(View.GONE);
		statusIcon.setImageResource(R.drawable.ic_no_content);
		// The tag picks the message and icon; an unmatched tag gets the generic message. The
		// branches that show actionText give it the refresh text when a listener takes its click;
		// a null action text hides it.
		String refresh = errorListener == null ? null : getContext().getString(R.string.go_to_refresh);
		// Only this tag shows the tip layout. If setStatus got a null tag, each constant-first
		// equals returns false and the generic branch runs.
		if("pplays_lv".equals(statusTag)) {
			tipLayout.setVisibility(View.VISIBLE);
			setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
		// 搜索状态下的搜索结果页面
		}else if("psresult_all".equals(statusTag) || "psresult_v".equals(statusTag) || "psresult_pl".equals(statusTag)) {
			setLoadStatusTv(getContext().getString(R.string.has_no_search_result), null);
		//草稿的页面显示
		}else if("my_draft".equals(statusTag)){
			actionText.setVisibility(View.GONE);
			setLoadStatusTv(getContext().getString(R.string.no_draft_msg), null);
		}else if("puser_h".equals(statusTag)){
			actionText.setVisibility(View.GONE);
			// Only the puser_h and pffl tags replace the no-content icon set above with a
			// different one.
			statusIcon.setImageResource(R.drawable.iv_impression);
			setLoadStatusTv(getContext().getString(R.string.no_person_msg), null);
		}else if("pfopp".equals(statusTag)){
			actionText.setVisibility(View.GONE);
			statusIcon.setImageResource(R.drawable.ic_no_content);
			setLoadStatusTv(getContext().getString(R.string.no_other_msg), null);
		}else if("pffl".equals(statusTag)){
			actionText.setVisibility(View.GONE);
			statusIcon.setImageResource(R.drawable.iv_no_shield);
			setLoadStatusTv(getContext().getString(R.string.no_forbid_msg), null);
		}
		else if("pplays_re_pl".equals(statusTag)) {
			actionText.setVisibility(View.GONE);
			setLoadStatusTv(getContext().getString(R.string.has_no_data), null);
		}else if("phome_like".equals(statusTag)){
			statusIcon.setImageResource(R.drawable.ic_no_content);
			actionText.setVisibility(View.VISIBLE);
			setLoadStatusTv(getContext().getString(R.string.follow_has_no_video), refresh);
		}else if("pfavorite".equals(statusTag)){
			actionText.setVisibility(View.VISIBLE);
			setLoadStatusTv(getContext().getString(R.string.no_favorite_msg), refresh);
		}else if("pmessage".equals(statusTag)){
			actionText.setVisibility(View.VISIBLE);
			setLoadStatusTv(getContext().getString(R.string.no_user_msg), refresh);
		}else {
			actionText.setVisibility(View.VISIBLE);
			setLoadStatusTv(getContext().getString(R.string.has_no_data), refresh);
		}
	}

	/**
	 * A null argument hides its TextView, and a non-null one shows it with that text; because this
	 * runs after each branch's own visibility calls, its result is the one that remains.
	 */
	public void setLoadStatusTv(String desc, String doTxt) {
		if (descText != null) {
			if (desc == null) {
				descText.setVisibility(View.GONE);
			} else {
				descText.setText(desc);
				descText.setVisibility(View.VISIBLE);
			}
		}
		
		if (actionText != null) {
			if (doTxt == null) {
				actionText.setVisibility(View.GONE);
			} else {
				actionText.setText(doTxt);
				actionText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Leaves the container's own visibility alone; only setStatus with HIDDEN hides the whole
	 * view.
	 */
	public void hideContent() {
		pbLoading.setVisibility(View.GONE);
		statusLayout.setVisibility(View.GONE);
		tipLayout.setVisibility(View.GONE);
		downloadTitleLayout.setVisibility(View.GONE);
	}

	public void resetBackground() {
		setBackgroundResource(R.drawable.transparent);
		// setOnClickListener marks a view clickable even for a null listener, so
		// setClickable(false) must come after it.
		setOnClickListener(null);
		setClickable(false);

		statusLayout.setBackgroundResource(R.drawable.transparent);
		// statusLayout loses the listener set in initViews, so its taps no longer reach onClick.
		statusLayout.setOnClickListener(null);
		statusLayout.setClickable(false);
	}
	
	/**
	 * 设置状态背景颜色
	 * @param color
	 */
	public void setStatusBackgroudColor(int color) {
		statusLayout.setBackgroundColor(color);
	}

	public class StatusCodes {

		public static final int STATUS_LOADING = 0; //正在加载
		public static final int STATUS_NO_CONTENT = 1; //无内容
		public static final int STATUS_NO_NETWORK = 2;//无网络
		public static final int STATUS_HIDDEN = 3;//不显示
		public static final int STATUS_ERROR = 4;//数据错误
	}

	public interface LoadErrorListener {

		/**
		 * 无网络和数据错误点击重新加载
		 */
		public void onRetry(); 
		/**
		 * 没有内容的时候点击操作
		 */
		public void onNoContentClick(); 
	}

	@Override
	public void onClick(View v) {
		// statusLayout and downloadTitleLayout also route here but match no branch; only the
		// action text triggers callbacks. With no listener, or a status of LOADING or HIDDEN, the
		// tap is ignored.
		if (actionText == v) {
			if (errorListener != null) {
				// Example: after setStatus(STATUS_NO_NETWORK, tag), tapping the action text calls
				// onRetry; after STATUS_NO_CONTENT it calls onNoContentClick.
				if (status == StatusCodes.STATUS_NO_CONTENT) {
					errorListener.onNoContentClick();
				} else if(status == StatusCodes.STATUS_ERROR || status == StatusCodes.STATUS_NO_NETWORK){
					errorListener.onRetry();
				}
			}
		}
	}

	public void setLoadErrorListener(LoadErrorListener errorListener) {
		this.errorListener = errorListener;
	}

}
