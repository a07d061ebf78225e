/*
 * One row card for a conversation list. setCardContent stores the conversation and renders its
 * nickname, time with message summary, unread badge, avatar and invite icons. Clicks pick the peer
 * (the recipient for outgoing messages, the sender for incoming ones) and, by which view was
 * tapped, open friend requests, start a game or video call, or open the chat. A long press
 * confirms deletion, then removes the row from the adapter's list and broadcasts
 * "action_im_message_change".
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.im.model.ImMessageConversation;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.activities.ApplyFriendsListActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.card.AbstractCard;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ImageLoader2;
import unnamed.CommonDialog;
import unnamed.ImPushHelper;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.TimeFormatter;

public class ImGroupConversationView extends AbstractCard<ImMessageConversation> implements View.OnClickListener, View.OnLongClickListener {
    
    /**
     * Set by setCardContent and read by the click handlers.
     */
    public ImMessageConversation conversation;
    
    public int position2;

    private TextView nameView;
    private TextView contentView;
    private TextView unreadView;
    private CircleImageView avatarView;
    private ImageView videoInviteView;
    private ImageView gameInviteView;

    public ImGroupConversationView(Context context, String refer) {
        super(context, refer);
        initView();
    }

    public ImGroupConversationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ImGroupConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setCardContent(ImMessageConversation conv, int pos, ViewGroup parent) {
        // A conversation without a message is skipped, and the card keeps its previous content.
        if (conv != null && conv.getMessage() != null) {
            conversation = conv;
            position2 = pos;
            setValue();
        }
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.include_im_item_conversation, this);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        contentView = (TextView) findViewById(R.id.tv_msg_content);
        unreadView = (TextView) findViewById(R.id.tv_msg_unread_num);
        avatarView = (CircleImageView) findViewById(R.id.iv_msg_avatar);
        
        videoInviteView = (ImageView) findViewById(R.id.iv_invite_video);
        gameInviteView = (ImageView) findViewById(R.id.iv_invite_game);
        
        bindListeners();
        
    }
    
    public void setValue() {
        nameView.setText(conversation.getNickName());
        if (conversation.getMessage() != null) {
            // The timestamp is in seconds, so it is scaled to milliseconds before formatting, e.g.
            // 1500 becomes 1500000.
            contentView.setText(TimeFormatter.format(conversation.getTimestamp() * 1000L)
                    + "    " + ImPushHelper.getMessageSummary(conversation.getTimElem(), conversation.getImExtUserInfo()));
        }
        
        
        
        unreadView.setVisibility(View.GONE);
        // The badge is hidden at 0. Counts of 1 to 99 show the number on a small background; above
        // 99, e.g. 120, the badge shows "99+" on a big background.
        if (conversation.getUnRead() > 0) {
            unreadView.setVisibility(View.VISIBLE);
            if (conversation.getUnRead() > 99) {
                unreadView.setText(String.format("%1$s+", 99));
                unreadView.setBackgroundResource(R.drawable.ic_unread_count_big);
            } else {
                unreadView.setText(String.valueOf(conversation.getUnRead()));
                unreadView.setBackgroundResource(R.drawable.ic_unread_count_small);
            }
        } else {
            unreadView.setVisibility(View.GONE);
        }
        
        // Only "c_c2c" rows load the avatar URL; other types show the default user icon.
        if ("c_c2c".equals(conversation.getType())) {
            ImageLoader2.loadImage(conversation.getAvatar(), avatarView);
        } else {
            ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
        }
        
        // Defaults: the video icon is hidden and the game icon is shown. Both are hidden for the
        // hard-coded uid below.
        videoInviteView.setVisibility(View.GONE);
        gameInviteView.setVisibility(View.VISIBLE);
        if (conversation == null || conversation.getImExtUserInfo() == null) {
            return;
        }
        DuiPaiUserInfo toUser;
        if (conversation.getMessage().isSelf()) {
            toUser = conversation.getImExtUserInfo().toUser;
        } else {
            toUser = conversation.getImExtUserInfo().fromUser;
        }
        if (toUser != null && "li1hSAPwynGTeLBOok".equals(toUser.uid)) {
            videoInviteView.setVisibility(View.GONE);
            gameInviteView.setVisibility(View.GONE);
        }
        
    }
    
    private void bindListeners() {
        nameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        gameInviteView.setOnClickListener(this);
        videoInviteView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without user info, no peer can be chosen, so the tap is ignored.
        if (conversation == null || conversation.getImExtUserInfo() == null) {
            return;
        }
        DuiPaiUserInfo toUser;
        if (conversation.getMessage().isSelf()) {
            toUser = conversation.getImExtUserInfo().toUser;
        } else {
            toUser = conversation.getImExtUserInfo().fromUser;
        }
        if (toUser == null) {
            return;
        }
        // For this hard-coded uid, any tap opens the friend request list, whichever view was
        // touched.
        if ("li1hSAPwynGTeLBOok".equals(toUser.uid)) {
            ApplyFriendsListActivity.launch(activity, getCardRefer());
        } else if (gameInviteView == v) {
            // The game and video branches differ only in the boolean passed to startCall and in
            // the reported stats type.
            CallActivity.startCall((BaseActivity)activity, toUser, null, true, refer);
            StatsReporter.getInstance().report("btncli",
                    new String[] {"type:play_double", "refer:" + refer});
        } else if (videoInviteView == v) {
            CallActivity.startCall((BaseActivity)activity, toUser, null, false, refer);
            StatsReporter.getInstance().report("btncli",
                    new String[] {"type:video_call", "refer:" + refer});
        } else {
            // Taps on the name, the avatar or the card itself open the chat with the peer.
            ChatDetailActivity.start(activity, 0, toUser,
                    StringUtil2.isEmpty(refer) ? ((BaseActivity)activity).getRefer() : refer);
        }
    }
    
    @Override
    public boolean onLongClick(View view) {
        // A fresh dialog is built for each long press.
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage("确定删除该会话吗？");
        dialog.setSureButton(R.string.app_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfActive();
                if (TIMManager.getInstance().deleteConversationAndLocalMsgs(
                        conversation.getMessage().getConversation().getType(), conversation.getUid())) {
                    // Removes the row from the adapter's list only after the SDK reports a
                    // successful delete.
                    adapter.getList().remove(conversation);
                    adapter.notifyDataSetChanged();
                    activity.sendBroadcast(new Intent("action_im_message_change"));
                }
            }
        });
        dialog.setCancelButton(R.string.app_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfActive();
            }
        });
        dialog.showContent();
        // Consumes the long press so no click follows it.
        return true;
    }
}
