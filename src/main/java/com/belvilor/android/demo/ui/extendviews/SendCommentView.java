/*
 * Provides a comment bar for a video. The caller sets the target video and a listener, may prefill
 * an @mention with setReplyComment, and the send button validates the text and publishes it
 * through CommentHelper with this view as the callback. While a publish is pending the send button
 * stays disabled; onPublished clears the reply state and text and notifies the listener, while
 * onPublishFailed only re-enables the button. Showing the view focuses the field and opens the
 * keyboard; hiding it clears the text and closes the keyboard.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ClipboardHelper;
import unnamed.CommentHelper;
import unnamed.SensitiveWordFilter;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class SendCommentView extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener, CommentHelper.PublishCallback{

    private EditText commentEdit;
    private TextView sendButton;
    private TextView emptyView;

    private OnCommentSentListener listener;
    private FaceVideo faceVideo;
    /**
     * User being replied to; its uid is sent with the comment, and it is dropped when the text no
     * longer contains its nickname.
     */
    private DuiPaiUserInfo replyUser;
    /**
     * Exact prefix inserted for a reply, "@" plus nickname plus a space; it is cut out of the
     * comment before sending.
     */
    private String replyText;

    public SendCommentView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_send_comment_view, this);
        initView();
    }

    public SendCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_send_comment_view, this);
        initView();
    }

    public SendCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_send_comment_view, this);
        initView();
    }

    private void initView() {
        emptyView = (TextView) findViewById(R.id.tv_empty_view);
        sendButton = (TextView) findViewById(R.id.tv_send_comment_btn);
        commentEdit = (EditText) findViewById(R.id.et_comment);

        emptyView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
    }

    public void setFaceVideo(FaceVideo video, OnCommentSentListener l) {
        this.faceVideo = video;
        this.listener = l;
    }

    /**
     * Replaces any text with the mention so the cursor lands after it; the keyboard is opened in a
     * posted runnable so it runs after the focus request has been handled.
     */
    public void setReplyComment(DuiPaiUserInfo replyUser) {
        this.replyUser = replyUser;
        replyText = "@" + this.replyUser.nickName + " ";
        commentEdit.setText("");
        commentEdit.append(replyText);
        commentEdit.requestFocus();
        post(new Runnable() {
            @Override
            public void run() {
                ClipboardHelper.showSoftInput(getContext(), commentEdit);
            }
        });
    }

    /**
     * Starts login and consumes the touch when nobody is logged in; otherwise the touch continues
     * normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!Session.getInstance().isLogined()) {
            BaseActivity activity = (BaseActivity) getContext();
            LoginControllerActivity.start(activity, activity.getRefer());
            return true;
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each visible call reports a "commcli" event; any other visibility clears the text and
        // reply prefix, while replyUser itself stays set.
        if (visibility == VISIBLE) {
            commentEdit.requestFocus();
            post(new Runnable() {
                @Override
                public void run() {
                    ClipboardHelper.showSoftInput(getContext(), commentEdit);
                }
            });
            StatsReporter.getInstance().onEvent("commcli", new String[0]);
        } else {
            replyText = "";
            commentEdit.setText(replyText);
            commentEdit.clearFocus();
            post(new Runnable() {
                @Override
                public void run() {
                    ClipboardHelper.hideSoftInput(getContext(), commentEdit);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            // Tapping the empty area hides the bar, which through the override above also clears
            // the text.
            setVisibility(GONE);
        } else if (v == sendButton) {
            sendComment();
        } else if (v == commentEdit) {
            // Taps on the field start login when logged out and still report the event.
            if (!Session.getInstance().isLogined()) {
                BaseActivity activity = (BaseActivity) getContext();
                LoginControllerActivity.start(activity, activity.getRefer());
            }
            StatsReporter.getInstance().onEvent("commcli", new String[0]);
        }
    }

    //评论发表
    private void sendComment() {
            // Without a target video the send does nothing, not even a message.
            if(faceVideo == null) {
                return;
            }
            String comment = commentEdit.getText().toString().trim();
            // Checks run on the trimmed text in this order, and the length check still counts the
            // reply prefix, so "@Tom a" passes and is sent as "a".
            if (StringUtil2.isEmpty(comment)) {
                ToastUtil.show("评论内容不能为空");
            } else if (comment.length() < 2) {
                ToastUtil.show("评论不能少于2个字");
            } else if (SensitiveWordFilter.getInstance().containsForbiddenWord(comment)) {
                ToastUtil.show("内容包含敏感词");
            } else {
                // Stays disabled until onPublished or onPublishFailed re-enables it, so further
                // taps do nothing meanwhile.
                sendButton.setEnabled(false);
                // Deleting the mentioned nickname turns the reply into a plain comment with an
                // empty reply uid.
                if (replyUser != null && !comment.contains(replyUser.nickName)) {
                    replyUser = null;
                }
                if (StringUtil2.isNotEmpty(replyText) && comment.contains(replyText)) {
                    // This drops the reply prefix wherever it appears. For example, "@Tom nice"
                    // becomes "nice".
                    int prefixIndex = comment.indexOf(replyText);
                    // indexOf takes the first match, so only one occurrence is cut.
                    comment = comment.substring(0, prefixIndex)
                            + comment.substring(prefixIndex + replyText.length());
                }
                String replyUid = replyUser == null ? "" : replyUser.uid;
                String reply = "wid:" + faceVideo.wid;
                // The "comm" event records the video id and the comment count as it stood before
                // this comment.
                String num = "num:" + faceVideo.commentCount;

                CommentHelper helper = new CommentHelper();
                helper.publishComment(getContext(), faceVideo.wid, comment, replyUid, this);

                StatsReporter.getInstance().onEvent("comm", new String[]{reply, num});
            }
    }

    @Override
    public void onPublished(boolean isVideo) {
            // Clears both reply fields and the text, restores the hint and hides the keyboard
            // before the listener is told.
            sendButton.setEnabled(true);
            replyUser = null;
            replyText = "";
            commentEdit.setText("");
            commentEdit.setHint(R.string.send_comment_hint);
            commentEdit.clearFocus();
            ClipboardHelper.hideSoftInput(getContext(), commentEdit);
            if(listener != null) {
                listener.onCommentSent();
            }
    }

    @Override
    public void onPublishFailed() {
        sendButton.setEnabled(true);
    }

    public interface OnCommentSentListener {
        void onCommentSent();
    }
}
