/*
 * Records the user's half of a side-by-side duet against an existing local video. onCreate takes
 * the source path and FaceVideo from the extras, or from a FaceRecord that overrides both, and
 * closes at once if either is missing or the file is absent. The source plays in a
 * TextureVideoView under a cover image. It is paused on its first rendered frame, started when
 * recording starts, paused when recording stops and seeked back when a part is deleted, so it
 * stays in step with the recorded length. A full-length take opens a RecordModelDialog.
 * onSaveFinished then fills the FaceRecord and either hands it to MtqVideoRecordActivity (mode 3)
 * or composes the duet with DuetComposeTask. The static accessors let helper classes reach private
 * state and parent methods.
 */
package com.belvilor.android.demo.shoot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.DuetModeListener;
import unnamed.DuetComposeTask;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.ImageLoader2;
import unnamed.DensityUtils;
import unnamed.RecordModelDialog;

public class DuetVideoRecordActivity extends VideoRecorderActivity implements IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    private RelativeLayout previewContainer;
    private IMediaPlayer mediaPlayer;
    private ImageView coverImage;
    private TextureVideoView videoView;
    private FaceVideo faceVideo;
    private boolean isLeft;
    private String videoPath;
    private String sourceRefer;
    private String originWid;
    private RecordModelDialog cropDialog;
    /**
     * Read only in onSaveFinished: 3 sends the record to MtqVideoRecordActivity and any other
     * value composes here; it starts at 2 and changes only through setMode.
     */
    private int mode = 2;
    /**
     * Only read through getWidth and getHeight; nothing in this class changes either dimension.
     */
    private int width = 480;
    private int height = 320;

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static int setMode(DuetVideoRecordActivity activity, int mode) {
        activity.mode = mode;
        return mode;
    }

    /**
     * Reaches the parent's finishRecording, skipping this class's override, which would only
     * reopen the dialog.
     */
    public static void callSuperCheckAndStartCrop(DuetVideoRecordActivity activity) {
        activity.superCheckAndStartCrop();
    }

    public static RecordModelDialog getCropDialog(DuetVideoRecordActivity activity) {
        return activity.cropDialog;
    }

    public static void proceedWithCrop(DuetVideoRecordActivity activity) {
        activity.superCheckAndStartCrop();
    }

    public static FaceVideo getFaceVideo(DuetVideoRecordActivity activity) {
        return activity.faceVideo;
    }

    public static boolean isLeft(DuetVideoRecordActivity activity) {
        return activity.isLeft;
    }

    public static int getWidth(DuetVideoRecordActivity activity) {
        return activity.width;
    }

    public static int getHeight(DuetVideoRecordActivity activity) {
        return activity.height;
    }

    public static BaseActivity contextOf(DuetVideoRecordActivity activity) {
        return activity.context;
    }

    // Give the compose task the record being made and the save progress to reset.
    public static FaceRecord getFaceRecord(DuetVideoRecordActivity activity) {
        return activity.faceRecord;
    }

    public static void resetRecording(DuetVideoRecordActivity activity) {
        activity.resetRecording();
    }

    @Override
    public String getPageName() {
        return "shoot_dp";
    }

    @Override
    protected int getRecordType() {
        return 2;
    }

    /**
     * The path must name an existing file and the video must be non-null, or onCreate shows an
     * error toast and finishes at once.
     */
    public static void startFromVideo(BaseActivity activity, String videoPath, boolean isLeftVideo, FaceVideo video, String refer, String oWid) {
        Intent intent = new Intent(activity, DuetVideoRecordActivity.class);
        intent.putExtra("isLeft", isLeftVideo);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("faceVideo", video);
        intent.putExtra("originWid", oWid);
        intent.putExtra("source_refer", refer);
        activity.startActivity(intent);
    }

    /**
     * No videoPath extra is sent; onCreate takes both the path and the FaceVideo from the record
     * instead.
     */
    public static void startFromRecord(BaseActivity activity, boolean isLeftVideo, FaceRecord faceRe, String refer, boolean isDraft) {
        Intent intent = new Intent(activity, DuetVideoRecordActivity.class);
        intent.putExtra("isLeft", isLeftVideo);
        intent.putExtra("fromDraft", isDraft);
        intent.putExtra("faceRecord", faceRe);
        intent.putExtra("source_refer", refer);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenLegacy();
        applyImmersiveFlags();
        setContentView(R.layout.layer_duetvideo_recorder);
        Intent intent = getIntent();
        originWid = intent.getStringExtra("originWid");
        isLeft = intent.getBooleanExtra("isLeft", false);
        videoPath = intent.getStringExtra("videoPath");
        //draft
        fromDraft = intent.getBooleanExtra("fromDraft", false);
        faceVideo = (FaceVideo) intent.getSerializableExtra("faceVideo");
        sourceRefer = intent.getStringExtra("source_refer");
        //draft
        faceRecord = (FaceRecord) intent.getSerializableExtra("faceRecord");
        // A record wins over any separate video extras, so drafts reopen with the source they were
        // made from.
        if (null != faceRecord) {
            faceVideo = faceRecord.getFaceVideo();
            videoPath = faceRecord.originLocalPath;
        }

        // Checked before any view is built, because initViews and setDuration dereference
        // faceVideo.
        if (faceVideo == null || StringUtil2.isEmpty(videoPath)
                || !new File(videoPath).exists()) {
            ToastUtil.showToast(getString(R.string.load_data_error));
            finish();
            return;
        }
        initViews();
        initRecorder();
        bindListeners();
        // Sets the initial range from the stored duration; onPrepared corrects it if the real file
        // differs.
        setDuration(0, faceVideo.duration);
    }

    @Override
    protected void initViews() {
        super.initViews();

        videoView = new TextureVideoView(context);
        previewLayout = new FrameLayout(context);
        previewContainer = new RelativeLayout(context);
        LinearLayout contanerLayout = (LinearLayout) findViewById(R.id.ll_duet_wrapper);
        // The row is two thirds of the screen width tall, and each pane takes half the width: a
        // 1080 px wide screen gives two 540 x 720 panes.
        contanerLayout.getLayoutParams().height = DensityUtils.getScreenWidth(context) * 2 / 3;
        // The source pane goes left only when the video is DuiPai and the source is the left side;
        // otherwise the camera preview is on the left.
        boolean isDuiPai = faceVideo.isDuiPai() && isLeft;
        contanerLayout.addView(isDuiPai ? previewContainer : previewLayout, 0, new LinearLayout.LayoutParams(0, -1, 1));
        contanerLayout.addView(isDuiPai ? previewLayout : previewContainer, 1, new LinearLayout.LayoutParams(0, -1, 1));
        previewContainer.addView(videoView);
        // 显示视频封面图
        coverImage = new ImageView(context);
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        previewContainer.addView(coverImage);
        // Same image choice as originImgUrl in onSaveFinished: imgUrl2 for a DuiPai video on the
        // right, imgUrl1 otherwise.
        ImageLoader2.loadImage(faceVideo.isDuiPai() && !isLeft ? faceVideo.imgUrl2 : faceVideo.imgUrl1, coverImage);

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);

        StatsReporter.getInstance().track("dp",
                new String[]{"refer:" + sourceRefer, "vtype:" + faceVideo.type,
                        "mid:" + (faceVideo.music == null ? "" : faceVideo.music.musicId), "wid:" + originWid});
    }

    @Override
    protected void initRecorder() {
        super.initRecorder();
        recorder.setAudioRecord(false);
    }

    @Override
    protected void finishRecording() {
        // Only a take that reaches maxDuration goes forward. The dialog is created once and reused
        // on later attempts.
        if (mediaObject.getDuration() < maxDuration) {
            ToastUtil.showToast("拍摄的时间不够");
        } else {
            if (cropDialog == null) {
                cropDialog = new RecordModelDialog(context);
                cropDialog.setListener(new DuetModeListener(this));
            }
            cropDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any playback error deletes the source file before leaving. Returning true marks the
        // error as handled.
        File file = new File(videoPath);
        if (file.exists()) {
            file.delete();
        }
        ToastUtil.showToast(getString(R.string.record_video_crop_fail));
        finish();
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        this.mediaPlayer = mp;
        // 视频时长发生变化，需要重新设置
        if (videoView.getDuration() > 0 && (Math.abs(faceVideo.duration - videoView.getDuration()) > 500)) {
            setDuration(0, videoView.getDuration());
            faceVideo.duration = videoView.getDuration();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Stopping on the first frame leaves it visible as a still until recording begins.
                videoView.pause();
                break;
        }
        return true;
    }

    @Override
    protected void startRecording() {
        // Refuses to start until a duration is set and onPrepared has stored the player.
        if (0 == maxDuration || null == mediaPlayer) {
            ToastUtil.showToast(getString(R.string.record_video_before_crop));
            return;
        }
        super.startRecording();
        // The parent may decline to start, so playback is synced only once the recording flag is
        // set. The speed is the inverse of recordSpeed, e.g. 2 gives 0.5.
        if (recording) {
            mediaPlayer.setSpeed(1.0F / recordSpeed);
            videoView.start();
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void stopRecording() {
        super.stopRecording();
        if (!recording) {
            videoView.pause();
        }
    }

    @Override
    protected int deleteLastPart() {
        int result = super.deleteLastPart();
        // After the last part is removed the source is seeked to the remaining recorded length, or
        // to 0 when nothing is left. This keeps the next take aligned.
        long position = null == mediaObject || mediaObject.getDuration() <= 0 ? 0 : mediaObject.getDuration();
        if (0 != result) {
            videoView.seekTo(position);
        }
        return result;
    }

    @Override
    public void onSaveFinished(boolean success) {
        super.onSaveFinished(success);
        if (!success) {
            resetRecording();
            ToastUtil.showToast(getString(R.string.record_save_fail));
        } else {
            // 草稿中包含部分信息
            if (null != faceVideo.music) {
                faceRecord.music = faceVideo.music;
                faceRecord.musicJson = faceRecord.getMusicJson();
            }
            File selfFile = new File(videoPath);
            // 提取 wid
            String w_id = "";
            // A name containing "duet" loses its first five characters and the ".mp4" suffix:
            // "duet_123.mp4" gives substring(5, 8), which is "123". Any other name is used whole,
            // extension included.
            if (selfFile.getName().contains("duet")) {
                String fileName = selfFile.getName();
                w_id = fileName.substring(5, fileName.length() - ".mp4".length());
            } else {
                w_id = selfFile.getName();
            }
            // The record stores the side opposite to the source, i.e. the side the user filmed.
            faceRecord.isLeft = !isLeft;
            faceRecord.selfVideoPath = OUT_VIDEO_PATH;
            faceRecord.originLocalPath = videoPath;
            faceRecord.faceVideo = faceVideo;
            faceRecord.faceVideoJson = faceRecord.getFaceVideoJson();
            // Falls back to the video's own wid when nothing was taken from the file name.
            faceRecord.sourceWid = (StringUtil2.isNotEmpty(w_id)) ? w_id : faceVideo.wid;
            faceRecord.originImgUrl = faceVideo.isDuiPai() && !isLeft ? faceVideo.imgUrl2 : faceVideo.imgUrl1;
            if (mode == 3) {
                MtqVideoRecordActivity.launch(context, faceRecord);
                // The recording is reset right after the hand-off, so this screen is ready for
                // another take.
                resetRecording();
            } else {
                processVideo(OUT_VIDEO_PATH, faceRecord.originLocalPath);
            }

        }
    }

    /**
     * Runs the parent's finishing step directly; this is the path the crop dialog's listener
     * reaches through the static wrappers.
     */
    private void superCheckAndStartCrop() {
        super.finishRecording();
    }

    /**
     * 合成视频
     */
    private void processVideo(String selfVideoPath, String originVideoPath) {
        // The task receives the source path before the user's path, the reverse of this method's
        // parameter order.
        new DuetComposeTask(this, originVideoPath, selfVideoPath).execute();
    }
}
