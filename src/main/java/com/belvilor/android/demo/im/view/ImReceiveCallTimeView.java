/*
 * Renders a received call-time or game-invite text card. The constructors call initViews, which
 * inflates the left layout, finds the views and calls the inherited showPopupMenu and
 * bindViewListeners. setCardContent stores the position and message, and bindMessage then sets the
 * send time, text, avatar and leading icon from the message's extended user info.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.StringUtil2;

public class ImReceiveCallTimeView extends AbsImTextView {

    public ImReceiveCallTimeView(Context context, String trace1, ChatMessageAdapter adapter) {
        super(context, trace1, adapter);
        initViews();
    }

    public ImReceiveCallTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImReceiveCallTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.include_im_item_calltime_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        contentView = (TextView) findViewById(R.id.tv_msg_content);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        showPopupMenu();
        bindViewListeners();
    }

    @Override
    public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
        if (cardInfo != null) {
            this.position = position;
            this.msgInfo = cardInfo;
            bindMessage();
        }
    }

    private void bindMessage() {
        // With a null message or null user info, nothing is updated, not even the send time.
        if (msgInfo != null) {
            ImExtUserInfo imExtUserInfo = msgInfo.getIMUserInfo();
            if (imExtUserInfo != null) {
                setSendTime();
                // When the data contains "**", the part after the first "**" is shown. "a**b**c"
                // shows "b", and "a**" shows "" because the limit -1 keeps trailing empty parts;
                // the contains check guarantees index 1 exists.
                if (StringUtil2.isNotEmpty(imExtUserInfo.data) && imExtUserInfo.data.contains("**")) {
                    String[] callTimes = imExtUserInfo.data.split("\\*\\*", -1);
                    contentView.setText(callTimes[1]);
                } else {
                    contentView.setText(imExtUserInfo.data);
                }
                // When there is no sender, the default user drawable is shown.
                if (imExtUserInfo.fromUser != null) {
                    ImageLoader2.displayImage(imExtUserInfo.fromUser.picAddress, avatarView);
                } else {
                    ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
                }
                // An icon is set only for these two types; any other type leaves the view's
                // current left drawable in place.
                if ("message_invite_game".equals(imExtUserInfo.type)) {
                    contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_play_game, 0, 0, 0);
                } else if ("message_call_time".equals(imExtUserInfo.type)) {
                    contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call, 0, 0, 0);
                }

            }
        }
    }

}
