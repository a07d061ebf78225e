/*
 * Renders an impression message sent by the current user on the right side of the chat: a tip line
 * and the first impression tag's name, with no accept or refuse controls and no category
 * colouring. Tapping the video picture opens the face video player with the message's chat video.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import java.util.List;

import unnamed.ToastUtil;
import unnamed.ChatType;

/**
 * 发送-印象
 */
public class ImSendImpressView extends AbsImPressView {

    /**
     * Each constructor inflates the right-side layout with the base viewContext, binds the shared
     * base fields, runs initViews and initListeners, then registers this view for clicks on the
     * video picture.
     */
    public ImSendImpressView(Context context, String identify, ChatType cType) {
        super(context, identify, cType);
        inflate(viewContext, R.layout.include_im_item_impress_right, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.layer_content_right);
        tipView = (TextView) findViewById(R.id.tv_impress_tip);
        impressNameView = (TextView) findViewById(R.id.tv_impress_name);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);

        initViews();
        initListeners();
        videoPicView.setOnClickListener(this);
    }

    public ImSendImpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(viewContext, R.layout.include_im_item_impress_right, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.layer_content_right);
        tipView = (TextView) findViewById(R.id.tv_impress_tip);
        impressNameView = (TextView) findViewById(R.id.tv_impress_name);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);

        initViews();
        initListeners();
        videoPicView.setOnClickListener(this);
    }

    public ImSendImpressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(viewContext, R.layout.include_im_item_impress_right, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.layer_content_right);
        tipView = (TextView) findViewById(R.id.tv_impress_tip);
        impressNameView = (TextView) findViewById(R.id.tv_impress_name);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);

        initViews();
        initListeners();
        videoPicView.setOnClickListener(this);
    }

    @Override
    public void setCardContent(ChatMsgInfo msg, int position, ViewGroup parent) {
        // A null message is ignored, keeping the previous binding and position.
        if (msg != null) {
            this.position = position;
            msgInfo = msg;
            bindData();
        }
    }

    @Override
    protected void setImpressValue(ImExtUserInfo bean) {
        // A null bean leaves the views untouched.
        if (bean != null) {
            List<Impression> tags = bean.chatTags;
            // The tag name is hidden first so a reused view shows no stale tag; it reappears only
            // when the first tag is non-null.
            impressNameView.setVisibility(GONE);
            if ("message_chat_new_tag".equals(bean.type)) {
                tipView.setText("添加了新印象");
            }else{
                tipView.setText("为你的印象+1");
            }

            if(!ToastUtil.isEmpty(tags)){
                Impression impreesion = tags.get(0);
                if (null != impreesion) {
                    impressNameView.setVisibility(VISIBLE);
                    impressNameView.setText(impreesion.tagName);
                }
            }
        }


    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; only the video picture is handled here, and only when the
        // message carries user info.
        super.onClick(view);
        if(view == videoPicView){
            if(msgInfo!=null && msgInfo.getIMUserInfo()!=null){
                FaceVideoPlayActivity.start(viewContext, msgInfo.getIMUserInfo().chatVideo,refer, -1);
            }
        }
    }
}
