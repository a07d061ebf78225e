package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.PopupListWindow;

/**
 * Base of the rows of a shared video or picture: its cover, with a play icon for videos.
 */
public abstract class AbsBigVideoView extends AbsChatMsgView {

	public ImageView playIconView;
	public ImageView playButton;
	public RoundedImageView videoPicView;
	public RoundedImageView picView;

	public AbsBigVideoView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
	}

	public AbsBigVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsBigVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private RoundedImageView cover() {
		return videoPicView != null ? videoPicView : picView;
	}

	private ImageView playIcon() {
		return playIconView != null ? playIconView : playButton;
	}

	private boolean isPicture() {
		ImExtUserInfo info = msgInfo == null ? null : msgInfo.getIMUserInfo();
		return info != null && "message_custom_img".equals(info.type);
	}

	protected void initPlayIcon() {
		if (playIcon() != null) {
			playIcon().setVisibility(isPicture() ? View.GONE : View.VISIBLE);
		}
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
		initPlayIcon();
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

	protected void initViews() {
		bindViewListeners();
	}

	protected void showPopupMenu() {
		if (cover() == null) {
			return;
		}
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		new PopupListWindow().showPopupListWindow(context, cover(), lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
	}

	protected void bindViewListeners() {
		if (avatarView != null) {
			avatarView.setOnClickListener(this);
		}
		if (cover() != null) {
			cover().setOnClickListener(this);
		}
	}

	/** a tap on the cover of a video plays it */
	public static void handleClick(AbsBigVideoView view, View v) {
		if (v == view.cover() && view.msgInfo != null && !view.isPicture()) {
			ImExtUserInfo info = view.msgInfo.getIMUserInfo();
			if (info != null && info.chatVideo != null) {
				FaceVideoPlayActivity.start(view.context, info.chatVideo, view.getCardRefer(), -1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		handleClick(this, v);
	}
}
