package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.card.AbstractCard;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.TimeFormatter;
import unnamed.LogUtil;
import unnamed.PopupListWindow;

/**
 * Base of the chat rows: the bound message, its send time and the sender's avatar.
 */
public abstract class AbsChatMsgView extends AbstractCard<ChatMsgInfo> implements View.OnClickListener {

	public Context context;
	public ChatMessageAdapter adapter;
	public TextView sendTimeView;
	public CircleImageView avatarView;
	/** the refer the row was built with; the picture preview shows it as its caption */
	public String parentView;
	public ChatMsgInfo msgInfo;

	public AbsChatMsgView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer);
		this.context = context;
		this.adapter = adapter;
		super.adapter = adapter;
		this.parentView = refer;
	}

	public AbsChatMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AbsChatMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The time shows on the first row and on a row more than five minutes after the row above it.
	 */
	protected void setSendTime() {
		if (sendTimeView == null || msgInfo == null) {
			return;
		}
		String time = TimeFormatter.format(msgInfo.getTime() * 1000L, "MM月dd日 HH:mm");
		if (position == 0 || adapter == null) {
			sendTimeView.setVisibility(View.VISIBLE);
			sendTimeView.setText(time);
			return;
		}
		try {
			ChatMsgInfo preItem = adapter.getList().get(position - 1);
			if (preItem == null || TimeFormatter.isOverInterval(msgInfo.getTime(), preItem.getTime(), 5 * 60)) {
				sendTimeView.setText(time);
				sendTimeView.setVisibility(View.VISIBLE);
			} else {
				sendTimeView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			sendTimeView.setVisibility(View.GONE);
		}
	}

	/** long press on the row offers "删除" */
	protected void showPopupMenu() {
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		new PopupListWindow().showPopupListWindow(context, this, lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
	}

	protected void initContent() {
		showPopupMenu();
	}

	protected void initCommon() {
		bindViewListeners();
	}

	protected void bindViewListeners() {
		if (avatarView != null) {
			avatarView.setOnClickListener(this);
		}
	}

	/** a tap on the avatar opens the sender's page */
	@Override
	public void onClick(View v) {
		if (v != null && v == avatarView && msgInfo != null) {
			ImExtUserInfo info = msgInfo.getIMUserInfo();
			if (info != null && info.fromUser != null) {
				PersonalPageActivity.start(context, info.fromUser, getCardRefer());
			}
		}
	}
}
