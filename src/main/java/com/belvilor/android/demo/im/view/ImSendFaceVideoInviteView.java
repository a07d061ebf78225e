/*
 * Builds the sender-side chat row for a face-video invite. Each of the three constructors calls
 * the base constructor, inflates the same layout into itself, looks up the add button, picture,
 * send-time and avatar views, and then runs initCommon, initContent and initFaceVideo in that
 * order. Later binding goes through setCardContent, which stores the message and hands off to the
 * base class's bindMessage.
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

public class ImSendFaceVideoInviteView extends AbsFaceVideoInviteView {

	public ImSendFaceVideoInviteView(Context context, String refer,
			ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		// Inflation has to come before the findViewById calls below, because those calls search
		// this view's children and would find nothing without it.
		inflate(getContext(), R.layout.include_im_item_dp_invite_right, this);
		addFaceVideoBtn = (TextView) this.findViewById(R.id.tv_add_face_video_btn);
		facePicView = (RoundedImageView) this.findViewById(R.id.rimg_face_video_pic);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		initCommon();
		initContent();
		initFaceVideo();
	}

	public ImSendFaceVideoInviteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_im_item_dp_invite_right, this);
		addFaceVideoBtn = (TextView) this.findViewById(R.id.tv_add_face_video_btn);
		facePicView = (RoundedImageView) this.findViewById(R.id.rimg_face_video_pic);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		initCommon();
		initContent();
		initFaceVideo();
	}

	public ImSendFaceVideoInviteView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_im_item_dp_invite_right, this);
		addFaceVideoBtn = (TextView) this.findViewById(R.id.tv_add_face_video_btn);
		facePicView = (RoundedImageView) this.findViewById(R.id.rimg_face_video_pic);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		initCommon();
		initContent();
		initFaceVideo();
	}

	/**
	 * A null message is ignored, so the row keeps whatever the previous bind showed. Position and
	 * msgInfo are stored first because bindMessage takes no arguments and works from these fields.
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
