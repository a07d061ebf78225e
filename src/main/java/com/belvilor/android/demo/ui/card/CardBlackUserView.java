/*
 * Card for a blacklisted user, showing the avatar and nickname with an unblock button. A tap on
 * the card opens the personal page. The unblock button asks FriendManager to remove the user from
 * the blacklist, and when that is done it drops the card from the adapter's list and redraws.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BlackFriendsListActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ImageLoader2;
import unnamed.FriendManager;

/**
 * 黑名单用户通用卡片Card类
 */
public class CardBlackUserView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	private CircleImageView avatarView;

	private TextView nicknameView;

	private TextView unblockButton;

	
	public CardBlackUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CardBlackUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public CardBlackUserView(Context context,String refer) {
		super(context,refer);
		initViews();
	}
	
	private void initViews(){
		inflate(activity, R.layout.list_item_black_user_info_view, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		// The unblock button reuses the tv_add_friend id from the layout.
		unblockButton = (TextView) findViewById(R.id.tv_add_friend);
		unblockButton.setOnClickListener(this);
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
		ImageLoader2.loadAvatar(card.user.picAddress, avatarView);
	}

	@Override
	public void onClick(View v) {
		if(v == this){
			PersonalPageActivity.start(activity, card.user, getCardRefer());
		}else if(unblockButton == v){
			// The card is captured so the callback removes the card that was tapped, even if this
			// view is rebound before the request finishes.
			final CardContent.Card unblockedCard = card;
			new FriendManager(activity).removeBlacklist(card.user, getCardRefer(),new FriendManager.ActionCallback(){
				@Override
				public void onDone() {
					// List.remove(Object) drops the first element equal to the card, and
					// notifyDataSetChanged then redraws the list without it.
					adapter.getList().remove(unblockedCard);
					adapter.notifyDataSetChanged();
					// Only a BlackFriendsListActivity host is told through onUserRemoved; other hosts
					// get only the redraw.
					if(activity instanceof BlackFriendsListActivity){
						((BlackFriendsListActivity)activity).onUserRemoved();
					}
				}
			});
		}
	}
}
