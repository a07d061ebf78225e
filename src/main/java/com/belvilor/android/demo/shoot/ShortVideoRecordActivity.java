/*
 * Runs the short-video recording screen, adding background music and a music-cut panel on top of
 * the inherited recorder. The static launch methods put extras on an intent, and readIntentExtras
 * reads them back in onCreate before the views, listeners and recorder are set up. One music
 * player is shared across the screen. Starting a take sets its speed and seeks it to the clip
 * start plus the length already recorded, while the cut panel pauses, seeks and resumes it. Static
 * accessors let the separate listener classes reach the start-time label, the player, the start
 * second and the confirm handler.
 */
package com.belvilor.android.demo.shoot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.ClassifyMusicActivity;
import com.belvilor.android.demo.ui.extendviews.CutMusicProgressView;
import com.belvilor.android.demo.ui.extendviews.CutMusicProgressView.ScrollChangeListener;
import com.belvilor.android.framework.store.model.Music;

import java.io.File;

import unnamed.MusicOkClickListener;
import unnamed.MusicPlayer;
import unnamed.CutMusicScrollListener;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.LogUtil;

/**
 * 视频录制Activity
 *
 */
public class ShortVideoRecordActivity extends VideoRecorderActivity {

    private LinearLayout cutMusicLayout;
    private TextView tvMusicStartTime;
    private String sourceRefer;

    /**
     * Built with this activity during field initialisation and attached to the cut view only the
     * first time the panel opens, when the view's cut duration is not yet positive.
     */
    private ScrollChangeListener scrollListener = new CutMusicScrollListener(this);

    private CutMusicProgressView cutMusicView;

    // Gives the scroll listener access to the music start time label.
    public static TextView getMusicStartTimeView(ShortVideoRecordActivity activity) {
        return activity.tvMusicStartTime;
    }

    // Give the scroll listener the music player and the music's start second.
    public static MusicPlayer getMusicPlayer(ShortVideoRecordActivity activity) {
        return activity.durationCounter;
    }

    public static void setMusicStartSeconds(ShortVideoRecordActivity activity, int seconds) {
        // Written by the scroll listener as the user drags the cut view; onEditClick and
        // startRecording turn this value into the player's seek offset.
        activity.clipStartSeconds = seconds;
    }

    /**
     * The extra keys used here must match those read in readIntentExtras, or the recorder starts
     * without music or refer tag.
     */
    public static void launch(BaseActivity activity, Music music, String sourceRefer) {
        Intent i = new Intent(activity, ShortVideoRecordActivity.class);

        i.putExtra("music", music);
        i.putExtra("source_refer", sourceRefer);
        activity.startActivity(i);
    }

    public static void launchWithRefer(BaseActivity activity, String sourceRefer) {
        Intent i = new Intent(activity, ShortVideoRecordActivity.class);
        i.putExtra("source_refer", sourceRefer);
        activity.startActivity(i);
    }

    /**
     * The face video is read only to add its type to the entry statistics; it does not change
     * recording.
     */
    public static void launchWithFaceVideo(BaseActivity activity, Music music, String sourcerRefer, FaceVideo video) {
        Intent i = new Intent(activity, ShortVideoRecordActivity.class);
        i.putExtra("music", music);
        i.putExtra("extra_video", video);
        i.putExtra("source_refer", sourcerRefer);
        activity.startActivity(i);
    }

    /**
     * No music extra is sent; readIntentExtras takes the music and its start second from the face
     * record instead.
     */
    public static void launchWithFaceRecord(BaseActivity activity, String sourcerRefer, FaceRecord faceRecord, boolean fromDraft) {
        Intent i = new Intent(activity, ShortVideoRecordActivity.class);
        i.putExtra("fromDraft", fromDraft);
        i.putExtra("faceRecord", faceRecord);
        i.putExtra("source_refer", sourcerRefer);
        activity.startActivity(i);
    }

    @Override
    public String getPageName() {
        return "shoot_zp";
    }

    @Override
    protected int getRecordType() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveFlags();
        setFullscreenLegacy();
        setContentView(R.layout.layer_shortvideo_recorder);
        readIntentExtras();
        initViews();
        // This sets the music only if the music player already exists; otherwise it does nothing.
        applyMusicToRecorder();

        bindListeners();
        initRecorder();

