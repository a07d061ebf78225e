/*
 * Builds a multi-part cut that alternates between the user's recorded video and the source video.
 * Both play together, with only one view visible. Each switch tap closes the current MediaPart at
 * the source's playback position, opens the next one and swaps visibility. The parts list is
 * shared with ProgressMtqView. MtqHandler receives the start, tick and stop messages and reaches
 * private state through the static accessors. Confirming without ever switching splits the rest
 * into fixed-length parts. finishWithVideo shows a loading dialog and runs MtqComposeTask. The
 * screen closes on an "action_close_video_edit" broadcast, or when the screen it launches returns
 * RESULT_OK, which is passed back to this screen's caller.
 */
package com.belvilor.android.demo.shoot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.ui.ProgressMtqView;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.MtqHandler;
import unnamed.SwitchTouchListener;
import unnamed.MtqComposeTask;
import unnamed.PrefsUtil;
import unnamed.DensityUtils;
import unnamed.CircleLoadingDialog;

/**
 * MTQ多段视频合成
 */
public class MtqVideoRecordActivity extends BaseActivity implements View.OnClickListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {
    /**
     * Message codes for handler; stopRecording drops pending ticks and onDestroy drops all three.
     */
    private static final int MSG_STOP = 0;
    private static final int MSG_TICK = 1;
    private static final int MSG_START = 2;
    /**
     * Shown by the loading dialog on a 0–100 scale. Each startRecording call adds one, capped at
     * 99, so five calls show 5. stopRecording resets it to 0.
     */
    private int progress;
    /**
     * True while the loading dialog is up; switch taps are ignored during that time.
     */
    private boolean recording;
    private CircleLoadingDialog progressDialog;
    private ImageView tipView;
    private FaceRecord faceRecord;
    /**
     * Length of each auto-split part when confirming without switching; 3 gives 3000 ms parts.
     */
    private int maxPartSeconds = 3;
    private CloseVideoReceiver closeReceiver;
    private boolean switched; //是否点过自拍
    private TextureVideoView selfVideoView;
    private TextureVideoView originVideoView;
    private List<MediaObject.MediaPart> mediaParts;
    private ProgressMtqView progressView; //秒数下面的进度条
    /**
     * The handler holds this activity; onDestroy removes its pending messages.
     */
    private Handler handler = new MtqHandler(this);

    /**
     * contextOf, activityOf and hostOf all return the same context field.
     */
    public static BaseActivity contextOf(MtqVideoRecordActivity activity) {
        return activity.context;
    }

    public static void finishWithVideo(MtqVideoRecordActivity activity, String selfVideoPath, String originVideoPath) {
        activity.finishWithVideo(selfVideoPath, originVideoPath);
    }

    public static BaseActivity activityOf(MtqVideoRecordActivity activity) {
        return activity.context;
    }

    public static boolean isRecording(MtqVideoRecordActivity activity) {
        return activity.recording;
    }

    public static ProgressMtqView getProgressView(MtqVideoRecordActivity activity) {
        return activity.progressView;
    }

    public static List getMediaParts(MtqVideoRecordActivity activity) {
        return activity.mediaParts;
    }

    public static int getMaxPartSeconds(MtqVideoRecordActivity activity) {
        return activity.maxPartSeconds;
    }

    public static boolean isSwitched(MtqVideoRecordActivity activity) {
        return activity.switched;
    }

    public static void switchPart(MtqVideoRecordActivity activity) {
        activity.switchPart();
    }

    public static TextureVideoView getSelfVideoView(MtqVideoRecordActivity activity) {
        return activity.selfVideoView;
    }

    public static TextureVideoView getOriginVideoView(MtqVideoRecordActivity activity) {
        return activity.originVideoView;
    }

    public static FaceRecord getFaceRecord(MtqVideoRecordActivity activity) {
        return activity.faceRecord;
    }

    public static void startRecording(MtqVideoRecordActivity activity) {
        activity.startRecording();
    }

    public static ImageView getTipView(MtqVideoRecordActivity activity) {
        return activity.tipView;
    }

    public static void stopRecording(MtqVideoRecordActivity activity) {
        activity.stopRecording();
    }

    public static BaseActivity hostOf(MtqVideoRecordActivity activity) {
        return activity.context;
    }

