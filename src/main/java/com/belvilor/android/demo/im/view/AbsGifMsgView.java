package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.AsyncGifImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.PopupListWindow;
import unnamed.StringUtil2;

/**
 * Base of the GIF rows; the message's data names the GIF (its address).
 */
public abstract class AbsGifMsgView extends AbsChatMsgView {

	public AsyncGifImageView gifView;

	public AbsGifMsgView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
	}

	public AbsGifMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsGifMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void showGifContent(String gifName) {
		if (gifView != null && !StringUtil2.isEmpty(gifName)) {
			gifView.loadGif(gifName, 0, getResources().getDrawable(R.drawable.bg_video_loading), null);
		}
	}

	protected void loadGif(String gifName) {
		showGifContent(gifName);
	}

	protected void showPopupMenu() {
		if (gifView == null) {
			return;
		}
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		new PopupListWindow().showPopupListWindow(context, gifView, lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
	}



}
