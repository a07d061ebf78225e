/*
 * Shows a sent text message, with emoji, together with its send state. Each constructor runs
 * initView, which inflates the layout, collects the views and sends status-icon clicks to onClick.
 * setCardContent stores the message and position and calls bindMessage, which handles text
 * elements only. bindMessage sets the send time, updates the failure icon and the progress bar
 * separately, converts the text to a spannable through EmojiManager and shows the sender's avatar.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.EmojiManager;
import unnamed.ImageLoader2;

public class ImSendTextView extends AbsImTextView implements View.OnClickListener {
	
	public ProgressBar progressBar;
	public ImageView statusIcon;

	public ImSendTextView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImSendTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public ImSendTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater.from(activity).inflate(R.layout.include_im_item_text_right, this);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);
		progressBar = (ProgressBar) findViewById(R.id.pb_status);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		contentView = (TextView) findViewById(R.id.tv_msg_content);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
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
		
		TIMElem elem = msgInfo.getElem();
		if (elem == null) {
			return;
		}
		
		// The cast to TIMTextElem below depends on this type check.
		if(elem.getType() != TIMElemType.Text) {
			return;
		}
		
		setSendTime();
		updateStatusIcon();
		updateProgress();
		SpannableString span = EmojiManager.getInstance().toSpannable(activity, ((TIMTextElem)elem).getText());
		contentView.setText(span);
		ImExtUserInfo userInfo = msgInfo.getIMUserInfo();
		if(userInfo != null && userInfo.fromUser != null) {
			ImageLoader2.displayImage(userInfo.fromUser.picAddress, avatarView);
		} else {
			ImageLoader2.displayImage("", avatarView);
		}
		
	}
	
	/**
	 * 更新状态图标
	 */
	private void updateStatusIcon() {
		// The icon and the progress bar are set independently, here and in updateProgress, so
		// every status leaves both in a defined state. The icon shows only for SendFail and the
		// bar only for Sending; SendSucc, for example, hides both.
		if(statusIcon != null && msgInfo.getStatus() == TIMMessageStatus.SendFail) {
			statusIcon.setVisibility(View.VISIBLE);
		} else if(statusIcon != null){
			statusIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新发送状态
	 */
	private void updateProgress() {
		if(progressBar != null) {
			if(msgInfo.getStatus() == TIMMessageStatus.Sending) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on the status icon asks the adapter's listener to resend the stored position. With
		// no listener set, it does nothing beyond the base class's handling.
		if(v == statusIcon) {
			if(adapter.itemLongListener != null) {
				adapter.itemLongListener.onResendClick(position);
			}
		} 
	}
}