    /**
     * Started for a result with request code 1, so onActivityResult in the caller sees this
     * screen's RESULT_OK.
     */
    public static void launch(BaseActivity activity, FaceRecord faceRecord) {
        Intent intent = new Intent(activity, MtqVideoRecordActivity.class);
        intent.putExtra("faceRecord", faceRecord);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public String getPageName() {
        return "mtq_recorder";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveFlags();
        setContentView(R.layout.layer_mtq_video_record);
        enableTransparentStatusBar();
        faceRecord = (FaceRecord) getIntent().getSerializableExtra("faceRecord");
        // Needs a record whose selfVideoPath exists on disk; otherwise it finishes before any view
        // or receiver is set up.
        if (faceRecord == null || !new File(faceRecord.selfVideoPath).exists()) {
            finish();
            return;
        }
        faceRecord.type = 3;
        mediaParts = new ArrayList<>();
        // Part 0 starts at video time 0 and at the current wall-clock time; every later part
        // continues from it.
        addPart(0);
        initViews();
        registerCloseReceiver();
    }

    private void registerCloseReceiver() {
        closeReceiver = new CloseVideoReceiver();
        IntentFilter filter = new IntentFilter("action_close_video_edit");
        registerReceiver(closeReceiver, filter);
    }

    private void initViews() {
        // The video area is four thirds of the screen width tall: 1080 px wide gives 1440 px.
        findViewById(R.id.rl_mtq_record).getLayoutParams().height = DensityUtils.getScreenWidth(context) * 4 / 3;
        progressView = (ProgressMtqView) findViewById(R.id.pv_mtq_record_bar);
        // The view gets the same list object, so parts added later show up after it is
        // invalidated.
        progressView.setData(mediaParts);
        progressView.setMaxDuration((int) faceRecord.duration);

        selfVideoView = (TextureVideoView) findViewById(R.id.ijk_videoview_self);
        originVideoView = (TextureVideoView) findViewById(R.id.ijk_videoview_origin);
        originVideoView.setVideoPath(faceRecord.originLocalPath);
        selfVideoView.setVideoPath(faceRecord.selfVideoPath);
        originVideoView.setOnPreparedListener(this);
        selfVideoView.setOnPreparedListener(this);
        originVideoView.setOnCompletionListener(this);
        findViewById(R.id.iv_record_ok).setOnClickListener(this);
        findViewById(R.id.iv_record_switch).setOnClickListener(this);
        findViewById(R.id.iv_record_switch).setOnTouchListener(new SwitchTouchListener(this));
        findViewById(R.id.tv_mtq_title_back).setOnClickListener(this);

        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) findViewById(R.id.tv_mtq_title_back).getLayoutParams();
        // Top margin of the back button is 15 dp below API 19 and 30 dp from API 19 up.
        if (Build.VERSION.SDK_INT < 19) {
            titleLP.topMargin = DensityUtils.dip2px(context, 15.0F);
        } else {
            titleLP.topMargin = DensityUtils.dip2px(context, 30.0F);
        }
        findViewById(R.id.tv_mtq_title_back).setLayoutParams(titleLP);
        tipView = (ImageView) findViewById(R.id.iv_mtq_tp);
        tipView.setOnClickListener(this);
        // The tip shows until the flag is cleared, either by tapping the tip or in onDestroy.
        if (PrefsUtil.getBoolean("flag_first_enter_mtq", true)) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each part writes to TEMP_DIR + "mtq_part_<index>.ts" and starts where the previous one
     * ended. If the previous part ended at video time 4200, the new part starts at 4200. For index
     * > 0 the previous part's end times must already be set.
     */
    private void addPart(int index) {
        MediaObject.MediaPart part = new MediaObject.MediaPart();
        part.index = index;
        part.mediaPath = VideoRecorderActivity.TEMP_DIR + "mtq_part_" + index + ".ts";
        part.videoStartTime = index == 0 ? 0 : mediaParts.get(mediaParts.size() - 1).videoEndTime;
        part.startTime = index == 0 ? System.currentTimeMillis() : mediaParts.get(mediaParts.size() - 1).endTime;
        mediaParts.add(part);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both players start together so their positions stay on one timeline; switchPart relies
        // on this.
        selfVideoView.start();
        originVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        selfVideoView.pause();
        originVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        // A null view means onCreate returned early, so player and handler cleanup is skipped.
        if (selfVideoView != null) {
            selfVideoView.stopPlayback();
            originVideoView.stopPlayback();
            stopRecording();
            handler.removeMessages(MSG_STOP);
            handler.removeMessages(MSG_TICK);
            handler.removeMessages(MSG_START);
            tipView.setVisibility(View.GONE);
            PrefsUtil.putBoolean("flag_first_enter_mtq", false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Both players report here, and each report hides the source view. Removing MSG_START
        // first leaves at most one pending start.
        originVideoView.setVisibility(View.INVISIBLE);
        handler.removeMessages(MSG_START);
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // When the source reaches its end, the open part is closed at the full record duration.
        mediaParts.get(mediaParts.size() - 1).endTime = System.currentTimeMillis();
        mediaParts.get(mediaParts.size() - 1).videoEndTime = (int) faceRecord.duration;
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. It is passed back to this screen's caller, and this screen finishes.
        if (resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    /**
     * 显示转圈
     */
    private void startRecording() {
        recording = true;
        if (progressDialog == null) {
            progressDialog = new CircleLoadingDialog(context);
            progressDialog.setMaxProgress(100);
        }
        if (progress < 99) {
            progress++;
        }
        progressDialog.show();
        progressDialog.setProgress(progress);
    }

    /**
     * 隐藏转圈
     */
    private void stopRecording() {
        progress = 0;
        recording = false;
        handler.removeMessages(MSG_TICK);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_ok:
                if (!switched) {
                    int duration = (int) (faceRecord.duration - mediaParts.get(mediaParts.size() - 1).videoStartTime);
                    if (duration > maxPartSeconds * 1000) {
                        int count = duration / 1000 / maxPartSeconds;
                        mediaParts.get(mediaParts.size() - 1).endTime = mediaParts.get(mediaParts.size() - 1).startTime + maxPartSeconds * 1000;
                        mediaParts.get(mediaParts.size() - 1).videoEndTime = mediaParts.get(mediaParts.size() - 1).videoStartTime + maxPartSeconds * 1000;
                        boolean breaker = false;
                        for (int i = 0; i < count; i++) {
                            addPart(mediaParts.size());
                            if (i == count - 1) {
                                breaker = true;
                            }
                            if (breaker) {
                                break;
                            }
                            MediaObject.MediaPart part = mediaParts.get(mediaParts.size() - 1);
                            part.videoEndTime = part.videoStartTime + maxPartSeconds * 1000;
                            part.endTime = part.startTime + maxPartSeconds * 1000;
                        }
                    }
                }
                mediaParts.get(mediaParts.size() - 1).videoEndTime = (int) faceRecord.duration;
                // The final wall-clock end is the first start plus the full duration, as if the
                // whole video had played straight through.
                mediaParts.get(mediaParts.size() - 1).endTime = mediaParts.get(0).startTime + faceRecord.duration;
                handler.removeMessages(MSG_START);
                handler.sendEmptyMessage(MSG_STOP);
                if (progressView != null) {
                    progressView.invalidate();
                }
                break;
            case R.id.tv_mtq_title_back:
                onBackPressed();
                break;
            case R.id.iv_mtq_tp:
                tipView.setVisibility(View.GONE);
                PrefsUtil.putBoolean("flag_first_enter_mtq", false);
                break;
            case R.id.iv_record_switch:
                // Ignored while the loading dialog is up, so parts are not split during
                // composition.
                if (!recording) {
                    switched = true;
                    switchPart();
                }
                break;
        }
    }

    /**
     * 切换两个视频播放
     */
    private void switchPart() {
        // The cut is taken at the source's position even while the user's view is visible; this
        // works because both videos play in step.
        mediaParts.get(mediaParts.size() - 1).endTime = System.currentTimeMillis();
        mediaParts.get(mediaParts.size() - 1).videoEndTime = originVideoView.getCurrentPosition();
        addPart(mediaParts.size());
        if (selfVideoView.getVisibility() == View.VISIBLE) {
            selfVideoView.setVisibility(View.INVISIBLE);
            originVideoView.setVisibility(View.VISIBLE);
        } else {
            originVideoView.setVisibility(View.INVISIBLE);
            selfVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 合成视频
     */
    private void finishWithVideo(String selfVideoPath, String originVideoPath) {
        // The dialog is shown before the task is started, so it is already visible while
        // composition runs.
        startRecording();
        new MtqComposeTask(this, originVideoPath, selfVideoPath).execute();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it finishes the screen only for the
     * close-video action.
     */
    class CloseVideoReceiver extends BroadcastReceiver {

        private CloseVideoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_close_video_edit".equals(intent.getAction())) {
                finish();
            }
        }
    }
}
