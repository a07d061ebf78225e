/*
 * Chat row for a custom system message: it inflates a tips layout, shows the inherited send time,
 * and shows the data text from the message's ImExtUserInfo.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;

import unnamed.ChatMessageAdapter;
import unnamed.StringUtil2;

/**
 * 自定义系统消息视图
 */
public class ImCustomSysView extends AbsChatMsgView {

    private TextView contentView;

    public ImCustomSysView(Context context, String adapterRefer, ChatMessageAdapter adapter) {
        super(context, adapterRefer, adapter);
        initView();
    }

    public ImCustomSysView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ImCustomSysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setCardContent(ChatMsgInfo msgInfo, int pos, ViewGroup parent) {
        // A null msgInfo is ignored, and the row keeps whatever it showed before.
        if (msgInfo != null) {
            this.msgInfo = msgInfo;
            position = pos;
            bindContent();
        }
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.include_im_item_group_tips,
                this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        contentView = (TextView) findViewById(R.id.tv_msg_content);
    }

    private void bindContent() {
        setSendTime();//设置时间
        ImExtUserInfo imExtUserInfo = msgInfo.getIMUserInfo();
        // Missing info or empty data sets an empty text, so a reused row does not keep an earlier
        // message's content.
        if(imExtUserInfo != null && !StringUtil2.isEmpty(imExtUserInfo.data)) {
            contentView.setText(imExtUserInfo.data);
        } else {
            contentView.setText("");
        }

    }
}
