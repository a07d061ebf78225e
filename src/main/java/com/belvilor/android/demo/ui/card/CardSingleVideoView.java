/*
 * Shows one video as a grid cell: a cover sized to half the screen width at 9:16, the watch count
 * and the uploader's avatar. A tap on the avatar opens the uploader's page along with the video's
 * game. The four-argument setCardContent sets the refer, binds through the three-argument form,
 * and then calls trackVideo.
 */
package com.belvilor.android.demo.ui.card;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.DensityUtils;
import unnamed.ImageLoader2;
import unnamed.ToastUtil;

/**
 * 单个视频
 */
public class CardSingleVideoView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private RoundedImageView videoPicView;
    private RelativeLayout container;
    private CircleImageView userAvatarView;
    private TextView watchCountView;

    public CardSingleVideoView(Context context, String refer) {
        super(context, refer);
        initView();
    }

    public CardSingleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardSingleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The refer is set before binding so later clicks use it. trackVideo runs even when binding
     * returned early, and it reads card.video, so card must be non-null.
     */
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent, String refer) {
        this.refer = refer;
        setCardContent(card, position, parent);
        trackVideo(card.video, refer, position);
    }

    private void initView() {
        // The context must be an Activity, or this cast throws.
        activity = (Activity) getContext();
        LayoutInflater.from(activity).inflate(R.layout.layer_single_item_video_view, this);
        container = (RelativeLayout) findViewById(R.id.rl_video_view);
        videoPicView = (RoundedImageView) findViewById(R.id.iv_video_pic);
        userAvatarView = (CircleImageView) findViewById(R.id.iv_user_pic);
        watchCountView = (TextView) findViewById(R.id.tv_watch_count);
        // two columns with a 15dp gap, 9:16 cover
        int width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 15.0F)) / 2;
        container.getLayoutParams().width = width;
        // Example: a 1080px screen where 15dp is 45px gives width (1080 - 45) / 2 = 517, and
        // height 517 * 16 / 9 = 919 after integer division.
        container.getLayoutParams().height = width * 16 / 9;
        videoPicView.getLayoutParams().width = width;
        videoPicView.getLayoutParams().height = width * 16 / 9;
        userAvatarView.setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        if (card == null || card.video == null) {
            return;
        }
        this.card = card;
        this.position = position;
        bindVideo();
    }

    private void bindVideo() {
        // The watch count is formatted before display rather than shown raw.
        watchCountView.setText(ToastUtil.formatCount(card.video.watchCount));
        ImageLoader2.load(card.video.imgUrl, videoPicView);
        // The avatar loads only when the video has uploader info; otherwise the previous image
        // stays.
        if (card.video.userInfo != null) {
            ImageLoader2.load(card.video.userInfo.picAddress, userAvatarView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == userAvatarView) {
            // Assumes a card with a video has been bound, since card and card.video are read
            // without checks.
            PersonalPageActivity.startWithGame(activity, card.video.userInfo, card.video.game, getCardRefer());
        }
    }
}
