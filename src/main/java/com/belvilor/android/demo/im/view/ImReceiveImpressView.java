/*
 * Renders a received impression message in the chat: a tip line, the first impression tag with a
 * background chosen by its category, and, for a new-tag message, accept and refuse buttons. The
 * button state is kept in the message's custom int rather than in the view, so it stays with the
 * message when the view is reused. Clicking accept or refuse submits the action through
 * ReplyHelper; the reply callback writes the new state into the message that was clicked and
 * redraws only if this view still shows that message. Tapping the video picture opens the face
 * video player.
 */
package com.belvilor.android.demo.im.view;

import android.app.Activity;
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

import unnamed.ReplyHelper;
import unnamed.ToastUtil;
import unnamed.StringUtil2;
import unnamed.ChatType;

/**
 * 接收-印象
 */
public class ImReceiveImpressView extends AbsImPressView implements ReplyHelper.ReplyCallback {
    private LinearLayout actionLayout;
    private TextView refuseButton;
    private TextView acceptButton;
    private TextView acceptedLabel;

    /**
     * Each constructor inflates the left-side layout into this view, binds the shared base fields
     * and the action row, runs initViews, registers this view as click listener for accept, refuse
     * and the video picture, then calls initListeners.
     */
    public ImReceiveImpressView(Context context, String identify, ChatType cType) {
        super(context, identify, cType);
        inflate(getContext(), R.layout.include_im_item_impress_left, this);

        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.layer_content_left);
        tipView = (TextView) findViewById(R.id.tv_impress_tip);
        impressNameView = (TextView) findViewById(R.id.tv_impress_name);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);

        actionLayout = (LinearLayout) findViewById(R.id.layout_impress_action);
        refuseButton = (TextView) findViewById(R.id.tv_impress_refuse_btn);
        acceptButton = (TextView) findViewById(R.id.tv_impress_accept_btn);
        acceptedLabel = (TextView) findViewById(R.id.tv_impress_has_accept_btn);

        initViews();
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        videoPicView.setOnClickListener(this);
        initListeners();
    }

    public ImReceiveImpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_im_item_impress_left, this);

        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.layer_content_left);
        tipView = (TextView) findViewById(R.id.tv_impress_tip);
        impressNameView = (TextView) findViewById(R.id.tv_impress_name);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);

        actionLayout = (LinearLayout) findViewById(R.id.layout_impress_action);
        refuseButton = (TextView) findViewById(R.id.tv_impress_refuse_btn);
        acceptButton = (TextView) findViewById(R.id.tv_impress_accept_btn);
        acceptedLabel = (TextView) findViewById(R.id.tv_impress_has_accept_btn);

        initViews();
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        videoPicView.setOnClickListener(this);
        initListeners();
    }

    public ImReceiveImpressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_im_item_impress_left, this);

        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        contentLayout = (LinearLayout) findViewById(R.id.layer_content_left);
        tipView = (TextView) findViewById(R.id.tv_impress_tip);
        impressNameView = (TextView) findViewById(R.id.tv_impress_name);
        videoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);

        actionLayout = (LinearLayout) findViewById(R.id.layout_impress_action);
        refuseButton = (TextView) findViewById(R.id.tv_impress_refuse_btn);
        acceptButton = (TextView) findViewById(R.id.tv_impress_accept_btn);
        acceptedLabel = (TextView) findViewById(R.id.tv_impress_has_accept_btn);

        initViews();
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        videoPicView.setOnClickListener(this);
        initListeners();
    }

    @Override
    public void setCardContent(ChatMsgInfo msg, int position, ViewGroup parent) {
        // A null message is ignored, leaving the previous binding and position in place.
        if (msg != null) {
            this.position = position;
            msgInfo = msg;
            bindData();
        }
    }

    @Override
    protected void setImpressValue(ImExtUserInfo bean) {
        List<Impression> tags = bean.chatTags;
        // The tag name and the action row are hidden first so a reused view does not keep a
        // previous message's state; only a new-tag message shows the row again.
        impressNameView.setVisibility(GONE);
        actionLayout.setVisibility(GONE);
        if ("message_chat_new_tag".equals(bean.type)) {
            tipView.setText("为你添加了新印象");
            actionLayout.setVisibility(VISIBLE);
            updateActionButtons();
        }else{
            tipView.setText("为你的印象+1");
        }
        // Only the first tag is shown; an empty or null list leaves the name hidden.
        if(!ToastUtil.isEmpty(tags)){
            bindImpressionTag(tags.get(0));
        }
    }


    // 0: 待处理, 1: 已采纳, 2: 已拒绝
    private void updateActionButtons(){
        int customInt = msgInfo.getMessage().getCustomInt();
        // Values other than 0, 1 and 2 change nothing, so the buttons keep whatever visibility
        // they last had.
        switch (customInt){
            case 0:
                acceptButton.setVisibility(VISIBLE);
                refuseButton.setVisibility(VISIBLE);
                acceptedLabel.setVisibility(GONE);
                break;
            case 1:
                acceptButton.setVisibility(GONE);
                refuseButton.setVisibility(GONE);
                acceptedLabel.setVisibility(VISIBLE);
                acceptedLabel.setText("已采纳");
                break;
            case 2:
                acceptButton.setVisibility(GONE);
                refuseButton.setVisibility(GONE);
                acceptedLabel.setVisibility(VISIBLE);
                acceptedLabel.setText("已拒绝");
                break;
        }
    }

    private void bindImpressionTag(Impression impreesion) {
        //绑定印象
        if (null != impreesion) {
            impressNameView.setVisibility(VISIBLE);
            impressNameView.setText(impreesion.tagName);
            // Category ids "1" to "4" each pick a background drawable; an empty or other id keeps
            // the current background, which a reused view may carry over from an earlier tag.
            if (!StringUtil2.isEmpty(impreesion.tagCateId)) {
                switch (impreesion.tagCateId) {
                    case "1":
                        impressNameView.setBackgroundResource(R.drawable.bg_impress_purple);
                        break;
                    case "2":
                        impressNameView.setBackgroundResource(R.drawable.bg_impress_green);
                        break;
                    case "3":
                        impressNameView.setBackgroundResource(R.drawable.bg_impress_blue);
                        break;
                    case "4":
                        impressNameView.setBackgroundResource(R.drawable.bg_impress_yellow);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then this view's own targets are matched by identity.
        super.onClick(view);
        if(view == acceptButton){
            sendImpressAction("accept");
        }else if(view == refuseButton){
            sendImpressAction("refuse");
        } else if(view == videoPicView){
            if(msgInfo!=null && msgInfo.getIMUserInfo()!=null){
                FaceVideoPlayActivity.start(viewContext, msgInfo.getIMUserInfo().chatVideo,refer, -1);
            }
        }
    }

    private void sendImpressAction(String action){
        ImExtUserInfo extUserInfo = msgInfo.getIMUserInfo();
        // A missing sender, video or tag list becomes an empty string, and only the first tag's
        // name is sent.
        String fromUid = (extUserInfo.fromUser == null) ? "" : extUserInfo.fromUser.uid;
        String videoId = (extUserInfo.chatVideo == null) ? "" : extUserInfo.chatVideo.wid;
        String tagName = ToastUtil.isEmpty(extUserInfo.chatTags) ? "" : extUserInfo.chatTags.get(0).tagName;
        // The cast requires the view to have been created with an Activity context.
        Activity activity = (Activity) getContext();
        // The message is captured now because a list may rebind this view to another message
        // before the reply arrives; the callback must update the message that was actually
        // clicked.
        final ChatMsgInfo target = msgInfo;
        new ReplyHelper().submitReply(activity, action, fromUid, videoId, tagName, "", new ReplyHelper.ReplyCallback() {
            @Override
            public void onResult(String result) {
                applyResult(target, result);
            }
        });
    }

    @Override
    public void onResult(String action) {
        // Callback path for this view itself: applies the result to whatever message is currently
        // bound.
        applyResult(msgInfo, action);
    }

    private void applyResult(ChatMsgInfo target, String action) {
        // Any result other than "accept", including null, is recorded as refused (2).
        if ("accept".equals(action)) {
            target.getMessage().setCustomInt(1);
        } else {
            target.getMessage().setCustomInt(2);
        }
        //update status
        if (target == msgInfo) {
            updateActionButtons();
        }
    }
}
