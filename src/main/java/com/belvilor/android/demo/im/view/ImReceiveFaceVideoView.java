/*
 * Renders a received face-video card with a publish button that posts the video's wid to the share
 * URL from UrlConfig. The message's custom int is the publish flag: 0 means not published and
 * enables the button, and any other value shows the published state. The first publish tap opens a
 * confirm dialog, and confirming stores a preference so later taps publish directly. On a
 * successful response the flag becomes 1 and the button is redrawn; the button stays disabled
 * while a request runs.
 */
package com.belvilor.android.demo.im.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.ChatMessageAdapter;
import unnamed.CommonDialog;
import unnamed.CommonParams;
import unnamed.PrefsUtil;
import unnamed.ProgressDialogUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class ImReceiveFaceVideoView extends AbsFaceVideoView {
    private TextView publishButton;

    public ImReceiveFaceVideoView(Context context, String trace1, ChatMessageAdapter adapter) {
        super(context, trace1, adapter);
        inflate(getContext(), R.layout.include_im_item_dp_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        faceVideoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);
        publishButton = (TextView) findViewById(R.id.tv_publish_to_mine);
        bindSendTime();
        bindContent();
        initViews();

        publishButton.setOnClickListener(this);
    }

    public ImReceiveFaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_im_item_dp_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        faceVideoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);
        publishButton = (TextView) findViewById(R.id.tv_publish_to_mine);
        bindSendTime();
        bindContent();
        initViews();

        publishButton.setOnClickListener(this);
    }

    public ImReceiveFaceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_im_item_dp_left, this);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        faceVideoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);
        publishButton = (TextView) findViewById(R.id.tv_publish_to_mine);
        bindSendTime();
        bindContent();
        initViews();

        publishButton.setOnClickListener(this);
    }

    @Override
    public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
        if (cardInfo != null) {
            this.position = position;
            this.msgInfo = cardInfo;
            bindMessage();
            // This runs after bindMessage so the button reflects this message's stored flag.
            updatePublishState();
        }
    }

    private void updatePublishState() {
        if (msgInfo != null && msgInfo.getMessage() != null) {
            if (msgInfo.getMessage().getCustomInt() == 0) {// 未发布
                publishButton.setText("发布到我的");
                publishButton.setBackgroundResource(R.drawable.bg_submit_btn);
                publishButton.setClickable(true);
            } else {// 已发布
                publishButton.setText("已发布");
                publishButton.setBackgroundResource(R.drawable.bg_has_accept_btn);
                publishButton.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == publishButton) {// 发布到我的
            // All of these must hold, so a tap on a published message or on one without a chat
            // video does nothing.
            if (msgInfo != null && msgInfo.getIMUserInfo() != null && msgInfo.getIMUserInfo().chatVideo != null
                    && msgInfo.getMessage() != null && msgInfo.getMessage().getCustomInt() == 0) {// 未发布
                // The preference defaults to true, so the dialog appears until its sure button has
                // been pressed once.
                if (PrefsUtil.getBoolean("first_show_publish_dialog", true)) {
                    showPublishDialog();
                } else {
                    publishButton.setClickable(false);
                    publishVideo(msgInfo.getIMUserInfo().chatVideo.wid);
                }
            }
        }
    }

    private void showPublishDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage("接受脸神视频后,将会在互动消息中,收到视频的点赞或评论提醒");
        dialog.setSureButton(R.string.app_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissIfActive();
                PrefsUtil.putBoolean("first_show_publish_dialog", false);
                publishButton.setClickable(false);
                // msgInfo is read when the sure button is pressed, not when the dialog was built.
                publishVideo(msgInfo.getIMUserInfo().chatVideo.wid);
            }
        });

        dialog.showContent();
    }

    private void publishVideo(final String wid) {
        // The progress dialog is shown before the request and closed in every callback through
        // dismissDialog.
        final ProgressDialog progressDialog = ProgressDialogUtil.showProgress(activity, "发布中...");
        new ApiTask() {

            @Override
            protected void onSuccess(Object obj) {
                handleResult((ResultInfoContent) obj);
            }

            @Override
            protected String generalUrl() {
                return UrlConfig.getInstance().shareDpVideoUrl;
            }

            @Override
            protected ArrayMap<String, String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                // The POST body is the common parameters plus the video's wid.
                params.put("wid", wid);
                return params;
            }

            @Override
            protected void onAuthFailure(int errorCode) {
                dismissDialog();
                ToastUtil.showToast("发布失败!");
            }

            @Override
            protected void onError(int errorCode, ApiError apiError) {
                dismissDialog();
                ToastUtil.showToast("发布失败!");
            }

            protected void handleResult(ResultInfoContent resultInfoContent) {
                // dismissDialog re-enables the button first; on success, updatePublishState then
                // disables it again, so this order must stay.
                dismissDialog();
                if (resultInfoContent != null && resultInfoContent.success) {
                    // Only the local message's flag changes, and 1 marks it as published.
                    msgInfo.getMessage().setCustomInt(1);// 设置发布状态
                    updatePublishState();
                    // The server's message is shown when present; an empty one falls back to the
                    // default text.
                    ToastUtil.showToast(StringUtil2.isEmpty(resultInfoContent.msg) ? "发布成功" : resultInfoContent.msg);
                } else {
                    ToastUtil.showToast((resultInfoContent != null && !StringUtil2.isEmpty(resultInfoContent.msg)) ? resultInfoContent.msg
                            : "发布失败!");
                }
            }

            private void dismissDialog() {
                // While the activity is finishing, neither the button nor the dialog is touched.
                if (!activity.isFinishing()) {
                    publishButton.setClickable(true);
                    progressDialog.dismiss();
                }
            }
        }.start(1, ResultInfoContent.class);
    }
}
