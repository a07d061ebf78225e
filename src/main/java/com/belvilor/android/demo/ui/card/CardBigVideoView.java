/*
 * Renders a card pairing two users' face videos side by side: each user's avatar and nickname, one
 * thumbnail per video, and an upvote count. Every constructor calls initViews, which inflates and
 * sizes the views. setCardContent then fills them for a given card and position and passes the
 * video to bindVideo. A tap on the whole card stores the position in preferences under
 * "clickPosition" and opens the video player with the card's video, refer and position.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.DisplayUtils;
import unnamed.ImageFileUtils;
import unnamed.PreferenceUtils;

/**
 * 对拍大图视频卡片
 */
public class CardBigVideoView extends AbstractCard<CardContent.Card> implements
		View.OnClickListener {

	private CircleImageView leftUserImg;
	private CircleImageView rightUserImg;

	private ImageView firstVideo;
	private ImageView secondVideo;

	private TextView leftUserName;
	private TextView rightUserName;
	private TextView favoriteNum;

	public CardBigVideoView(Context context, String refer) {
		super(context, refer);
		initViews();
	}

	public CardBigVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardBigVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void initViews() {
		inflate(context, R.layout.include_item_big_video, this);
		leftUserImg = (CircleImageView) findViewById(R.id.iv_left_user_img);
		rightUserImg = (CircleImageView) findViewById(R.id.iv_right_user_img);
		firstVideo = (ImageView) findViewById(R.id.iv_first_video);
		secondVideo = (ImageView) findViewById(R.id.iv_second_video);
		leftUserName = (TextView) findViewById(R.id.tv_left_user_name);
		rightUserName = (TextView) findViewById(R.id.tv_right_user_name);
		favoriteNum = (TextView) findViewById(R.id.tv_favorite_num);

		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) firstVideo
				.getLayoutParams();
		// Each thumbnail is half the screen wide and two thirds of it tall; for example, a
		// 1080-pixel screen gives 540 by 720, and integer division drops any remainder.
		leftParams.width = DisplayUtils.screenWidth / 2;
		leftParams.height = DisplayUtils.screenWidth * 2 / 3;

		LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) secondVideo
				.getLayoutParams();
		rightParams.width = DisplayUtils.screenWidth / 2;
		rightParams.height = DisplayUtils.screenWidth * 2 / 3;

		setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card leaves the stored card, position and shown content exactly as they were.
		if (card == null) {
			return;
		}
		this.card = card;
		this.position = position;
		FaceVideo video = this.card.video;
		if (video != null) {
			// Each side is filled only when its user is present; a missing user leaves the avatar
			// and name from any earlier card bound to this view.
			if (video.leftUser != null) {
				ImageFileUtils.loadImage(video.leftUser.picAddress, leftUserImg);
				leftUserName.setText(video.leftUser.nickName);
			}
			if (video.rightUser != null) {
				ImageFileUtils.loadImage(video.rightUser.picAddress, rightUserImg);
				rightUserName.setText(video.rightUser.nickName);
			}
			ImageFileUtils.loadImage(video.imgUrl1, firstVideo);
			ImageFileUtils.loadImage(video.imgUrl2, secondVideo);
			favoriteNum.setText(video.upvoteNum + "   ");
			// bindVideo gets the same refer and position that a later tap passes to the player.
			bindVideo(video, refer, position);
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the card itself respond; the position is saved before the player is
		// started.
		if (v == this) {
			PreferenceUtils.putInt("clickPosition", position);
			FaceVideoPlayActivity.start(context, card.video, this.refer,
					position);
		}
	}
}
