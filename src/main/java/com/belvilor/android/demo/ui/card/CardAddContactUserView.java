/*
 * Card for a contact-list user that offers either a friend request or an SMS invite.
 * setCardContent stores the card and calls bindData. bindData picks the button text from whether
 * the user has a serialNo, then shows the button or a status label unless the user is the session
 * user. onClick routes taps: the row and nickname open the personal page, and the button either
 * sends a friend request or falls to shareBySms. A finished request marks the card applied and
 * redraws the list through adapter.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.PhoneNumberFormatter;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.FriendManager;

/**
 * 邀请好友通用卡片Card类
 */
public class CardAddContactUserView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	private TextView nicknameView;

	private TextView serialNoView;

	private TextView addFriendButton;

	private TextView friendStatusView;


	/**
	 * All three constructors inflate the same layout and wire the row, nickname and button to
	 * onClick; serialNoView gets no listener.
	 */
	public CardAddContactUserView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(activity, R.layout.list_item_add_contact_user_view, this);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		serialNoView = (TextView) findViewById(R.id.tv_user_serialno);
		addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
		friendStatusView = (TextView) findViewById(R.id.tv_friend_status);
		nicknameView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		setOnClickListener(this);
	}


	public CardAddContactUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(activity, R.layout.list_item_add_contact_user_view, this);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		serialNoView = (TextView) findViewById(R.id.tv_user_serialno);
		addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
		friendStatusView = (TextView) findViewById(R.id.tv_friend_status);
		nicknameView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		setOnClickListener(this);
	}


	public CardAddContactUserView(Context context, String refer) {
		super(context, refer);
		inflate(activity, R.layout.list_item_add_contact_user_view, this);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		serialNoView = (TextView) findViewById(R.id.tv_user_serialno);
		addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
		friendStatusView = (TextView) findViewById(R.id.tv_friend_status);
		nicknameView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		setOnClickListener(this);
	}


	@Override
	public void setCardContent(CardContent.Card item, int position,
			ViewGroup root) {
		// Items without a user are ignored, and the previous binding stays on screen.
		if(item == null || item.user == null){
			return;
		}
		this.card = item;
		this.position = position;
		bindData();
	}

	private void bindData() {
		nicknameView.setText(card.user.nickName);
		// serialNoView is hidden first and shown only when a serialNo exists, so a rebind never
		// keeps the previous user's number.
		serialNoView.setVisibility(View.GONE);
		if(!StringUtil2.isEmpty(card.user.serialNo)){
			serialNoView.setVisibility(View.VISIBLE);
			serialNoView.setText(card.user.serialNo);
			addFriendButton.setText("添加+");
		}else{
			addFriendButton.setText("邀请+");
		}
		// The label and the button are both hidden first, and neither is shown for the session
		// user. For other users, isFriend takes precedence over applyStatus 1, and the button is
		// the fallback.
		friendStatusView.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
		if(!Session.getInstance().isCurrentUser(card.user.uid)){
			if(card.user.isFriend){//是好友
				friendStatusView.setVisibility(View.VISIBLE);
				friendStatusView.setText("已是好友");
			}else if(card.user.applyStatus == 1){//已经申请好友
				friendStatusView.setVisibility(View.VISIBLE);
				friendStatusView.setText("已申请");
			}else{
				addFriendButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == this || v == nicknameView){
			// A user without a serialNo is not opened, so tapping an invite-only contact does
			// nothing here.
			if(card != null && card.user != null && !StringUtil2.isEmpty(card.user.serialNo)){
				PersonalPageActivity.start(activity, card.user, getCardRefer());
			}
		}else if(addFriendButton == v){
			if(card == null || card.user == null){
				return;
			}
			if(StringUtil2.isEmpty(card.user.serialNo)){
				shareBySms();
			}else{
				// The card goes into a final local so the callback updates the card that was
				// tapped, even if this view is bound to another item before the request finishes.
				// applyStatus 1 then makes bindData show the applied label.
				final CardContent.Card appliedCard = card;
				new FriendManager(activity).applyFriend(card.user, getCardRefer(), new FriendManager.ActionCallback(){
					@Override
					public void onDone() {
						appliedCard.user.applyStatus = 1;
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
	/**
	 * 短信分享
	 */
	private void shareBySms() {
		DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
		// No invite is sent when there is no session user or when the session user isSidUser.
		if (userInfo == null || userInfo.isSidUser()) {
			return;
		}
		String mobile = PhoneNumberFormatter.format(card.user.bindMobile);
			
		// An empty formatted number skips both reports and the SMS intent.
		if (!StringUtil2.isEmpty(mobile)) {
			// This report is tagged with getCardRefer, while the later report is tagged with the
			// plain refer.
			StatsReporter.getInstance().report("share", new String[]{"type:app", "refer:"+getCardRefer(), "target:13"});
			String content =String.format(getResources().getString(R.string.sms_body), userInfo.nickName);
			// An ACTION_VIEW intent on an smsto: URI with the sms_body extra opens a messaging app
			// with the number and the resource text filled in. The text is formatted with the
			// sender's nickname.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("smsto:" + mobile));
			sendIntent.putExtra("sms_body", content);
			getContext().startActivity(sendIntent);
			StatsReporter.getInstance().report("sva", new String[]{"refer:"+refer,  "target:12"});
		}
	}
}
