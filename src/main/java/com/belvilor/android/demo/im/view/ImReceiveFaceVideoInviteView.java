/*
 * Renders a received duet invite card. Tapping the add button downloads the inviter's video to a
 * local duet path and then opens the duet recorder with it. The handler ties the steps together:
 * it is passed to the download task, and what values 0 to 3 show the progress dialog, update its
 * progress, finish (dismiss, then start the recorder after 500 ms) or fail (dismiss and re-enable
 * the button). The button is disabled on tap and re-enabled only on failure or when there is no
 * play URL. faceVideo, set on tap, is shared by downloadVideo and the handler's start step.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.shoot.DuetVideoRecordActivity;
import com.belvilor.android.demo.shoot.VideoRecorderActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import java.io.File;
import java.io.FilenameFilter;

import unnamed.CacheCleaner;
import unnamed.ChatMessageAdapter;
import unnamed.CircleLoadingDialog;
import unnamed.StringUtil2;
import unnamed.ThreadPool;
import unnamed.ToastUtil;
import unnamed.VideoDownloadTask;

public class ImReceiveFaceVideoInviteView extends AbsFaceVideoInviteView {
    /**
     * Created lazily by either the handler's message 0 or downloadVideo, whichever runs first, and
     * then reused by both.
     */
    private CircleLoadingDialog progressDialog;
    /**
     * Set on each valid tap from the message's chat video; the delayed recorder start reads it
     * when it runs, not when it was posted.
     */
    private FaceVideo faceVideo;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs this view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        progressDialog = new CircleLoadingDialog(getContext());
                        progressDialog.setMaxProgress(100);
                        progressDialog.setProgress(0);
                    }
                    progressDialog.showIfAvailable();
                    break;
                case 1:
                    // download progress in arg1
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(msg.arg1);
                    }
                    break;
                case 2:
                    if(progressDialog != null) {
                        progressDialog.dismissIfAvailable();
                    }
                    // The recorder starts 500 ms after the dialog is dismissed. Its path must be
                    // built the same way downloadVideo builds the path it downloads to.
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(faceVideo != null) {
                                DuetVideoRecordActivity.startFromVideo((BaseActivity) getContext(), VideoRecorderActivity.DUET_PREFIX + faceVideo.wid + ".mp4", false, faceVideo, getCardRefer(), faceVideo.wid);
                            }
                        }
                    }, 500);
                    break;
                case 3:
                    if(progressDialog != null) {
                        progressDialog.dismissIfAvailable();
                    }
                    // On failure, the button that was disabled on tap is turned back on; case 2
                    // does not re-enable it.
                    addFaceVideoButton.setClickable(true);
                    break;
            }
        }
    };

    public ImReceiveFaceVideoInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_im_item_dp_invite_left, this);
        addFaceVideoButton = (TextView) findViewById(R.id.tv_add_face_video_btn);
        faceVideoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        bindSendTime();
        bindContent();
        initViews();

        addFaceVideoButton.setOnClickListener(this);
    }

    public ImReceiveFaceVideoInviteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_im_item_dp_invite_left, this);
        addFaceVideoButton = (TextView) findViewById(R.id.tv_add_face_video_btn);
        faceVideoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        bindSendTime();
        bindContent();
        initViews();

        addFaceVideoButton.setOnClickListener(this);
    }

    public ImReceiveFaceVideoInviteView(Context context, String trace1, ChatMessageAdapter adapter) {
        super(context, trace1, adapter);
        inflate(getContext(), R.layout.include_im_item_dp_invite_left, this);
        addFaceVideoButton = (TextView) findViewById(R.id.tv_add_face_video_btn);
        faceVideoPicView = (RoundedImageView) findViewById(R.id.rimg_face_video_pic);
        sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        bindSendTime();
        bindContent();
        initViews();

        addFaceVideoButton.setOnClickListener(this);
    }

    @Override
    public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
        if (cardInfo != null) {
            this.position = position;
            this.msgInfo = cardInfo;
            bindMessage();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first for every click.
        super.onClick(v);
        if (v == addFaceVideoButton) {
            ImExtUserInfo imExtUserInfo = msgInfo.getIMUserInfo();
            if (imExtUserInfo != null) {
                faceVideo = imExtUserInfo.chatVideo;
                // A download starts only for a video with a non-empty wid. Chat music, when
                // present, is copied onto the video, which is later passed to the recorder.
                if (faceVideo != null && !StringUtil2.isEmpty(faceVideo.wid)) {
                    if (imExtUserInfo.chatMusic != null) {
                        faceVideo.music = imExtUserInfo.chatMusic;
                    }
                    // The button is disabled before the download so repeated taps do not start
                    // another one; handler case 3 or the empty-URL exit in downloadVideo turns it
                    // back on.
                    addFaceVideoButton.setClickable(false);
                    downloadVideo(faceVideo.wid);
                }
            }
        }
    }

    private void downloadVideo(String wid) {
        // The field is read once, so the URL check, the path and the download all use the same
        // object.
        FaceVideo faceVideo = this.faceVideo;
        if(StringUtil2.isEmpty(faceVideo.getPlayUrl())) {
            addFaceVideoButton.setClickable(true);
            return;
        }
        // With wid "abc", this gives DUET_PREFIX + "abc.mp4", the same string the handler's case 2
        // passes to the recorder.
        String path = VideoRecorderActivity.DUET_PREFIX + faceVideo.wid + ".mp4";
        File file = new File(path);
        if(!file.exists()) {
            // Cache cleanup runs on the pool at the same time as the download starts below; it is
            // skipped when the file already exists.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    deleteDuetCache();
                }
            });
            new VideoDownloadTask(getContext()).download(faceVideo.getPlayUrl(), path, handler);
            // The dialog is also created and shown here right away, with the same setup as the
            // handler's case 0.
            if(progressDialog == null) {
                progressDialog = new CircleLoadingDialog(getContext());
                progressDialog.setMaxProgress(100);
                progressDialog.setProgress(0);
            }
            progressDialog.showIfAvailable();
        } else {
            // already downloaded: the duet recorder starts as after a download
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Lists the temp directory with a filter that keeps names containing "duet_", then deletes
     * each kept, non-empty name; files without "duet_" stay.
     */
    private void deleteDuetCache() {
        File dir = new File(CacheCleaner.getTempDir());
        if(dir.exists()) {
            String[] noDeleteFiles = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.contains("duet_");
                }
            });
            if(!ToastUtil.isEmpty(noDeleteFiles)) {
                for(String name : noDeleteFiles) {
                    if(StringUtil2.isNotEmpty(name)) {
                        CacheCleaner.deleteFile(CacheCleaner.getTempDir() + name);
                    }
                }
            }
        }
    }
}
