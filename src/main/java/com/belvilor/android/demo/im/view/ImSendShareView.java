/*
 * Shows a sent share card together with its send state. initView runs from each constructor: it
 * inflates the layout, collects the title, description, picture, avatar, status and progress
 * views, and routes clicks on the share area and the status icon to onClick. setCardContent stores
 * the message and position, fills the card through the base class's setMsgValue, then sets the
 * status views with updateStatus. A tap on the share area is left to the base class's onClick.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.TIMMessageStatus;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;

public class ImSendShareView extends AbsSareMsgView {
	
	public ProgressBar progressBar;
	public ImageView statusIcon;

	public ImSendShareView(Context context, String refer,
			ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImSendShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@TargetApi(11)
	public ImSendShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater.from(activity).inflate(R.layout.include_im_item_share_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		titleView = (TextView) findViewById(R.id.tv_share_title);
		descView = (TextView) findViewById(R.id.tv_share_content);
		picView = (RoundedImageView) findViewById(R.id.iv_share_pic);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		shareLayout = (LinearLayout) findViewById(R.id.ll_share_content);
		progressBar = (ProgressBar) findViewById(R.id.pb_status);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);
		shareLayout.setOnClickListener(this);
		statusIcon.setOnClickListener(this);
		initContent();
		initCommon();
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
			
			// The card content is filled before the status views are set. A null message skips
			// both, leaving the previous content in place.
			setMsgValue();
			updateStatus();
		}
	}
	
	/**
	 * 更新状态
	 */
	private void updateStatus() {
		// Sending shows only the progress bar, SendFail only the status icon, and SendSucc
		// neither. Any other status keeps the previous visibility.
		if(msgInfo.getStatus() == TIMMessageStatus.Sending) {
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else if(msgInfo.getStatus() == TIMMessageStatus.SendFail) {
			statusIcon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if(msgInfo.getStatus() == TIMMessageStatus.SendSucc) {
			statusIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == statusIcon) {
			// The adapter's listener is optional. With none set, the tap does nothing here beyond
			// the base class's handling.
			if(adapter.itemLongListener != null) {
				adapter.itemLongListener.onResendClick(position);
			}
		}  
	}
}
