/*
 * Shows a sent large-video message as a chat row with a preview image, a play icon, and a
 * send-status indicator. Each constructor inflates the right-side video layout, looks up the
 * widgets and wires the inherited menu, listeners and play icon. setCardContent stores the
 * message, binds it through the inherited bindContent, and then updates the status views. A tap on
 * the failure icon is forwarded to the adapter's long-click listener for this row.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.TIMMessageStatus;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;

/**
 * 发送大视频.
 */
public class ImSendBigVideoView extends AbsBigVideoView {

	/**
	 * These public status widgets are assigned in every constructor and toggled by updateStatus.
	 */
	public ProgressBar statusProgress;
	public ImageView statusIcon;

	public ImSendBigVideoView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		// All three constructors repeat the same sequence step for step, so any change must be
		// made in all of them.
		this.inflate(getContext(), R.layout.include_im_item_big_vieo_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		playIconView = (ImageView) findViewById(R.id.iv_play_video);
		videoPicView = (RoundedImageView) findViewById(R.id.rimg_big_video_pic);

		statusProgress = (ProgressBar) this.findViewById(R.id.pb_status);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);

		showPopupMenu();
		bindViewListeners();
		initPlayIcon();
		// The status icon must be found before this call, or registering the listener would fail
		// on a null view.
		statusIcon.setOnClickListener(this);
	}

	public ImSendBigVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflate(getContext(), R.layout.include_im_item_big_vieo_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		playIconView = (ImageView) findViewById(R.id.iv_play_video);
		videoPicView = (RoundedImageView) findViewById(R.id.rimg_big_video_pic);

		statusProgress = (ProgressBar) this.findViewById(R.id.pb_status);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);

		showPopupMenu();
		bindViewListeners();
		initPlayIcon();
		statusIcon.setOnClickListener(this);
	}

	public ImSendBigVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.inflate(getContext(), R.layout.include_im_item_big_vieo_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		playIconView = (ImageView) findViewById(R.id.iv_play_video);
		videoPicView = (RoundedImageView) findViewById(R.id.rimg_big_video_pic);

		this.statusProgress = (ProgressBar) this.findViewById(R.id.pb_status);
		statusIcon = (ImageView) findViewById(R.id.iv_msg_status);

		showPopupMenu();
		bindViewListeners();
		initPlayIcon();
		statusIcon.setOnClickListener(this);
	}

	@Override
	public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
		if(cardInfo != null) {
			this.position = position;
			this.msgInfo = cardInfo;
			bindContent();
			// Runs after bindContent so the status views match the message just bound. It relies
			// on msgInfo being non-null, which the guard above ensures.
			updateStatus();
		}
	}

	/**
	 * Sending only shows the progress bar. SendFail swaps the bar for the icon, and SendSucc hides
	 * both. Any other status leaves both views as they were.
	 */
	private void updateStatus() {
		if (msgInfo.getStatus() == TIMMessageStatus.Sending) {
			statusProgress.setVisibility(View.VISIBLE);
		} else if (msgInfo.getStatus() == TIMMessageStatus.SendFail) {
			statusIcon.setVisibility(View.VISIBLE);
			statusProgress.setVisibility(View.GONE);
		} else if (msgInfo.getStatus() == TIMMessageStatus.SendSucc) {
			statusIcon.setVisibility(View.GONE);
			statusProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handling runs first for every click, including clicks on the status icon.
		super.onClick(v);
		if(v == statusIcon) {
			// A tap on the status icon acts like a long press on the row at this position, but
			// only when the adapter has a long-click listener.
			if (adapter.itemLongListener != null) {
				adapter.itemLongListener.onItemLongClick(position);
			}
		}
	}
}
