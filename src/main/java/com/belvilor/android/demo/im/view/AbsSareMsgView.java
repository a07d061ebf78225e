/*
 * Base view for chat messages that share a web link. setMsgValue fills the send time, the avatar,
 * and the link's title, description and picture from the message's IM user info. A tap on
 * shareLayout opens the link in the web view activity, and the popup offers a single delete entry.
 * The public view fields are not assigned here, so they must be set before setMsgValue,
 * showPopupMenu or onClick run.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.model.ImShareInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.framework.store.model.Message;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.DensityUtils;
import unnamed.ImageLoader2;
import unnamed.PopupListWindow;

public abstract class AbsSareMsgView extends AbsChatMsgView implements View.OnClickListener {

	public LinearLayout shareLayout;
	public TextView titleView;
	public TextView descView;
	public RoundedImageView picView;
	
	public AbsSareMsgView(Context context, String to, ChatMessageAdapter adapter) {
		super(context, to, adapter);
	}
	
	public AbsSareMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbsSareMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Does nothing when msgInfo or its user info is null. The avatar falls back to the default
	 * drawable when there is no sender. With no share data, the title, description and picture
	 * views keep whatever they held before.
	 */
	public void setMsgValue() {
		if (this.msgInfo != null) {
			ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
			if (imUserInfo != null) {
				this.setSendTime();
				if (imUserInfo.fromUser != null) {
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView, R.drawable.ic_me_user);
				} else {
					ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
				}
				ImShareInfo share = imUserInfo.chatWeb;
				if (share != null) {
					 titleView.setText(share.title);
					 descView.setText(share.desc);
					ImageLoader2.displayImage(share.pic, picView);
				}
			}
		}
	}

	/**
	 * Same one-entry delete popup as the image message, anchored to the share card instead.
	 */
	protected void showPopupMenu() {
		PopupListWindow popupListWindow = new PopupListWindow();
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		popupListWindow.showPopupListWindow(context, shareLayout, lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.popuplist_arrow);
		popupListWindow.setIndicatorView(arrow);
		popupListWindow.setIndicatorSize(DensityUtils.dp2px(context, 16f), DensityUtils.dp2px(context, 8f));
	}

	@Override
	public void onClick(View v) {
		// The base click handling runs first; this override then reacts only to taps on the share
		// card that carry share data.
		super.onClick(v);
		if (v == shareLayout) {
			if (msgInfo.getIMUserInfo() != null && msgInfo.getIMUserInfo().chatWeb != null) {
				ImShareInfo share = msgInfo.getIMUserInfo().chatWeb;
				// A Message is built only to carry the share's title and webUrl into
				// CommonWebviewActivity.start.
				Message msgShare = new Message();
				msgShare.title = share.title;
				msgShare.url = share.webUrl;
				CommonWebviewActivity.start(context, msgShare);
			}
		}
	}
			
}
