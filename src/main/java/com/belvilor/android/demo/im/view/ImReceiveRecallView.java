/*
 * Shows a received missed-call notice as a text row that can start a video call back. initView
 * inflates the left-side recall layout and wires the inherited menu and listeners. setCardContent
 * stores the message and position, then bindContent fills in the send time, the notice text and
 * the avatar. bindContent also installs a click handler on the text that calls the sender and
 * reports a stats event.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.StatsReporter;
import unnamed.StringUtil2;

/**
 * 接收的未接来电.
 */
public class ImReceiveRecallView extends AbsImTextView {

	public ImReceiveRecallView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImReceiveRecallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImReceiveRecallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化UI控件和UI相关资源.
	 */
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_recall_left, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		contentView = (TextView) findViewById(R.id.tv_msg_content);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);

		showPopupMenu();
		bindViewListeners();
	}

	@Override
	public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
		if (cardInfo != null) {
			this.position = position;
			this.msgInfo = cardInfo;
			bindContent();
		}
	}

	private void bindContent() {
		if (msgInfo != null) {
			final ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
			if (imUserInfo != null) {
				setSendTime();
				// Data such as "a**b" is split on the literal "**", and the row shows the second
				// part, "b". The limit -1 keeps trailing empty parts, so "a**" gives ["a", ""] and
				// shows an empty text. Data without "**" is shown whole.
				if(StringUtil2.isNotEmpty(imUserInfo.data) && imUserInfo.data.contains("**")) {
					String[] strs = imUserInfo.data.split("\\*\\*", -1);
					contentView.setText(strs[1]);
				} else {
					contentView.setText(imUserInfo.data);
				}
				if(imUserInfo.fromUser != null) {
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView);
				} else {
					ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
				}
				// The listener is replaced on every bind and captures that bind's user info, so a
				// tap always calls the sender of the current message.
				contentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// With no sender, a tap does nothing. The cast requires the view's context
						// to be a BaseActivity.
						if(imUserInfo.fromUser != null) {
							CallActivity.startCall((BaseActivity)context, imUserInfo.fromUser, null, false, getCardRefer());
							StatsReporter.getInstance().report("btncli", new String[] {"type:video_call", "refer:" + getCardRefer()});
						}
					}
				});
			}
		}
	}
}
