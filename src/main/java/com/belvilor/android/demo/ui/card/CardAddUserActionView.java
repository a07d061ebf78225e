/*
 * Card for a friend request, with agree and refuse buttons. bindData reads applyStatus to choose
 * between a status label and the two buttons. onClick sends the chosen answer through
 * FriendManager, writes the matching status back into the card and redraws through adapter, so
 * bindData shows the result. Tapping the card itself opens the user's personal page.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;

import unnamed.ImageLoader2;
import unnamed.FriendManager;

/**
 * 用户审核卡片Card类
 */
public class CardAddUserActionView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	private CircleImageView avatarView;

	private TextView nicknameView;

	private TextView applyTimeView;

	private TextView agreeButton;

	private TextView refuseButton;

	private TextView friendStatusView;

	public CardAddUserActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardAddUserActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CardAddUserActionView(Context context,String refer) {
		super(context,refer);
		initViews();
	}
	
	/**
	 * Only the agree button, the refuse button and the whole card are wired to onClick; the avatar
	 * and nickname are not.
	 */
	private void initViews(){
		inflate(activity, R.layout.list_item_add_user_action_view, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		applyTimeView = (TextView) findViewById(R.id.tv_apply_time);
		agreeButton = (TextView) findViewById(R.id.tv_agree_add);
		refuseButton = (TextView) findViewById(R.id.tv_refuse_add);
		friendStatusView = (TextView) findViewById(R.id.tv_friend_status);
		agreeButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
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

	/**
	 * applyStatus 11 is the only value that shows the buttons. Values other than 1, 2, 3, 11, 12
	 * and 13 leave the label and both buttons hidden, and so does binding the session user.
	 */
	private void bindData() {
		nicknameView.setText(card.user.nickName);
		applyTimeView.setText("新的好友申请");
		ImageLoader2.loadAvatar(card.user.picAddress, avatarView);
		friendStatusView.setVisibility(View.GONE);
		agreeButton.setVisibility(View.GONE);
		refuseButton.setVisibility(View.GONE);
		if(!Session.getInstance().isCurrentUser(card.user.uid)){
			if(card.user.applyStatus == 1){//等待验证
				friendStatusView.setVisibility(View.VISIBLE);
				friendStatusView.setText("等待验证");
			}else if(card.user.applyStatus == 11){//收到申请
				agreeButton.setVisibility(View.VISIBLE);
				refuseButton.setVisibility(View.VISIBLE);
			}else if(card.user.applyStatus == 2 || card.user.applyStatus == 12){//申请已同意
				friendStatusView.setVisibility(View.VISIBLE);
				friendStatusView.setText("已同意");
			}else if(card.user.applyStatus == 3 || card.user.applyStatus == 13){//申请已拒绝
				friendStatusView.setVisibility(View.VISIBLE);
				friendStatusView.setText("已拒绝");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == this){
			PersonalPageActivity.start(activity, card.user, getCardRefer());
			return;
		}
		// The card is captured here so the callback updates the card that was tapped, even if this
		// view is rebound before FriendManager finishes.
		final CardContent.Card appliedCard = card;
		if(refuseButton == v){
			new FriendManager(activity).refuseFriend(card.user, getCardRefer(), new FriendManager.ActionCallback(){
				@Override
				public void onDone() {
					// 13 falls in the refused branch of bindData, so after the redraw the row
					// shows the refused label.
					appliedCard.user.applyStatus = 13;
					adapter.notifyDataSetChanged();
				}
			});
		}else if(agreeButton == v){
			new FriendManager(activity).addFriend(card.user, getCardRefer(), new FriendManager.ActionCallback(){
				@Override
				public void onDone() {
					// 12 falls in the agreed branch of bindData, so the agreed label replaces the
					// buttons.
					appliedCard.user.applyStatus = 12;
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
