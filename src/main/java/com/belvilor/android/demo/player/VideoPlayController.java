/*
 * Hosts a video player view with cover images, a loading bar, a music label and a play/pause
 * button, and drives them from playback events. setVideo picks a playback source, a local cached
 * file when one exists with more than one byte, otherwise a proxy URL that may first need the
 * user's consent on a mobile network. Player callbacks (prepared, info, error) update the UI and
 * send stats events; the activity's lifecycle calls resume, pause, restart, pauseOnStop, close and
 * release. Screen and connectivity receivers and a weak-referenced handler feed the same shared
 * fields (paused, prepared, showingCover, lastPosition) that those methods read.
 */
package com.belvilor.android.demo.player;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.widget.MarqueeTextView;
import com.belvilor.android.framework.store.model.Music;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ContinueMobileListener;
import unnamed.CommonDialog;
import unnamed.DensityUtils;
import unnamed.StatsReporter;
import unnamed.ImageLoader2;
import unnamed.NetworkUtils;
import unnamed.OtherVideoListener;
import unnamed.PrefsUtil;
import unnamed.RetryListener;
import unnamed.StopMobileListener;
import unnamed.ToastUtil;
import unnamed.ProxyCacheManager;
import unnamed.WeakHandler;

public class VideoPlayController extends RelativeLayout implements View.OnClickListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    /**
     * Message codes handled by PlayHandler; the error codes carry the dialog text in msg.obj.
     */
    private static final int MSG_SHOW_ERROR = 1;
    private static final int MSG_SHOW_NET_ERROR = 2;
    private static final int MSG_HIDE_TIP = 3;
    private FaceVideoPlayActivity activity;
    private TextureVideoView videoView;
    private ImageView playPauseButton;
    /**
     * Frame grabbed when a tap or button pauses playback; restart shows it as the cover, and it is
     * recycled before being replaced and in release.
     */
    private Bitmap lastFrame;
    /**
     * True after a single tap; updatePlayUi(false) clears it again when that tap resumed playback,
     * so it stays true only while the tap left the video paused.
     */
    private boolean showingCover;
    private ImageView leftImage;
    private ImageView rightImage;
    private LinearLayout imageLayout;
    private ImageView impressTip;
    private LinearLayout musicLayout;
    private ImageView musicAnimImage;
    private MarqueeTextView musicNameView;
    private AnimationDrawable musicAnim;
    private ProgressBar loadingBar;
    private GestureDetectorCompat gestureDetector;
    private OnDoubleClickListener doubleClickListener;
    private OnMusicClickListener musicClickListener;
    /**
     * playDuration first holds the start timestamp from onPrepared and reportPlayStats turns it
     * into elapsed time; a pauseTime of zero means no pause since the last report.
     */
    private long pauseTime, playDuration;
    private long bufferStartTime, pausePosition;
    /**
     * Position for the next buffering report; zero means nothing is pending, so BUFFERING_END
     * sends a report only when it is non-zero.
     */
    private volatile long lastPosition;
    private NetworkReceiver networkReceiver;
    private ScreenReceiver screenReceiver;
    private CommonDialog mobileDialog;
    private CommonDialog errorDialog;
    private FaceVideo faceVideo;
    private PlayHandler handler;
    private Music music;
    private boolean paused;
    private boolean prepared;
    /**
     * True while the source is a local cached file; onError uses it to fall back to the remote URL
     * once.
     */
    private boolean usingCache;

    public VideoPlayController(Context context) {
        super(context);
        initViews();
    }

    public VideoPlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoPlayController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The controller must live in a FaceVideoPlayActivity; any other context makes this cast
        // throw ClassCastException.
        activity = (FaceVideoPlayActivity) getContext();
        inflate(getContext(), R.layout.include_face_video_play_controller, this);
        videoView = (TextureVideoView) findViewById(R.id.ijk_video_view);
        videoView.setProbesize(512000L);
        playPauseButton = (ImageView) findViewById(R.id.img_play_pause);
        imageLayout = (LinearLayout) findViewById(R.id.llayout_video_img);
        leftImage = (ImageView) findViewById(R.id.img_left_video);
        rightImage = (ImageView) findViewById(R.id.img_right_video);
        impressTip = (ImageView) findViewById(R.id.img_add_impress_tip);
        musicLayout = (LinearLayout) findViewById(R.id.llayout_music);
        musicAnimImage = (ImageView) findViewById(R.id.img_musi_anim);
        musicNameView = (MarqueeTextView) findViewById(R.id.tv_music_name);
        loadingBar = (ProgressBar) findViewById(R.id.pb_play_loading);
        // The handler holds the activity weakly and finds this controller through it when a
        // message runs.
        handler = new PlayHandler(activity);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        bindListeners();
        // Receivers are registered as soon as the view is built, so release() has to be called to
        // unregister them from the activity.
        registerReceivers();
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.musicClickListener = listener;
    }

    private void bindListeners() {
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        musicLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        setOnTouchListener((v, event) -> onTouch(v, event));
    }

    /**
     * Returning true takes the whole touch sequence, which the gesture detector needs to tell
     * single from double taps.
     */
    private boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void registerReceivers() {
        screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        activity.registerReceiver(screenReceiver, screenFilter);

        networkReceiver = new NetworkReceiver();
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, networkFilter);
    }

    private void unregisterReceivers() {
        if (screenReceiver != null) {
            activity.unregisterReceiver(screenReceiver);
        }
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Starts a new video: shows loading and the cover images, then plays from cache or from the
     * network, so it needs a non-null faceVideo.
     */
    public void setVideo(FaceVideo faceVideo) {
        this.faceVideo = faceVideo;
        showLoading(true);
        leftImage.setVisibility(View.VISIBLE);
        ImageLoader2.displayImage(this.faceVideo.imgUrl1, leftImage, R.drawable.transparent);
        // isMTQ videos and type 1 videos use one full-width cover; all others split two covers
        // side by side, matching setVideoSize.
        if (faceVideo.isMTQ() || 1 == faceVideo.type) {
            rightImage.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(this.faceVideo.imgUrl2, rightImage, R.drawable.transparent);
        }
        String path = ProxyCacheManager.getCachedFilePath(this.faceVideo.wid);
        if (!TextUtils.isEmpty(path)) {
            // A cached file of 0 or 1 bytes is treated as unusable: its cache entry is cleared and
            // the remote URL is used.
            if (new File(path).length() > 1) {
                usingCache = true;
                playFile(path);
            } else {
                ProxyCacheManager.getInstance().clearCache(this.faceVideo.wid);
                playRemote();
            }
        } else {
            playRemote();
        }

        showImpressTip();
        // Lets the hardware volume keys adjust the music stream while this video plays.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showImpressTip() {
        // The tip is shown for type 1 videos until a double tap or the 5-second MSG_HIDE_TIP hides
        // it; only hiding a visible tip stores false in the preference.
        boolean showTip = PrefsUtil.getBoolean("sp_show_impress_tip", true);
        if (showTip && 1 == faceVideo.type) {
            impressTip.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 5000);
        } else {
            impressTip.setVisibility(View.GONE);
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void setMusicInfo(Music music) {
        if (music == null) {
            musicLayout.setVisibility(View.GONE);
            this.music = null;
            return;
        }
        // A null current music or a different musicId refreshes the label; passing the same
        // musicId again changes nothing.
        if (this.music == null || !this.music.musicId.equals(music.musicId)) {
            this.music = music;
            musicLayout.setVisibility(View.VISIBLE);
            musicNameView.setText(String.format("%1$s-%2$s", music.title, music.singer));
            // The music icon's drawable is expected to be an AnimationDrawable; toggleMusicAnim
            // does nothing until this is set.
            musicAnim = (AnimationDrawable) musicAnimImage.getDrawable();
        }
    }

    private void toggleMusicAnim(boolean anim) {
        if (musicAnim != null) {
            if (anim) {
                musicAnim.start();
            } else {
                musicAnim.stop();
            }
        }
    }

    public void setVideoSize() {
        // Height follows screen width over the aspect ratio: a 1080 px wide screen with a 720x960
        // video gives ratio 0.75 and height 1440.
        float ratio = computeAspectRatio(faceVideo.width, faceVideo.height);
        int videoHeight = (int) (DensityUtils.getScreenWidth(activity) / ratio);
        if (getLayoutParams() != null) {
            getLayoutParams().height = videoHeight;
            getLayoutParams().width = DensityUtils.getScreenWidth(activity);
        }

        if (faceVideo.isMTQ() || 1 == faceVideo.type) {
            LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
            leftLp.width = DensityUtils.getScreenWidth(getContext());
            leftLp.height = videoHeight;
        } else {
            int imgWidth = DensityUtils.getScreenWidth(getContext()) / 2;
            LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
            leftLp.width = imgWidth;
            leftLp.height = videoHeight;
            LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) rightImage.getLayoutParams();
            rightLp.width = imgWidth;
            rightLp.height = videoHeight;
        }
    }

    public float computeAspectRatio(int w, int h) {
        // Width over height when both are positive, else 0.75; 1280x720 gives about 1.78, and
        // 0x720 falls back to 0.75.
        return (w > 0 && h > 0) ? (float) w / (float) h : 0.75f;
    }

    private void playFile(String path) {
        videoView.setVideoPath(path);
    }

    private void playRemote() {
        // Offline, nothing plays; the handler shows the error dialog in network mode, whose
        // buttons get netError = true.
        if (!NetworkUtils.isConnected(activity)) {
            handler.sendMessage(handler.obtainMessage(MSG_SHOW_NET_ERROR, getResources().getString(R.string.net_error)));
        } else {
            final String path = ProxyCacheManager.getInstance().getProxyUrl(faceVideo.getPlayUrl(), faceVideo.wid);
            // On a mobile network, unless the user has saved consent, a blocking dialog asks first
            // and this method returns; the lambdas keep the path so onMobileContinue can start
            // playback.
            if (NetworkUtils.isMobile()) {
                boolean mobileContinue = PrefsUtil.getBoolean("flag_switch_mobile_play", false);
                if (!mobileContinue) {
                    // This dialog is a local variable, so the mobileDialog field stays untouched
                    // and NetworkReceiver builds its own dialog.
                    final CommonDialog mobileDialog = new CommonDialog(activity);
                    mobileDialog.setMessage(activity.getString(R.string.mobile_net_tip));
                    mobileDialog.setCancelable(false);
                    mobileDialog.setPositiveButton("继续播放", v -> onMobileContinue(mobileDialog, path, v));
                    mobileDialog.setNegativeButton("停止播放", v -> onMobileStop(mobileDialog, v));
                    mobileDialog.showContent();
                    return;
                } else {
                    ToastUtil.showToast(activity, R.string.mobile_net_tip, Toast.LENGTH_SHORT);
                }
            }
            videoView.setVideoPath(path);
        }
    }

    private void onMobileContinue(final CommonDialog mobileDialog, String path, View v) {
        mobileDialog.dismissIfActive();
        // The wait value records which button was chosen: 1 for continue here, 0 in onMobileStop.
        StatsReporter.getInstance().track("plw", new String[]{
                "wid:" + faceVideo.wid,
                "type:ijkplay",
                "seq:" + faceVideo.sequenceId,
                "ctag:",
                "wait:1"
        });
        videoView.setVideoPath(path);
    }

    private void onMobileStop(CommonDialog mobileDialog, View v) {
        mobileDialog.dismissIfActive();
        StatsReporter.getInstance().track("plw", new String[]{
                "wid:" + faceVideo.wid,
                "type:ijkplay",
                "seq:" + faceVideo.sequenceId,
                "ctag:",
                "wait:0"
        });
        // Reports play time, stops the player and finishes the activity, but sends no pvs event.
        close(true, false);
    }

    /**
     * From onResume, playback restarts only if pause() ran before; paused is cleared on both
     * paths, so later buffering and rendering events may start the player again.
     */
    public void resume(boolean fromOnResume) {
        if (fromOnResume) {
            if (paused) {
                videoView.start();
                updatePlayUi(false);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        paused = false;
    }

    /**
     * paused tells onInfo to keep the player stopped when rendering starts or buffering ends, so
     * the video does not resume on its own.
     */
    public void pause() {
        paused = true;
        pauseTime = System.currentTimeMillis();
        pausePosition = videoView.getCurrentPosition();
        lastPosition = pausePosition;
        videoView.pause();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void release() {
        unregisterReceivers();
        if (videoView != null) {
            videoView.release();
        }
        if (lastFrame != null) {
            lastFrame.recycle();
            lastFrame = null;
        }
    }

    /**
     * Resumes only a prepared, stopped player that neither the lifecycle (paused) nor a tap
     * (showingCover) paused; after a tap pause it shows the saved frame as the cover instead.
     */
    public void restart() {
        if (prepared && !videoView.isPlaying() && !paused && !showingCover) {
            videoView.start();
            paused = false;
        } else if (showingCover) {// 显示暂停时截取的画面
            imageLayout.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageBitmap(lastFrame);
        }
    }

    /**
     * Unlike pause(), this leaves paused false, so restart() may start playback again later.
     */
    public void pauseOnStop() {
        if (videoView.isPlaying() && !showingCover) {
            pauseTime = System.currentTimeMillis();
            pausePosition = videoView.getCurrentPosition();
            lastPosition = pausePosition;
            videoView.pause();
        }
    }

    /**
     * updatePlayUi gets the state from before the toggle: true means playback was just paused.
     */
    private void togglePlay() {
        boolean playing = videoView.isPlaying();
        if (playing) {
            pauseTime = System.currentTimeMillis();
            pausePosition = videoView.getCurrentPosition();
            lastPosition = pausePosition;
            videoView.pause();
        } else {
            videoView.start();
            paused = false;
        }
        updatePlayUi(playing);
    }

    /**
     * In the just-paused case the button shows and the current frame is saved for restart; on
     * resume the covers and button hide.
     */
    private void updatePlayUi(boolean playing) {
        if (playing) {
            if (playPauseButton != null) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
            if (lastFrame != null) {
                lastFrame.recycle();
            }
            lastFrame = videoView.getBitmap();
        } else {
            showingCover = false;
            if (playPauseButton != null) {
                playPauseButton.setVisibility(View.INVISIBLE);
            }
            if (imageLayout != null) {
                imageLayout.setVisibility(View.GONE);
            }
            if (leftImage != null) {
                leftImage.setVisibility(View.GONE);
            }
        }
    }

    public void seekTo(long mil) {
        if (videoView != null) {
            recordSeek(mil);
            videoView.seekTo(mil);
        }
    }

    /**
     * Storing the target here makes the next BUFFERING_END report the seek point rather than the
     * position read at buffer start.
     */
    public void recordSeek(long mil) {
        lastPosition = mil;
        if (faceVideo != null) {
            StatsReporter.getInstance().track("pseek", new String[]{
                    "wid:" + faceVideo.wid,
                    "type:ijkplay",
                    "seq:" + faceVideo.sequenceId,
                    "ctag:",
                    "point" + ":" + lastPosition
            });
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            // The first rendered frame replaces the covers; a paused controller pauses the player
            // again so it does not play behind the lifecycle.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                //渲染第一帧，处理封面以及播放按钮
                if (videoView != null && paused) {
                    videoView.pause();
                }
                imageLayout.setVisibility(View.GONE);
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                toggleMusicAnim(false);
                showLoading(true);
                bufferStartTime = System.currentTimeMillis();
                // A seek target already stored is kept; otherwise the position where buffering
                // began is recorded.
                if (lastPosition == 0) {
                    lastPosition = videoView.getCurrentPosition();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (paused) {
                    videoView.pause();
                } else {
                    videoView.start();
                    toggleMusicAnim(true);
                }
                showLoading(false);
                // One pli report per buffering spell, with tm as the stall length, e.g. start at
                // 10000 ms and end at 12500 ms gives tm:2500; lastPosition then goes back to 0.
                if (lastPosition > 0) {
                    StatsReporter.getInstance().track("pli", new String[]{
                            "ctag:",
                            "seq:" + faceVideo.sequenceId,
                            "point:" + lastPosition,
                            "wid:" + faceVideo.wid,
                            "tm:" + (System.currentTimeMillis() - bufferStartTime),
                            "what:" + what,
                            "extra:" + extra,
                            "type:ijkplay",
                    });
                    lastPosition = 0;
                }
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        prepared = true;
        // The video loops, and onCompletion has no handling.
        iMediaPlayer.setLooping(true);
        showLoading(false);
        // A zero pauseTime counts this as a first play: the start time is stored in playDuration
        // for reportPlayStats and dp_stp is sent.
        if (pauseTime == 0) {//首次播放上报
            playDuration = System.currentTimeMillis();
            StatsReporter.getInstance().track("dp_stp", new String[]{
                    "wid:" + faceVideo.wid,
                    "type:ijkplay",
                    "refer:" + activity.getPageName(),
                    "ft:",
                    "ctag:",
                    "seq:" + faceVideo.sequenceId
            });
        }
        toggleMusicAnim(true);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        prepared = false;
        toggleMusicAnim(false);
        // A failing cache file is deleted and the remote URL is tried; since usingCache is
        // cleared, a second error counts as remote and shows the error dialog.
        if (usingCache) {//缓存播放错误，删除并转为远程地址播放
            usingCache = false;
            ProxyCacheManager.getInstance().clearCache(faceVideo.wid);
            playRemote();
        } else {//远程视频播放错误上报
            StatsReporter.getInstance().track("pvf", new String[]{
                    "what:" + what,
                    "extra:" + extra,
                    "wid:" + faceVideo.wid,
                    "ctag:",
                    "seq:" + faceVideo.sequenceId
            });
            reportPlayStats();
            videoView.stopPlayback();
            handler.sendMessage(handler.obtainMessage(MSG_SHOW_ERROR, getResources().getString(R.string.VideoView_error_text_unknown)));
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == musicLayout) {
            if (musicClickListener != null) {
                musicClickListener.onMusicClick(music);
            }
        } else if (v == playPauseButton) {
            togglePlay();
        }
    }

    /**
     * finish also closes the activity; track adds a pvs event when a video is set.
     */
    public void close(boolean finish, boolean track) {
        reportPlayStats();
        videoView.stopPlayback();
        if (track && faceVideo != null) {
            StatsReporter.getInstance().track("pvs", new String[]{
                    "wid:" + faceVideo.wid,
                    "seq:" + faceVideo.sequenceId,
                    "prestp:"
            });
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * 上报播放时长
     */
    private void reportPlayStats() {
        pausePosition = videoView == null ? 0 : videoView.getCurrentPosition();
        // Converts the stored start time into elapsed time: started at 5000 ms and reported at
        // 65000 ms gives 60000; zero stays zero.
        playDuration = playDuration == 0 ? 0 : System.currentTimeMillis() - playDuration;
        if (faceVideo != null) {
            // sd never goes below 1, so a session that never prepared reports sd:1.
            StatsReporter.getInstance().track("dp_st", new String[]{
                    "seq:" + faceVideo.sequenceId,
                    "type:ijkplay",
                    "sd:" + (playDuration > 0 ? playDuration : 1),
                    "refer:" + activity.getPageName(),
                    "ctag:",
                    "wid:" + faceVideo.wid
            });
        }
        // Clearing these makes the next onPrepared count as a first play and start a new duration.
        pauseTime = 0;
        playDuration = 0;
        pausePosition = 0;
        lastPosition = 0;
    }

    private void showErrorDialog(boolean netError, String message) {
        // The dialog is shown only when nothing plays and nothing is buffered; an existing dialog
        // is shown again as first built, with its first message and listeners.
        if (!videoView.isPlaying() && videoView.getBufferPercentage() == 0) {
            if (errorDialog != null) {
                if (!errorDialog.isShowing() && !activity.isFinishing()) {
                    errorDialog.showContent();
                }
            } else {
                errorDialog = new CommonDialog(activity);
                errorDialog.setMessage(message);
                errorDialog.setCancelable(false);
                errorDialog.setPositiveButton("看别的", new OtherVideoListener(this, netError));
                errorDialog.setNegativeButton("再试试", new RetryListener(this, netError));
                errorDialog.showContent();
            }
        }
    }

    private void hideImpressTip() {
        if (impressTip.getVisibility() == View.VISIBLE) {
            PrefsUtil.putBoolean("sp_show_impress_tip", false);
            impressTip.setVisibility(View.GONE);
        }
    }

    // Give the dialog buttons' listeners what they act on.
    public static CommonDialog getErrorDialog(VideoPlayController controller) {
        return controller.errorDialog;
    }

    public static CommonDialog getMobileDialog(VideoPlayController controller) {
        return controller.mobileDialog;
    }

    public static FaceVideo getFaceVideo(VideoPlayController controller) {
        return controller.faceVideo;
    }

    public static TextureVideoView getVideoView(VideoPlayController controller) {
        return controller.videoView;
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(MotionEvent event);
    }

    /**
     * Double tap hides the tip and passes the event on; a confirmed single tap toggles playback.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            hideImpressTip();
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Set before the toggle: if the tap resumes playback, updatePlayUi(false) clears it at
            // once.
            showingCover = true;
            togglePlay();
            return super.onSingleTapConfirmed(e);
        }
    }

    class ScreenReceiver extends BroadcastReceiver {
        /**
         * Read by NetworkReceiver so connectivity changes while the screen is off do not pop up a
         * dialog.
         */
        private boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                // Pauses without setting paused, so buffering or rendering events may start the
                // player again.
                videoView.pause();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }

        }
    }

    public class NetworkReceiver extends BroadcastReceiver {
        public VideoPlayController getController() {
            return VideoPlayController.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the screen is on, the network is not Wi-Fi, the video is playing and
            // a connection still exists, i.e. on a switch to a non-Wi-Fi network.
            if (screenReceiver.screenOn && !NetworkUtils.isWifi() && videoView.isPlaying()) {
                if (NetworkUtils.isConnected(context)) {
                    // Pauses without setting paused or updating lastPosition; the dialog buttons
                    // decide what follows.
                    pauseTime = System.currentTimeMillis();
                    pausePosition = videoView.getCurrentPosition();
                    videoView.pause();
                    if (mobileDialog != null) {
                        if (!mobileDialog.isShowing() && !activity.isFinishing()) {
                            mobileDialog.show();
                        }
                    } else {
                        mobileDialog = new CommonDialog(activity);
                        mobileDialog.setMessage(activity.getString(R.string.mobile_net_tip));
                        mobileDialog.setCancelable(false);
                        // The listeners get the receiver and reach the controller through
                        // getController.
                        mobileDialog.setPositiveButton("继续播放", new ContinueMobileListener(this));
                        mobileDialog.setNegativeButton("停止播放", new StopMobileListener(this));
                        mobileDialog.showContent();
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly; messages arriving after the activity is gone or finishing are
     * dropped.
     */
    static class PlayHandler extends WeakHandler<FaceVideoPlayActivity> {
        private PlayHandler(FaceVideoPlayActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceVideoPlayActivity activity = get();
            if (activity != null && !activity.isFinishing()) {
                // The controller is looked up anew for each message through the activity rather
                // than held by the handler.
                VideoPlayController controller = activity.getVideoPlayer();
                if (controller != null) {
                    switch (msg.what) {
                        case MSG_SHOW_ERROR:
                            controller.showErrorDialog(false, (String) msg.obj);
                            break;
                        case MSG_SHOW_NET_ERROR:
                            controller.showErrorDialog(true, (String) msg.obj);
                            break;
                        case MSG_HIDE_TIP:
                            controller.hideImpressTip();
                            break;
                    }
                }
            }
        }
    }

    public interface OnMusicClickListener {
        void onMusicClick(Music music);
    }
}
