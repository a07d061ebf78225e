package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;

/**
 * Base of the rows of a face video: its cover; a tap plays it.
 */
public abstract class AbsFaceVideoView extends AbsChatMsgView {

	public RoundedImageView facePicView;
	public RoundedImageView faceVideoPicView;

	public AbsFaceVideoView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
	}

	public AbsFaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsFaceVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected RoundedImageView cover() {
		return facePicView != null ? facePicView : faceVideoPicView;
	}

	protected void bindSendTime() {
		if (msgInfo != null) {
			setSendTime();
		}
	}

	protected void bindMessage() {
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
		if (info != null && info.chatVideo != null && cover() != null) {
			ImageLoader2.displayImage(info.chatVideo.imgUrl, cover());
		}
	}

	protected void bindContent() {
		bindMessage();
	}



	protected void initFaceVideo() {
		if (cover() != null) {
			cover().setOnClickListener(this);
		}
	}

	protected void initViews() {
		initCommon();
		initFaceVideo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v != null && v == cover() && msgInfo != null && msgInfo.getIMUserInfo() != null
				&& msgInfo.getIMUserInfo().chatVideo != null) {
			FaceVideoPlayActivity.start(context, msgInfo.getIMUserInfo().chatVideo, getCardRefer(), -1);
		}
	}
}
