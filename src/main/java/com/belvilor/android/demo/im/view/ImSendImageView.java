/*
 * Shows a sent image message in the chat list together with its send state. Every constructor
 * calls initView, which inflates the layout, collects the views and routes clicks on the status
 * icon and the image to onClick. setCardContent stores the message and position. bindMessage acts
 * only on image elements: it sets the send time, runs loadImage and shows the sender's avatar.
 * loadImage sets the progress bar and icon from the status, then shows either the local file or
 * the server thumbnail.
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

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessageStatus;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.StringUtil2;

public class ImSendImageView extends AbsImageMsgView {
	
	public ProgressBar progressBar;
	public ImageView statusIcon;

	public ImSendImageView(Context context, String refer,
			ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImSendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(11)
	public ImSendImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public void initView() {
		LayoutInflater.from(activity).inflate(R.layout.include_im_item_pic_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		imageView = (RoundedImageView) findViewById(R.id.rimg_chat_pic);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);
		progressBar = (ProgressBar) findViewById(R.id.pb_status);
		initContent();
		initCommon();
		statusIcon.setOnClickListener(this);
		imageView.setOnClickListener(this);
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
		
		// loadImage casts the element to TIMImageElem, so non-image elements have to be stopped
		// here.
		if(elem.getType() != TIMElemType.Image) {
			return;
		}
		setSendTime();
		loadImage(elem);
		ImExtUserInfo userInfo = msgInfo.getIMUserInfo();
		if(userInfo != null && userInfo.fromUser != null) {
			ImageLoader2.displayImage(userInfo.fromUser.picAddress, avatarView);
		} else {
			ImageLoader2.displayImage("", avatarView);
		}
		
	}
	
	private void loadImage(TIMElem elem) {
		LogUtil.log("-----1111111111, status = " + msgInfo.getStatus());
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
		TIMImageElem img = (TIMImageElem)elem;
		
		// A non-empty local path wins and is shown directly. With an empty path, the loading
		// drawable is set first and then the Thumb entry's URL is handed to the loader. If the
		// list has no Thumb entry, the loading drawable stays.
		if(!StringUtil2.isNotEmpty(img.getPath())) {
			// no local file: show the thumbnail from the server
			imageView.setImageResource(R.drawable.bg_video_loading);
			// Only the first entry of type Thumb is used, because the break stops the loop there
			// even if more Thumb entries follow.
			for(TIMImage tImg : img.getImageList()) {
				LogUtil.log("image type: " + tImg.getType() + " image size: " + tImg.getSize() + " image height: " + tImg.getHeight() + " image width: " + tImg.getWidth());
				if(tImg.getType() == TIMImageType.Thumb) {
					ImageLoader2.displayImage(tImg.getUrl(), imageView);
					break;
				}
			}
		} else {
			ImageLoader2.displayImage(img.getPath(), imageView);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == statusIcon) {
			if(adapter.itemLongListener != null) {
				adapter.itemLongListener.onResendClick(position);
			}
		} else if(v == imageView) {
			loadImage((TIMImageElem) msgInfo.getElem());
		}
	}
}
