/*
 * Shows a new-friend entry: requester avatar and nickname, the card title as message text and the
 * card timestamp. A tap on the avatar opens the requester's page, and a tap on the row opens a
 * chat with them. A long press opens a confirmation dialog. On confirm, the bound card is recorded
 * in deletingCard and ChatDeleter is asked to delete by the requester's uid, with this view as
 * callback. onDone then removes the recorded card from the adapter list.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatDeleter;
import unnamed.CommonDialog;
import unnamed.CardNewFriendClick;
import unnamed.CardNewFriendItemClick;
import unnamed.ImageLoader2;
import unnamed.TimeFormatter;

/**
 * 新的朋友
 */
public class CardNewFriendView extends AbstractCard<CardContent.Card> implements View.OnClickListener,
        View.OnLongClickListener, ChatDeleter.DeleteCallback {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView msgContentView;
    private TextView sendTimeView;
    /**
     * Holds the card bound when deletion started, so onDone removes the right entry even after the
     * row is rebound.
     */
    private CardContent.Card deletingCard;

    public CardNewFriendView(Context context, String refer) {
        super(context, refer);
        inflate(activity, R.layout.list_item_new_friend_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        avatarView.setOnClickListener(this);
        // The whole row is a click and long-click target, and onClick tells it apart from the
        // avatar by identity.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public CardNewFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(activity, R.layout.list_item_new_friend_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        avatarView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public CardNewFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(activity, R.layout.list_item_new_friend_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        avatarView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // A user is required because every action here uses card.user; otherwise the previous
        // binding stays.
        if (card == null || card.user == null) {
            return;
        }

        this.card = card;
        this.position = position;

        bindContent();
    }

    private void bindContent() {
        if (card.user != null) {
            ImageLoader2.load(card.user.picAddress, avatarView);
            nicknameView.setText(card.user.nickName);
        }
        // The message line comes from the card title, not from the user.
        msgContentView.setText(card.title);
        sendTimeView.setText(TimeFormatter.format(card.timestamp));
    }

    @Override
    public void onClick(View v) {
        if (v == avatarView) {
            if (card != null && card.user != null) {
                PersonalPageActivity.start(getContext(), card.user, refer);
            }
        } else if (v == this) {
            if (card != null && card.user != null) {
                // Opens a chat with the requesting user, passing 0 and the row's refer through.
                ChatDetailActivity.start(getContext(), 0,
                        card.user, refer);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == this) {
            if (card != null && card.user != null) {
                showDeleteDialog();
            }
        }
        // The long press is always consumed, so releasing it does not also open the chat.
        return true;
    }

    /**
     * 删除好友请求
     */
    private void deleteFriendRequest(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
        // Captured before the request so onDone has the card even if this view is rebound
        // meanwhile.
        deletingCard = card;
        // Friend requests are deleted by the requester's uid, with 2 as the type, while
        // interaction messages use a message id.
        new ChatDeleter().deleteMessage(activity, 2, card.user.uid, this);
    }

    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage("确认删除该条消息吗?");
        // The confirm listener needs this view to reach deleteFriendRequest, while cancel needs
        // only the dialog.
        dialog.setSureButton(R.string.app_sure, CardNewFriendItemClick.create(this, dialog));
        dialog.setCancelButton(R.string.app_cancel, CardNewFriendClick.create(dialog));
        dialog.showContent();
    }

    @Override
    public void onDone() {
        // Removes the card that was bound when the delete was requested, and only when an adapter is set.
        if (adapter != null) {
            adapter.getList().remove(deletingCard);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static entry point that lets code outside the class trigger the private delete step on a
     * given view.
     */
    public static void onConfirmClick(CardNewFriendView v, CommonDialog dialog, View view) {
        v.deleteFriendRequest(dialog, view);
    }


    /**
     * Static entry point for the cancel button; it only closes the dialog.
     */
    public static void onCancelClick(CommonDialog dialog, View view) {
        dismissDialog(dialog, view);
    }
}
