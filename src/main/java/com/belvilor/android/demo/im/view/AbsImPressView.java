package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;

import unnamed.ChatType;
import unnamed.ImageLoader2;

/**
 * Base of the impression rows: a tag someone gave to a face video, with the video's cover.
 */
public abstract class AbsImPressView extends AbsChatMsgView {

	public Context viewContext;
	public ChatType chatType;
	public LinearLayout contentLayout;
	public TextView tipView;
	public TextView impressNameView;
	public RoundedImageView videoPicView;

	public AbsImPressView(Context context, String identify, ChatType chatType) {
		super(context, identify, null);
		this.viewContext = context;
		this.chatType = chatType;
	}

	public AbsImPressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.viewContext = context;
	}

	public AbsImPressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.viewContext = context;
	}

	protected void initViews() {
		if (tipView != null) {
			tipView.setText("");
		}
	}

	protected void initListeners() {
		if (avatarView != null) {
			avatarView.setOnClickListener(this);
		}
	}

	protected void bindData() {
		if (msgInfo == null) {
			return;
		}
		setSendTime();
		ImExtUserInfo info = msgInfo.getIMUserInfo();
		if (info != null && info.fromUser != null) {
			ImageLoader2.displayImage(info.fromUser.picAddress, avatarView);
		} else if (avatarView != null) {
			ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
		}
		if (info != null && info.chatVideo != null && videoPicView != null) {
			ImageLoader2.displayImage(info.chatVideo.imgUrl, videoPicView);
		}
		if (info != null) {
			setImpressValue(info);
		}
	}

	protected abstract void setImpressValue(ImExtUserInfo info);
}
