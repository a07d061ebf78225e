/*
 * Renders a received big-video chat card. Each constructor inflates the left-side layout, stores
 * its views in the fields inherited from AbsBigVideoView, and then calls the inherited
 * bindContent, bindSendTime and initViews. setCardContent stores the position and message and
 * calls bindMessage to fill the card.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;

public class ImReceiveBigVideoView extends AbsBigVideoView {

    public ImReceiveBigVideoView(Context context, String trace1, ChatMessageAdapter adapter) {
        super(context, trace1, adapter);
        // Inflation must come before the findViewById calls, which return null for ids not yet in
        // this view's tree.
        inflate(getContext(), R.layout.include_im_item_big_video_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        picView = (RoundedImageView) findViewById(R.id.rimg_big_video_pic);

        // These inherited calls come after every view field is assigned; keep that order when
        // adding views.
        bindContent();
        bindSendTime();
        initViews();
    }

    public ImReceiveBigVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_im_item_big_video_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        picView = (RoundedImageView) findViewById(R.id.rimg_big_video_pic);
        bindContent();
        bindSendTime();
        initViews();
    }

    public ImReceiveBigVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_im_item_big_video_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        picView = (RoundedImageView) findViewById(R.id.rimg_big_video_pic);
        bindContent();
        bindSendTime();
        initViews();
    }

    @Override
    public void setCardContent(ChatMsgInfo msgInfo, int position, ViewGroup parent) {
        // A null message is ignored, and the card keeps what it last showed.
        if (msgInfo != null) {
            this.position = position;
            this.msgInfo = msgInfo;
            bindMessage();
        }
    }
}
