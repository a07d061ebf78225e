package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.DensityUtils;
import unnamed.PopupListWindow;

/**
 * Base of the voice rows: the bubble grows with the voice's length.
 */
public abstract class AbsImVoiceView extends AbsChatMsgView {

	public RelativeLayout contentLayout;
	public RelativeLayout voiceContentView;
	public TextView playTagView;
	public AnimationDrawable voiceAnim;
	public AnimationDrawable animationDrawable;

	public AbsImVoiceView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
	}

	public AbsImVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsImVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private RelativeLayout bubble() {
		return contentLayout != null ? contentLayout : voiceContentView;
	}

	/** 80 dp for a second, 3 dp more per second, at most 200 dp */
	protected void setVoiceDuration(long seconds) {
		RelativeLayout bubble = bubble();
		if (bubble == null) {
			return;
		}
		int dp = (int) Math.min(200, 80 + 3 * Math.max(0, seconds - 1));
		ViewGroup.LayoutParams lp = bubble.getLayoutParams();
		if (lp != null) {
			lp.width = DensityUtils.dp2px(context, dp);
			bubble.setLayoutParams(lp);
		}
	}

	/** long press on the bubble offers "删除" */
	protected void initPopupMenu() {
		RelativeLayout bubble = bubble();
		if (bubble == null) {
			return;
		}
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		new PopupListWindow().showPopupListWindow(context, bubble, lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
	}

	protected void initCommonViews() {
		initPopupMenu();
	}

	protected void initCommonEvents() {
		bindViewListeners();
	}

}
