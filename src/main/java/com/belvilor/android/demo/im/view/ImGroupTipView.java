/*
 * Renders a chat card for tip and system messages: a send-time label plus one text line chosen by
 * the message element. setCardContent stores the message and its position in fields, and
 * bindContent then sets the time label first and the text second. The time label shows on the
 * first item, and otherwise only when this message's time is far enough from the previous entry in
 * the adapter's list.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.ui.card.AbstractCard;

import unnamed.TimeFormatter;
import unnamed.LogUtil;

public class ImGroupTipView extends AbstractCard<ChatMsgInfo> {

    private TextView sendTimeView;
    private TextView contentView;

    private ChatMsgInfo chatMsg;
    private int position3;

    public ImGroupTipView(Context context, String refer) {
        super(context, refer);
        initViews();
    }

    public ImGroupTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImGroupTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
        // A null message is ignored, and the card keeps whatever it last showed.
        if (cardInfo != null) {
            this.chatMsg = cardInfo;
            this.position3 = position;
            bindContent();
        }
    }


    private void initViews() {
        // The layout is inflated into this card so that the findViewById calls below can find both
        // labels.
        LayoutInflater.from(activity).inflate(R.layout.include_im_item_group_tips, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        contentView = (TextView) findViewById(R.id.tv_msg_content);
    }

    private void bindContent() {
        updateTimeVisibility();
        TIMElem elem = chatMsg.getElem();
        // The checks run in this order: element type first, then subclass. An element that matches
        // none of them leaves the content text as it was.
        if (elem.getType() == TIMElemType.GroupTips) {
            handleGroupTips(elem);
        } else if (elem.getType() == TIMElemType.SNSTips) {
            contentView.setText("小蛙欢迎您");
        } else if (elem instanceof TIMSNSSystemElem) {
            TIMSNSSystemElem sysElem = (TIMSNSSystemElem) elem;
            if (sysElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
                contentView.setText("我通过了你的好友验证请求，现在我们可以开始聊天了");
            } else {
                contentView.setText("小蛙欢迎您");
            }
        } else if (elem instanceof TIMGroupSystemElem) {
            TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
            try {
                // The user data bytes are decoded as UTF-8. A null array or a decode error goes to
                // the catch, which logs it and blanks the text.
                String userData = new String(systemElem.getUserData(), "utf-8");
                contentView.setText(userData);
            } catch (Exception e) {
                LogUtil.logException(e);
                contentView.setText("");
            }
        }
    }

    private void handleGroupTips(TIMElem elem) {

    }

    private void updateTimeVisibility() {
        if (position3 == 0) {
            sendTimeView.setVisibility(View.VISIBLE);
            // The stored time is multiplied by 1000 for format (1,500 becomes 1,500,000), while
            // isOverInterval below gets the unscaled values.
            sendTimeView.setText(TimeFormatter.format(chatMsg.getTime() * 1000L, "MM月dd日 HH:mm"));
        } else {
            try {
                // If the adapter is null, the position is not below its count, or the previous
                // entry is null, the label's visibility is not changed here.
                if (adapter != null && position3 < adapter.getCount()) {
                    ChatMsgInfo preItem = (ChatMsgInfo) adapter.getList().get(position3 - 1);
                    if (preItem != null) {
                        // The interval is 5*60 = 300, in the same units as the unscaled getTime
                        // values.
                        if (TimeFormatter.isOverInterval(chatMsg.getTime(), preItem.getTime(), 5 * 60)) {
                            sendTimeView.setText(TimeFormatter.format(chatMsg.getTime() * 1000L, "MM月dd日 HH:mm"));
                            sendTimeView.setVisibility(View.VISIBLE);
                        } else {
                            sendTimeView.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a bad cast or list lookup, hides the label.
                LogUtil.logException(e);
                sendTimeView.setVisibility(View.GONE);
            }
        }
    }
}
