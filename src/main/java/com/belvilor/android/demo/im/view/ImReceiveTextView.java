/*
 * Shows a received plain-text message as a chat row. The constructors inflate the left-side text
 * layout and wire the inherited menu and listeners. setCardContent stores the message and position
 * and then binds the row. Binding only proceeds for text elements: it sets the send time, runs the
 * text through the emoji manager, shows the resulting spannable, and loads the sender's avatar or
 * a default icon.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMTextElem;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.EmojiManager;
import unnamed.ImageLoader2;

/**
 * 接收的文本消息.
 */
public class ImReceiveTextView extends AbsImTextView {

	public ImReceiveTextView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImReceiveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImReceiveTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化UI控件和UI相关资源.
	 */
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_text_left, this);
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

	/**
	 * All binding happens inside both checks, so a non-text or missing element leaves the row's
	 * previous content visible.
	 */
	private void bindContent() {
		if (msgInfo != null) {
			TIMElem elem = msgInfo.getElem();
			if (elem != null && elem.getType() == TIMElemType.Text) {
				setSendTime();
				TIMTextElem elem1 = (TIMTextElem) elem;
				// The raw text is passed to the emoji manager together with the context. The
				// SpannableString it returns is shown as is, so any emoji spans it adds appear
				// inline.
				SpannableString spannableString = EmojiManager.getInstance().parseEmoji(context, elem1.getText());
				contentView.setText(spannableString);
				ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
				// Either a missing user info or a missing sender falls back to the default icon,
				// which clears the avatar of a recycled row.
				if (imUserInfo != null && imUserInfo.fromUser != null){
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView);
				}else{
					ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
				}
			}
		}
	}
}
