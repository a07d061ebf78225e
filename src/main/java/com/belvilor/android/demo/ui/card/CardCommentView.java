/*
 * Card for one comment, showing avatar, nickname, text and formatted time. setCardContent ignores
 * items without a comment. bindData builds the shown text and adds an @-mention prefix when the
 * comment targets another user. A tap on the card goes to the CardAdapter's listener with the
 * position and card, while a tap on the avatar opens the commenter's personal page.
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

import unnamed.TimeFormatter;
import unnamed.ImageLoader2;
import unnamed.CardAdapter;

/**
 * 评论卡片Card类
 */
public class CardCommentView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	private CircleImageView avatarView;

	private TextView nicknameView;

	private TextView contentView;

	private TextView sendTimeView;

	public CardCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(activity,R.layout.list_item_comment_view, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		contentView =(TextView) findViewById(R.id.tv_msg_content);
		sendTimeView =(TextView) findViewById(R.id.tv_send_time);
		avatarView.setOnClickListener(this);
		setOnClickListener(this);
	}
	
	public CardCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(activity,R.layout.list_item_comment_view, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		contentView =(TextView) findViewById(R.id.tv_msg_content);
		sendTimeView =(TextView) findViewById(R.id.tv_send_time);
		avatarView.setOnClickListener(this);
		setOnClickListener(this);
	}
	
	public CardCommentView(Context context,String refer) {
		super(context,refer);
		inflate(activity,R.layout.list_item_comment_view, this);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
		contentView =(TextView) findViewById(R.id.tv_msg_content);
		sendTimeView =(TextView) findViewById(R.id.tv_send_time);
		avatarView.setOnClickListener(this);
		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card item, int position,
			ViewGroup root) {
		// Only the comment is checked here; comment.user and atUser are checked later in bindData.
		if(item==null||item.comment==null){
			return;
		}
		card = item;
		this.position=position;
		bindData();
	}

	private void bindData() {
		// When the comment has no user, the avatar and nickname keep whatever the view showed
		// before.
		if(card.comment.user!=null){
			ImageLoader2.loadAvatar(card.comment.user.picAddress, avatarView);
			nicknameView.setText(card.comment.user.nickName);
		}
		String comment=card.comment.content;
		if(card.comment.atUser!=null){
			// For an atUser nicknamed "A" and content "hi", the text becomes "@A hi".
			comment="@"+card.comment.atUser.nickName+" "+comment;
		}
		contentView.setText(comment);
		sendTimeView.setText(TimeFormatter.format(card.comment.createTime));
	}

	@Override
	public void onClick(View v) {
		if(v==this){
			// Card taps do nothing unless adapter is a CardAdapter whose listener is set.
			if(adapter instanceof CardAdapter&&((CardAdapter)adapter).listener!=null){
				((CardAdapter)adapter).listener.onCardClick(position, card);
			}
		}else if(v == avatarView){
			if(card != null && card.comment.user != null){
				// This uses the plain refer, not getCardRefer, so the card's ct is not appended.
				PersonalPageActivity.start(getContext(), card.comment.user, refer);
			}
		}
	}
}
