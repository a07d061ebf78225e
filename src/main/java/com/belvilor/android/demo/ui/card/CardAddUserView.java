/*
 * Card for a user, with two modes chosen by the adapter's selectedGame. With no game selected it
 * acts as a friend card: it shows the friend label, the applied label or an add button, and taps
 * open the personal page. With a game selected, the friend controls stay hidden, and a tap starts
 * a call with that game and closes the host activity.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;

import unnamed.ImageLoader2;
import unnamed.FriendManager;
import unnamed.CardAdapter;

/**
 * 用户通用卡片Card类AbstractCard
 */
public class CardAddUserView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	private CircleImageView avatarView;

	private TextView nicknameView;

	private TextView serialNoView;

	private TextView addFriendButton;

	private TextView friendStatusView;


	public CardAddUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public CardAddUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardAddUserView(Context context,String refer) {
		super(context,refer);
		initViews();
	}
	
	/**
	 * The avatar, nickname, add button and whole card all route to onClick.
	 */
	private void initViews(){
		inflate(activity, R.layout.list_item_add_user_info_view, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		serialNoView = (TextView) findViewById(R.id.tv_user_serialno);
		addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
		friendStatusView = (TextView) findViewById(R.id.tv_friend_status);
		avatarView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card item, int position,
			ViewGroup root) {
		if(item == null || item.user == null){
			return;
		}
		this.card = item;
		this.position = position;
		bindData();
	}

	private void bindData() {
		nicknameView.setText(card.user.nickName);
		serialNoView.setText(card.user.serialNo);
		
		ImageLoader2.loadAvatar(card.user.picAddress, avatarView);
		friendStatusView.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
		// adapter is cast to CardAdapter here, so it must be a CardAdapter and be set before the
		// first bind.
		if(((CardAdapter)adapter).selectedGame==null&&!Session.getInstance().isCurrentUser(card.user.uid)){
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
		if(v == this || v == avatarView || v == nicknameView){
			if(card.user==null){
				return;
			}
			if(((CardAdapter)adapter).selectedGame!=null){
				// The call receives the adapter's selectedGame and getCardRefer, and the host
				// activity finishes right after the call starts. activity must be a BaseActivity
				// for the cast.
				CallActivity.startCall((BaseActivity)activity, card.user, ((CardAdapter)adapter).selectedGame,false,getCardRefer());
				activity.finish();
			}else{
				PersonalPageActivity.start(activity, card.user, getCardRefer());
			}
		}else if(addFriendButton == v){
			// The card is captured so the callback marks the card that was tapped, even if this
			// view is rebound first. applyStatus 1 makes bindData show the applied label.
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