        setDuration(6000, 30000);
    }

    private void applyMusicToRecorder() {
        if (music != null) {
            if (durationCounter != null) {
                durationCounter.play(activity, music);
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        music = (Music) intent.getSerializableExtra("music");
        fromDraft = intent.getBooleanExtra("fromDraft", false);
        sourceRefer = intent.getStringExtra("source_refer");
        // A face record overrides any music passed directly, so its saved music and start second
        // win.
        faceRecord = (FaceRecord)intent.getSerializableExtra("faceRecord");
        if (faceRecord != null) {
            music = faceRecord.getMusic();
            clipStartSeconds = faceRecord.musicStartTime;
        }

        FaceVideo video = (FaceVideo) intent.getSerializableExtra("extra_video");

        if (music != null) {
            music.mMusicTempUrl = "";
        } else {
            // With no music the edit icon is swapped for its unclickable image, matching
            // onEditClick, which does nothing without music.
            ImageView imageView = (ImageView) findViewById(R.id.tv_camera_title_edit);
            imageView.setImageResource(R.drawable.ic_edit_unclickable_cut_music);
        }

        // The entry event sends an empty music id when there is no music and adds the video type
        // only when a face video came with the intent.
        if (video != null) {
            StatsReporter.getInstance().track("zp", "refer:" + sourceRefer,
                    "mid:" + ((music == null) ? "" : music.musicId),
                    "vtype:" + video.type
                    );
        } else {
            StatsReporter.getInstance().track("zp",  "refer:" + sourceRefer,  "mid:" + ((music == null) ? "" : music.musicId));
        }
    }

    @Override
    public void onSaveFinished(boolean success) {
        // The recording is reset on both outcomes, so a failed save also discards the current
        // take.
        super.onSaveFinished(success);
        if (success) {
            VideoSendPreviewActivity.start(activity, faceRecord, getPageName());
        } else {
            ToastUtil.showToast(getString(R.string.record_save_fail));
        }
        resetRecording();
    }


    @Override
    public void hideAllPanels() {
        super.hideAllPanels();
        // The player is paused only when the cut panel was actually open; closing other panels
        // leaves playback alone.
        if (cutMusicLayout != null && cutMusicLayout.getVisibility() == View.VISIBLE) {
            cutMusicLayout.setVisibility(View.GONE);
            cutMusicView.setVisibility(View.GONE);
            durationCounter.pause();
        }
    }

    @Override
    public void onMusicClick() {
        // For these two refer tags no music picker is opened, but the screen still finishes in
        // every case.
        if (!"choose_music".equals(sourceRefer) && !"pfmsl".equals(sourceRefer))
            ClassifyMusicActivity.start3(activity, getPageName());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The cut music file is deleted on every finish, including leaving the recorder, so it
        // does not outlive this screen.
        File f = new File(CUT_MUSIC_PATH);
        if (f.exists()) {
            f.delete();
        }
    }

    @Override
    public void onEditClick() {
        // The cut panel opens only when music is set and nothing has been recorded yet, meaning
        // there are no parts or their duration is not positive.
        if (music != null && (mediaObject == null || (mediaObject != null && mediaObject.getDuration() <= 0))) {
            cutMusicLayout.setVisibility(View.VISIBLE);
            cutMusicView.setVisibility(View.VISIBLE);
            durationCounter.pauseIfPlaying();
            LogUtil.log("currentTime1 = " +durationCounter.getCurrentPosition() );
            // clipStartSeconds is in seconds and seekTo takes milliseconds, so a start of 12 seeks
            // to 12000.
            durationCounter.seekTo ( clipStartSeconds * 1000);
            LogUtil.log("currentTime2 = " +durationCounter.getCurrentPosition() );
            durationCounter.resume();
            if (cutMusicView.getCutDuration() <= 0 ) {
                cutMusicView.setOnScrollChangeListener(scrollListener);
                int duration = (int) music.duration;
                // maxDuration is in milliseconds and the view gets whole seconds, so 30000 becomes
                // 30.
                cutMusicView.setMusicDuration(duration, maxDuration / 1000);
            }
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The inherited setup runs first; this screen then supplies its own preview container and
        // the cut-music views that the panel methods use.
        previewLayout = (FrameLayout) findViewById(R.id.fl_glview_wrapper);

        cutMusicView = (CutMusicProgressView) findViewById(R.id.cut_music_view);
        cutMusicView.setVisibility(View.GONE);
        cutMusicLayout = (LinearLayout) findViewById(R.id.lv_cut_music_view);
        tvMusicStartTime = (TextView) findViewById(R.id.tv_music_start_time);

        cutMusicView.setOnClickListener(this);

        findViewById(R.id.iv_select_music_ok).setOnClickListener(MusicOkClickListener.create(this));
    }

    /**
     * Confirming a cut just closes the panels, which hides the cut view and pauses the player; the
     * chosen start second was already stored while scrolling.
     */
    private void onMusicOkClick(View v) {
        hideAllPanels();
    }

    @Override
    protected void startRecording() {
        // Without music the recording starts with no player calls.
        if (music != null) {
            // Music playback speed is reset to 1/recordSpeed each time a take starts.
            if (durationCounter.playbackSpeed != 1f / recordSpeed) {
                durationCounter.playbackSpeed = (1f / recordSpeed);
            }
            // Before anything is recorded the player is moved back to the chosen clip start, so
            // each new video begins at the cut point.
            if (mediaObject.getDuration() <= 0) {
                durationCounter.seekTo(clipStartSeconds * 1000);
            }

            // If the player sits at position zero, the recorded duration is added to the start
            // offset; with a start of 12 and 5000 recorded, it seeks to 17000.
            if (durationCounter.getCurrentPosition() == 0 && mediaObject.getDuration() >= 0) {
                durationCounter.seekTo(clipStartSeconds * 1000 + mediaObject.getDuration());
            }

            // The recorder starts before the music resumes.
            super.startRecording();
            durationCounter.resume();
        } else {
            super.startRecording();
        }


    }

    @Override
    protected void stopRecording() {
        super.stopRecording();
        // Pausing here keeps the music position where the take ended, so the next take can
        // continue from it.
        durationCounter.pause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open cut panel and pauses the music; only a second press leaves the
        // screen.
        if (cutMusicLayout.getVisibility() == View.VISIBLE) {
            cutMusicLayout.setVisibility(View.GONE);
            cutMusicView.setVisibility(View.GONE);
            durationCounter.pause();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after the parent's teardown; nothing on this screen may use it
        // afterwards.
        durationCounter.release();
    }

    // Entry point for the confirm button's click listener.
    public static void handleMusicOkClick(ShortVideoRecordActivity activity, View view) {
        activity.onMusicOkClick(view);
    }

}
