/*
 * Shows a sent GIF message in the chat list together with its send state. initView runs from every
 * constructor: it inflates the layout, collects the views and sends status-icon clicks to this
 * view. setCardContent stores the message and position and calls bindMessage. bindMessage sets the
 * send time, updates the progress bar and icon through updateStatus, loads the GIF named by the
 * extension data and shows the sender's avatar.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.TIMMessageStatus;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.extendviews.AsyncGifImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.LogUtil;

public class ImSendGifView extends AbsGifMsgView {
	
	/**
	 * Visible only while the message status is Sending.
	 */
	public ProgressBar progressBar;
	/**
	 * Visible only when sending failed, and tapping it asks for a resend.
	 */
	public ImageView statusIcon;

	public ImSendGifView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImSendGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public ImSendGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater.from(activity).inflate(R.layout.include_im_item_gif_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		gifView = (AsyncGifImageView) findViewById(R.id.rimg_chat_gif);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);
		progressBar = (ProgressBar) findViewById(R.id.pb_status);
		initContent();
		initCommon();
		statusIcon.setOnClickListener(this);
	}
	
	/**
	 * 绑定列表消息
	 */
	@Override
	public void setCardContent(ChatMsgInfo msgInfo, int position,
			ViewGroup parent) {
		if (msgInfo != null) {
			this.position = position;
			this.msgInfo = msgInfo;
			bindMessage();
		}
	}
	
	/**
	 * 绑定消息，设置展示内容
	 */
	private void bindMessage() {
		if (msgInfo == null) {
			return;
		}

		ImExtUserInfo userInfo = msgInfo.getIMUserInfo();
		// Without the extension user info nothing is bound, not even the send time, because the
		// GIF name comes from its data field.
		if (userInfo == null) {
			return;
		}
		setSendTime();
		updateStatus(userInfo.data);
		
		if (userInfo.fromUser != null) {
			ImageLoader2.displayImage(userInfo.fromUser.picAddress, avatarView);
		}
		
	}
	
	/**
	 * 更新状态
	 */
	private void updateStatus(String gifName) {
		LogUtil.log("-----1111111111, status = " + msgInfo.getStatus());
		// Any status other than these three leaves both views as an earlier bind set them.
		if(msgInfo.getStatus() == TIMMessageStatus.Sending) {
			progressBar.setVisibility(View.VISIBLE);
			statusIcon.setVisibility(View.GONE);
		} else if(msgInfo.getStatus() == TIMMessageStatus.SendFail) {
			progressBar.setVisibility(View.GONE);
			statusIcon.setVisibility(View.VISIBLE);
		} else if(msgInfo.getStatus() == TIMMessageStatus.SendSucc) {
			progressBar.setVisibility(View.GONE);
			statusIcon.setVisibility(View.GONE);
		}
		
		loadGif(gifName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The adapter's listener is optional. With none set, a tap on the status icon does nothing
		// beyond the base class's handling.
		if(v == statusIcon) {
			if(adapter.itemLongListener != null) {
				adapter.itemLongListener.onResendClick(position);
			}
		} 
	}
}
