/*
 * Shows one video page inside GameVideoDetailListActivity and manages its playback from start to
 * looping. The host activity drives it through restartPlayback, resume, pause and stop. playVideo
 * chooses between a finished cache file and an online proxy URL, and prepareOnlinePlay adds the
 * network checks and the mobile-data prompt. The player callbacks then toggle the loading bar,
 * hide the cover, retry online after a cache failure, and loop by calling playVideo again. The
 * flags paused, hasPlayError and usingCache carry state between these paths, and a touch listener
 * turns taps and horizontal swipes into pause, exit or profile actions.
 */
package com.belvilor.android.demo.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.VideoContent;
import com.belvilor.android.demo.shoot.ui.TextureVideoView;
import com.belvilor.android.demo.ui.activities.GameVideoDetailListActivity;
import com.belvilor.android.demo.ui.activities.PersonalPageActivity;
import com.belvilor.android.demo.ui.extendviews.PlayTitleBar;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.CommonDialog;
import unnamed.ImageLoader2;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.ProxyCacheManager;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

/**
 * Every player callback lands in this class, because initViews registers the fragment as the
 * prepared, error, info and completion listener on videoView.
 */
public class GameVideoDetailFragment  extends BaseFragment implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    private PlayTitleBar titleBar;
    private ImageView coverImage;
    private ProgressBar loadingBar;
    private TextureVideoView videoView;
    private MediaController mediaController;

    /**
     * Set in onAttach by casting the context, so the fragment can only be attached to a
     * GameVideoDetailListActivity. getRefer, the dialogs and the toasts all read it.
     */
    private GameVideoDetailListActivity activity;
    private CardContent.Card card;
    private View rootView;
    private int index;
    /**
     * Set by pause() and cleared by playVideo and resume(). onError reads it so it does not show a
     * failure toast while the page is paused.
     */
    private boolean paused;
    /**
     * Set in onError and cleared in onPrepared. resume() uses it to choose between reloading the
     * source and simply restarting the player.
     */
    private boolean hasPlayError;

    /** 是否使用缓存播放 */
    private boolean usingCache;

    /**
     * These hold the ACTION_DOWN position so ACTION_UP can measure how far the finger moved.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;

    @Override
    protected String getRefer() {
        return activity.getPageName();
    }

    /**
     * The index is stored with putSerializable as a boxed Integer, and onCreateView still reads it
     * back with getInt.
     */
    public static GameVideoDetailFragment newInstance(CardContent.Card card, int index) {
        GameVideoDetailFragment fragment = new GameVideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        bundle.putSerializable("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GameVideoDetailListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initViews runs only once per instance. Later calls reuse
        // rootView, which must first be detached from its old parent before it can be returned
        // again.
        if (rootView == null) {
            index = getArguments().getInt("index");
            card = (CardContent.Card) getArguments().getSerializable("card");
            rootView = inflater.inflate(R.layout.fragment_game_video_detail, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Does nothing before initViews has run or when the card has no video. It reloads the title
     * data asynchronously, then stamps a new sequenceId from the clock so that every later report
     * for this playback carries the same seq value.
     */
    public void restartPlayback(String from) {
        if (videoView != null && card != null && card.video != null) {
            loadVideoInfo();
            card.video.sequenceId = System.currentTimeMillis();
            StatsReporter.getInstance().report("ls_ldwc", new String[] {
                    "refer:" + from, "seq:" + card.video.sequenceId, "wid:" + card.video.wid});
            playVideo();
        }
    }

    /**
     * After an error the player may have been stopped in onError, so the source is rebuilt through
     * playVideo; otherwise start() continues the current source.
     */
    public void resume() {
        if (videoView != null) {
            paused = false;
            if (hasPlayError) {
                playVideo();
            } else {
                videoView.start();
            }
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            paused = true;
        }
    }

    /**
     * Reports with the sequenceId that the current playback was started with.
     */
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            StatsReporter.getInstance().report("ls_st", new String[] {
                    "refer:" + getRefer(), "seq:" + card.video.sequenceId, "wid:" + card.video.wid});
        }
    }

    /**
     * The cache is checked again on every call, including each loop from onCompletion. A cached
     * file of 0 or 1 bytes is treated as broken: its entry is cleared and the video plays online.
     * Only a larger file sets usingCache, which later lets onError fall back to online play.
     */
    private void playVideo() {
        paused = false;
        // 检查是否已缓存完成
        String cacheUrl = ProxyCacheManager.getCachedFilePath(card.video.wid);
        if (TextUtils.isEmpty(cacheUrl)) {
            prepareOnlinePlay();
        } else {
            File file = new File(cacheUrl);
            if (file.length() > 1) {
                usingCache = true;
                videoView.setVideoPath(cacheUrl);
            } else {// 已缓存的文件异常，直接使用线上播放地址，并删除异常文件
                ProxyCacheManager.getInstance().clearCache(card.video.wid);
                prepareOnlinePlay();
            }
        }
    }

    /**
     * With no connection, only a toast is shown and nothing is loaded. On Wi-Fi the proxy URL is
     * loaded at once. On mobile data, the stored flag decides between a blocking prompt and a
     * toast followed by loading. The proxy URL is computed before the branch so that the dialog
     * lambda can capture it.
     */
    private void prepareOnlinePlay() {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtil.showToast(activity, R.string.net_error, 0);
        } else {
            String proxyUrl = ProxyCacheManager.getInstance().getProxyUrl(card.video.getPlayUrl(), card.video.wid);
            if (NetworkUtils.isWifi()) {
                showLoading(true);
                videoView.setVideoPath(proxyUrl);
            } else if (!PrefsUtil.getBoolean("flag_switch_mobile_play", false)) {
                final CommonDialog dialog = new CommonDialog(activity);
                dialog.setMessage(activity.getString(R.string.mobile_net_tip));
                // The dialog cannot be cancelled, so it closes only through one of the two
                // buttons, and each button dismisses it itself.
                dialog.setCancelable(false);
                dialog.setSureButton("继续播放", view -> continueMobilePlay(dialog, proxyUrl, view));
                dialog.setCancelButton("停止播放", view -> stopMobilePlay(dialog, view));
                dialog.showContent();
            } else {
                ToastUtil.showToast(activity, R.string.mobile_net_tip, 0);
                showLoading(true);
                videoView.setVideoPath(proxyUrl);
            }
        }
    }

    /**
     * Sends the same "plw" event as stopMobilePlay, differing only in "wait:1", and then starts
     * loading.
     */
    private void continueMobilePlay(CommonDialog dialog, String proxyUrl,View view){
        dialog.dismissIfActive();
        StatsReporter.getInstance().report("plw", new String[]{"wid:" + card.video.wid,
                "type:ijkplay", "seq:" + card.video.sequenceId, "ctag:","wait:" + "1"});
        showLoading(true);
        videoView.setVideoPath(proxyUrl);
    }

    /**
     * Only dismisses the dialog and reports "wait:0"; no source is set, so the page stays on its
     * cover.
     */
    private void stopMobilePlay(CommonDialog dialog, View view){
        dialog.dismissIfActive();
        StatsReporter.getInstance().report("plw", new String[]{"wid:" + card.video.wid,
                "type:ijkplay", "seq:" + card.video.sequenceId, "ctag:","wait:" + "0"});
    }

    /**
     * Unlike stop(), it leaves the player alone and adds the type and ctag fields; onError calls
     * it on an online failure.
     */
    private void reportPlayStop() {
        if (card.video != null) {
            StatsReporter.getInstance().report("ls_st", new String[]{
                    "seq:" + card.video.sequenceId, "type:ijkplay",
                    "refer:" + activity.getPageName(), "ctag:", "wid:" + card.video.wid});
        }
    }

    /**
     * The listeners are attached before restartPlayback at the end can set a path, so the first
     * prepare and any errors are already handled. The pause button starts hidden, and taps reveal
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleBar = (PlayTitleBar) rootView.findViewById(R.id.ptb_title_bar);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_game_video_bg);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_video);
        videoView = (TextureVideoView) rootView.findViewById(R.id.iv_texture_vv);
        mediaController = (MediaController) rootView.findViewById(R.id.ijk_video_controller);

        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setProbesize(1024000L);
        videoView.setMediaController(mediaController);
        mediaController.setAlongShow(true);
        // 默认隐藏暂停按钮
        mediaController.getPauseButton().setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_action_area).setOnTouchListener(touchListener);
        // The cover is shown only when the card has an image URL, and onPrepared hides it again.
        if (card != null && card.video != null && !StringUtil2.isEmpty(card.video.imgUrl)) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(card.video.imgUrl, coverImage);
        }
        // Only the page whose index equals activity.getSelectedIndex() starts playing on creation.
        // The other pages wait for restartPlayback.
        if (index == activity.getSelectedIndex()) {
            restartPlayback(activity.sourceRefer);
        }
    }

    /**
     * When the finger moves less than 10 px on both axes, the touch counts as a tap. It toggles
     * the pause button and returns false. A mostly vertical move also returns false. A horizontal
     * move of more than 80 px exits to the right or opens the author's page to the left. For
     * example, going from down x=100 to up x=200 with 20 px of vertical drift gives moveX 100 >
     * moveY 20 and a +100 offset, so the page exits. A 50 px horizontal move matches no branch and
     * is consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // This flag is kept only by the listener and flips on every tap; it never reads the
        // player's state.
        private boolean pauseShown;
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float moveY = Math.abs(motionEvent.getY() - touchDownY);
                    float moveX = Math.abs(motionEvent.getX() - touchDownX);
                    if (moveX < 10f && moveY < 10f) {
                        mediaController.getPauseButton().performClick();
                        pauseShown = !pauseShown;
                        mediaController.getPauseButton().setVisibility(pauseShown ? View.VISIBLE : View.GONE);
                        return false;
                    } else if (moveX < moveY) {
                        return false;
                    } else if (motionEvent.getX() - touchDownX > 80f) {
                        // 向右滑动, 退出
                        activity.onBackPressed();
                        StatsReporter.getInstance().report("slide", new String[] {"pose:right"});
                    } else if (motionEvent.getX() - touchDownX < -80f) {
                        // 向左滑动, 查看个人主页
                        PersonalPageActivity.start(activity, card.video.userInfo, getRefer());
                        StatsReporter.getInstance().report("slide", new String[] {"pose:left"});
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void showLoading(boolean flag) {
        loadingBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Returning true marks the error as handled. When the failure came from a cache file, the
     * cache entry is cleared and online play is tried; usingCache is reset so that a second
     * failure takes the reporting branch. An online failure is reported, the player is stopped,
     * and the toast appears only if the page is not paused.
     */
    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        hasPlayError = true;
        if (usingCache) {// 使用缓存播放时，只清空缓存，采用在线播放
            usingCache = false;
            ProxyCacheManager.getInstance().clearCache(card.video.wid);
            prepareOnlinePlay();
        } else {
            // 无法播放的视频, 上报并停止播放
            StatsReporter.getInstance().report("pvf", new String[] { "what:" + what,
                    "extra:" + extra, "wid:" + card.video.wid, "ctag:"
                    , "seq:" + card.video.sequenceId });
            reportPlayStop();
            videoView.stopPlayback();
            if (!paused) {
                ToastUtil.showMessage("播放异常");
            }
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading(true);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                showLoading(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Preparing a source counts as recovery: the error flag is cleared, so the next resume()
     * starts the player instead of reloading.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        hasPlayError = false;
        showLoading(false);
        coverImage.setVisibility(View.GONE);
        StatsReporter.getInstance().report("ls_stp", new String[] {
                "refer:" + getRefer(), "seq:" + card.video.sequenceId, "wid:" + card.video.wid});
    }

    /**
     * Playback loops without a new sequenceId, so reports from every loop share the seq value set
     * by restartPlayback.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // 循环播放
        playVideo();
    }

    /**
     * Fetches play information for the card's wid in the background. Auth failures, request
     * errors, unsuccessful replies and missing info all pass null to the title bar, and only a
     * successful reply with videoInfo fills it.
     */
    private void loadVideoInfo() {
        new ApiTask() {
            @Override
            protected void onSuccess(Object obj) {
                applyVideoInfo((VideoContent) obj);
            }

            @Override
            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("wid", card.video.wid);
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().getPlayInfoUrl);
            }

            @Override
            protected void onAuthFailure(int code) {
                titleBar.setVideoData(null);
            }

            @Override
            protected void onError(int code, ApiError error) {
                titleBar.setVideoData(null);
            }

            protected void applyVideoInfo(VideoContent videoContent) {
                if (videoContent != null && videoContent.success && videoContent.videoInfo != null) {
                    titleBar.setVideoData(videoContent.videoInfo);
                } else {
                    titleBar.setVideoData(null);
                }
            }
        }.start(VideoContent.class);
    }
}
