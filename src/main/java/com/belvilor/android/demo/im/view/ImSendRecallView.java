/*
 * Shows the recall-type text row for our own sent message. initView inflates the layout, collects
 * the time, content and avatar views and sets the content text to white. setCardContent stores the
 * message and calls bindMessage. bindMessage fills the text from the extension user info, picks
 * the avatar, and installs a click listener that starts a video call and reports a click event.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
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
 * 我方发送方召回消息
 *
 */
public class ImSendRecallView extends AbsImTextView {

	public ImSendRecallView(Context context, String refer,
			ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImSendRecallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@TargetApi(11)
	public ImSendRecallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater.from(activity).inflate(R.layout.include_im_item_recall_right, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		contentView = (TextView) findViewById(R.id.tv_msg_content);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		contentView.setTextColor(activity.getResources().getColor(R.color.white));
		initContent();
		initCommon();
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

		final ImExtUserInfo userInfo = msgInfo.getIMUserInfo();
		if (userInfo == null) {
			return;
		}
		
		setSendTime();
		// only the text before "**" is shown
		if(StringUtil2.isNotEmpty(userInfo.data) && userInfo.data.contains("**")) {
			contentView.setText(userInfo.data.split("\\*\\*", -1)[0]);
		} else {
			contentView.setText(userInfo.data);
		}
		
		if(userInfo.fromUser != null) {
			ImageLoader2.displayImage(userInfo.fromUser.picAddress, avatarView);
		} else {
			ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
		}
		
		// A new listener is set on each bind so that it captures this message's user info. A call
		// to toUser is placed only when fromUser is present, and the stats event is reported right
		// after the call is started.
		contentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userInfo.fromUser != null) {
					CallActivity.startCall((BaseActivity)activity, userInfo.toUser, null, false, getCardRefer());
					StatsReporter.getInstance().report("btncli", new String[]{
	    					"type:video_call",
	    					"refer:" + getCardRefer()
	    			});
				}
			}
		});
		
	}
}
