/*
 * Renders a received GIF sticker message as one chat row. Each constructor inflates the left-side
 * gif layout into this view, then wires the inherited popup menu and listeners. The adapter later
 * calls setCardContent with a message and its position to fill the row. Binding reads the
 * message's extended user info, shows the send time, passes the info's data to the inherited gif
 * display, and loads the sender's avatar.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.extendviews.AsyncGifImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;

/**
 * 接收的gif表情消息.
 */
public class ImReceiveGifView extends AbsGifMsgView {

	public ImReceiveGifView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImReceiveGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImReceiveGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化UI控件和UI相关资源.
	 */
	public void initView() {
		// Inflating with this view as the root attaches the layout's children directly, so the
		// findViewById lookups below search inside this row.
		LayoutInflater.from(context).inflate(R.layout.include_im_item_gif_left, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		gifView = (AsyncGifImageView) findViewById(R.id.rimg_chat_gif);

		showPopupMenu();
		bindViewListeners();
	}

	@Override
	public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
		// A null message is ignored, so the position and content from the previous bind stay in
		// place.
		if (cardInfo != null) {
			this.position = position;
			this.msgInfo = cardInfo;
			bindContent();
		}
	}

	private void bindContent() {
		if (msgInfo != null) {
			ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
			// Without extended user info nothing is bound, not even the send time.
			if (imUserInfo != null) {
				setSendTime();
				showGifContent(imUserInfo.data);
				// With no sender, the avatar keeps whatever image it already had, unlike the text
				// and image rows, which fall back to a default icon.
				if (imUserInfo.fromUser != null) {
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView);
				}
			}
		}
	}
}
