/*
 * Shows a sent call-duration or game-invite message as a text row. initView inflates the
 * right-side layout and wires the inherited menu and listeners. setCardContent stores the message
 * and position, then bindContent sets the send time, the text and the avatar. It also adds a
 * trailing icon chosen by the message type.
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
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.StringUtil2;

/**
 * 发送的通话时长/游戏邀请消息.
 */
public class ImSendCallTimeView extends AbsImTextView {

	public ImSendCallTimeView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImSendCallTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImSendCallTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化UI控件和UI相关资源.
	 */
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_calltime_right, this);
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
			ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
			if (imUserInfo != null) {
				setSendTime();
				// Data such as "a**b" is split on the literal "**", and this row shows the first
				// part, "a"; the received recall row shows the second part instead. Data without
				// "**" is shown whole.
				if(StringUtil2.isNotEmpty(imUserInfo.data) && imUserInfo.data.contains("**")) {
					String[] strs = imUserInfo.data.split("\\*\\*", -1);
					contentView.setText(strs[0]);
				} else {
					contentView.setText(imUserInfo.data);
				}
				if(imUserInfo.fromUser != null) {
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView);
				} else {
					ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
				}
				// The type string picks the drawable placed at the end of the text. Other types
				// leave the compound drawables unchanged from the previous bind.
				if("message_invite_game".equals(imUserInfo.type)) {
					contentView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_send_play_game,0);
				} else if("message_call_time".equals(imUserInfo.type)) {
					contentView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_call,0);
				}
			}
		}
	}
}
