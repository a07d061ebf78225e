/*
 * Shows a received share card, with a title, a description, a picture and the sender's avatar, as
 * a chat row. initView inflates the left-side share layout and stores the widgets in fields
 * inherited from the base class. setCardContent records the message and position and lets the
 * inherited setMsgValue fill those widgets.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;

public class ImReceiveShareView extends AbsSareMsgView {

	public ImReceiveShareView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImReceiveShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImReceiveShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_share_left, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		titleView = (TextView) findViewById(R.id.tv_share_title);
		descView = (TextView) findViewById(R.id.tv_share_content);
		picView = (RoundedImageView) findViewById(R.id.iv_share_pic);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		shareLayout = (LinearLayout) findViewById(R.id.ll_share_content);
		// Taps on the share block go to this view's own onClick, which comes from the base class.
		// It must be set after shareLayout is found.
		shareLayout.setOnClickListener(this);
		showPopupMenu();
		bindViewListeners();
	}

	@Override
	public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
		// A null message is ignored, so the previous bind's content stays on screen.
		if (cardInfo != null) {
			this.position = position;
			this.msgInfo = cardInfo;
			setMsgValue();
		}
	}
}
