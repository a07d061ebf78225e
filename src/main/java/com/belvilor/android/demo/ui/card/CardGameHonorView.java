/*
 * Shows one game honor row: game picture, name, single score and victory count. A tap on the rank
 * label opens the honor's ranking page in a web view. setCardContent decides whether the content
 * block is visible; only a non-null honor whose gid is not -2 is stored and bound. The stored
 * honor, not the base card field, is what the click handler reads.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.model.GameHonor;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.store.model.Message;

import unnamed.ImageLoader2;
import unnamed.StringUtil2;

/**
 * 游戏荣誉
 */
public class CardGameHonorView extends AbstractCard<GameHonor> implements View.OnClickListener {

	private CircleImageView gamePicView;
	private TextView gameNameView;
	private TextView gameRankView;
	private TextView singleScoreView;
	private TextView victoryCountView;
	private LinearLayout contentLayout;

	/**
	 * Kept apart from the base card field, because the content type here is GameHonor.
	 */
	private GameHonor honor;

	public CardGameHonorView(Context context, String refer) {
		super(context, refer);
		initViews();
	}

	public CardGameHonorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CardGameHonorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(activity, R.layout.list_item_game_honor_view, this);
		gamePicView = (CircleImageView) findViewById(R.id.iv_game_pic);
		gameNameView = (TextView) findViewById(R.id.tv_game_name);
		gameRankView = (TextView) findViewById(R.id.tv_game_rank);
		singleScoreView = (TextView) findViewById(R.id.tv_single_score);
		victoryCountView = (TextView) findViewById(R.id.tv_victory_count);
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		gameRankView.setOnClickListener(this);
	}

	@Override
	public void setCardContent(GameHonor content, int position, ViewGroup parent) {
		// A null honor or a gid of -2 hides the content block and returns early, leaving the
		// previously stored honor and position in place.
		if (content == null || content.gid == -2) {
			hideContent();
			return;
		}
		// Visibility is restored before binding because a recycled row may have been hidden by an
		// earlier -2 item.
		showContent();

		this.honor = content;
		this.position = position;

		bindHonor();
	}

	public void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
	}

	public void hideContent() {
		contentLayout.setVisibility(View.GONE);
	}

	private void bindHonor() {
		gameNameView.setText(honor.name);
		ImageLoader2.load(honor.pic,gamePicView);
		singleScoreView.setText(String.valueOf(honor.singleScore));
		// The victory count shows doubleWinNum.
		victoryCountView.setText(String.valueOf(honor.doubleWinNum));
	}

	@Override
	public void onClick(View v) {
		// Nothing happens without a bound honor that has a non-empty rank URL.
		if (v == gameRankView && honor != null && !StringUtil2.isEmpty(honor.rankUrl)) {
			Message msg = new Message();
			msg.title = "排行榜";
			msg.url = honor.rankUrl;
			// The web page gets the fixed refer "game_rank", while the card's own refer travels as
			// the source.
			msg.refer = "game_rank";
			msg.source = refer;
			CommonWebviewActivity.start(activity, msg);
		}
	}
}
