/*
 * Shows an interaction message row: sender avatar and nickname, message text, formatted send time
 * and a video cover. A tap on the row opens the video, and a tap on the avatar opens the sender's
 * page. A long press asks for confirmation before deleting. On confirm, deleteMessage records the
 * bound card in deletingCard and hands the message id to ChatDeleter with this view as callback.
 * onDone then removes that recorded card from the adapter. The static onConfirmClick and
 * onCancelClick forward dialog taps to the private delete and dismiss steps.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatDeleter;
import unnamed.CommonDialog;
import unnamed.ImageLoader2;
import unnamed.InteractionItemClickListener;
import unnamed.InteractionMsgViewClickListener;
import unnamed.TimeFormatter;

/**
 * 互动消息视图
 */
public class CardInteractionMsgView extends AbstractCard<CardContent.Card> implements View.OnClickListener,
        View.OnLongClickListener, ChatDeleter.DeleteCallback {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView msgContentView;
    private RoundedImageView videoPicView;
    private TextView sendTimeView;
    /**
     * Holds the card bound when deletion was requested. onDone removes this card rather than the
     * current one, since the row may have been rebound while the request ran.
     */
    private CardContent.Card deletingCard;

    public CardInteractionMsgView(Context context, String refer) {
        super(context, refer);
        inflate(activity, R.layout.list_item_interaction_msg_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_video_pic);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        // The row itself is a listener target, so onClick sees v == this for taps outside the
        // avatar.
        setOnClickListener(this);
        setOnLongClickListener(this);
        avatarView.setOnClickListener(this);
    }

    public CardInteractionMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(activity, R.layout.list_item_interaction_msg_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_video_pic);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        setOnClickListener(this);
        setOnLongClickListener(this);
        avatarView.setOnClickListener(this);
    }

    public CardInteractionMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(activity, R.layout.list_item_interaction_msg_view, this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        msgContentView = (TextView) findViewById(R.id.tv_msg_content);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_video_pic);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        setOnClickListener(this);
        setOnLongClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // An interaction message is required, while the user and the video are optional and
        // checked during binding.
        if (card == null || card.interactMessage == null) {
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
        msgContentView.setText(card.interactMessage.content);
        sendTimeView.setText(TimeFormatter.format(card.interactMessage.createTime));
        // Without a video the cover is cleared, so a recycled row does not keep the previous
        // message's picture.
        if (card.video != null) {
            ImageLoader2.load(card.video.imgUrl, videoPicView);
        } else {
            videoPicView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (card != null && card.video != null) {
                FaceVideoPlayActivity.start(activity, card.video, refer, -1);
            }
        } else if (v == avatarView) {
            if (card != null && card.user != null) {
                PersonalPageActivity.start(activity, card.user, refer);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == this) {
            if (card != null && card.interactMessage != null) {
                showDeleteDialog();
            }
        }
        // The long press is always reported as consumed, even when no dialog opens, so it does not
        // also count as a click.
        return true;
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage("确认删除该条消息吗?");
        // The confirm listener is built from this view and the dialog, while the cancel listener
        // needs only the dialog.
        dialog.setSureButton(R.string.app_sure, InteractionMsgViewClickListener.create(this, dialog));
        dialog.setCancelButton(R.string.app_cancel, InteractionItemClickListener.create(dialog));
        dialog.showContent();
    }

    /**
     * 删除消息
     *
     * @param dialog 对话框
     */
    private void deleteMessage(CommonDialog dialog, View v) {
        // Closes the dialog first so it is gone before the asynchronous delete starts.
        dialog.dismissIfActive();
        deletingCard = card;
        // The delete is keyed by the interaction message id; this view receives the result through
        // onDone.
        new ChatDeleter().deleteMessage(activity,
                1,
                card.interactMessage.id,
                this);
    }

    /**
     * 关闭对话框
     *
     * @param dialog 对话框
     */
    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismissIfActive();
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
    public static void onConfirmClick(CardInteractionMsgView v, CommonDialog dialog, View view) {
        v.deleteMessage(dialog, view);
    }

    /**
     * Static entry point for the cancel button; it only closes the dialog.
     */
    public static void onCancelClick(CommonDialog dialog, View view) {
        dismissDialog(dialog, view);
    }
}
