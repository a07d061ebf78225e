/*
 * Builds the sender-side chat row for a face-video message, the same way in all three
 * constructors. Each one calls the base constructor, inflates one layout into this view, and looks
 * up the send-time, avatar and picture views. It then calls initCommon, initContent and
 * initFaceVideo in that order. Unlike the invite row, there is no add button to look up.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;

/**
 * 发送视频消息ui
 *
 */
public class ImSendFaceVideoView extends AbsFaceVideoView{

	public ImSendFaceVideoView(Context context, String refer,
			ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		// The lookups below search this view's children, so this inflation must run first.
		inflate(getContext(), R.layout.include_im_item_dp_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		facePicView = (RoundedImageView) this.findViewById(R.id.rimg_face_video_pic);
		initCommon();
		initContent();
		initFaceVideo();
	}

	public ImSendFaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_im_item_dp_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		facePicView = (RoundedImageView) this.findViewById(R.id.rimg_face_video_pic);
		initCommon();
		initContent();
		initFaceVideo();
	}

	public ImSendFaceVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_im_item_dp_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		facePicView = (RoundedImageView) this.findViewById(R.id.rimg_face_video_pic);
		initCommon();
		initContent();
		initFaceVideo();
	}

	/**
	 * A null message is skipped. Otherwise the fields are set before bindMessage, which reads them
	 * instead of taking parameters.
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
}
