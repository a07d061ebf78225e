/*
 * Shows one blocked user as a list row, with avatar and nickname, and lets the viewer open that
 * user's page or lift the block. setCardContent stores the card and position and binds the user,
 * and onClick sends taps on the avatar or the unblock button to the matching action. Unblocking
 * posts the user id through an ApiTask. On success the row's card is removed from the adapter's
 * list, the list is redrawn and an "action_forbid_remove_success" broadcast is sent. Errors and
 * auth failures are ignored, so the row stays in place.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonParams;
import unnamed.ImageLoader2;
import unnamed.UrlConfig;

/**
 * 我的屏蔽好友
 */
public class CardForbidView extends AbstractCard<CardContent.Card> implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView unblockButton;

    /**
     * Inflates the row layout into this view using the activity set by the base constructor, then
     * looks up the child views. It registers this view as the click listener for the avatar and
     * the unblock button, so onClick is the single dispatch point for both.
     */
    public CardForbidView(Context context, String refer) {
        super(context, refer);
        inflate(activity, R.layout.list_item_forbid_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        unblockButton = (TextView) findViewById(R.id.tv_unblock);
        avatarView.setOnClickListener(this);
        unblockButton.setOnClickListener(this);
    }

    /**
     * Does the same setup as the refer constructor, but leaves refer to the base class.
     */
    public CardForbidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(activity, R.layout.list_item_forbid_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        unblockButton = (TextView) findViewById(R.id.tv_unblock);
        avatarView.setOnClickListener(this);
        unblockButton.setOnClickListener(this);
    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public CardForbidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(activity, R.layout.list_item_forbid_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        unblockButton = (TextView) findViewById(R.id.tv_unblock);
        avatarView.setOnClickListener(this);
        unblockButton.setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup viewGroup) {
        // A null card or a card without a user is ignored. The previous card and position stay
        // bound and the row keeps showing them.
        if (card != null && card.user != null) {
            this.card = card;
            this.position = position;
            bindUser();
        }
    }

    private void bindUser() {
        if (card.user != null) {
            ImageLoader2.load(card.user.picAddress, avatarView);
            nicknameView.setText(card.user.nickName);
        }
    }

    /**
     * 取消屏蔽
     *
     * @param uid 好友ID
     */
    public void unforbidUser(final String uid) {
        // Captures the card at request time so the success callback removes the card that was
        // actually unblocked, even if this recycled row has been rebound to another card before
        // the response arrives.
        final CardContent.Card requestCard = CardForbidView.this.card;
        new ApiTask<UserInfoContent>() {
            @Override
            protected void onSuccess(UserInfoContent object) {
                // 去掉数据集合在的用户数据
                CardForbidView.this.adapter.getList().remove(requestCard);
                // Without this refresh the list would keep drawing the removed row.
                CardForbidView.this.adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Other components can listen for this action to learn that a block was lifted.
                intent.setAction("action_forbid_remove_success");
                CardForbidView.this.activity.sendBroadcast(intent);
            }

            @Override
            protected void onError(int errorCode, ApiError error) {
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().unBlackFriendUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                // The target user's id goes under "buid", on top of the common request parameters.
                params.put("buid", uid);
                return params;
            }

            @Override
            protected void onAuthFailure(int notice) {

            }
        }.start(1, UserInfoContent.class);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; only the avatar and the unblock button are registered,
        // and both need a bound user.
        if (v == avatarView) {
            if (card != null && card.user != null) {
                PersonalPageActivity.start(getContext(), card.user, refer);
            }
        } else if (v == unblockButton) {
            if (card != null && card.user != null) {
                unforbidUser(card.user.uid);
            }
        }
    }
}
