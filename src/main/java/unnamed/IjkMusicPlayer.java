/*
 * Plays one looping music track at a time through an ijkplayer IMediaPlayer, with this object as
 * its listener. play() pauses first. For the same musicId it just restarts; otherwise it stores
 * the new track and, on a new thread, switches to a cached .aac file if one exists and prepares
 * asynchronously, after which onPrepared starts playback. The paused flag, set by pausePlayback
 * and cleared by play, onError and release, is what onPrepared, startPlayback and onInfo check
 * before sound may run. A progress dialog appears only for tracks without a url and is cleared on
 * prepare, error or start.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.framework.store.model.Music;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 音乐播放器
 */
public class IjkMusicPlayer implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    /**
     * useCachedFile looks for the music cache dir joined directly with musicId and this suffix.
     */
    public static final String AAC_EXTENSION = ".aac";
    private IMediaPlayer player;

    // 当前正在准备播放的音乐
    public Music currentMusic;
    // 音乐加载时的等待窗口
    private ProgressDialog loadingDialog;

    // 缓冲区大小
    private long bufferSize = 5 * 1024;

    // 播放进度，默认 -1
    public int seekPosition = -1;

    /** The list row whose music this player plays, -1 for none; the music cards keep it. */
    public int playingPosition = -1;

    // 是否暂停播放
    private boolean paused;

    public IjkMusicPlayer() {
        initPlayer();
    }

    /**
     * Does nothing while a player exists. After release() nulls it, the next play() builds a fresh
     * one here.
     */
    public void initPlayer() {
        if (player == null) {
            player = createPlayer();
            player.setLooping(true);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
        }
    }

    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // With start-on-prepared off, preparing never starts sound by itself; onPrepared decides
        // by the paused flag.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        // 跳过环形过滤器
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        // 设置读取缓冲区大小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", bufferSize);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", bufferSize);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "waqu_live_stream", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);

        return ijkMediaPlayer;
    }

    private void preparePlayback() {
        final Music m = currentMusic;
        if (m == null) {
            return;
        }
        // A cached file path that useCachedFile has written into url takes priority over the
        // remote play url.
        String url = StringUtil2.isNotEmpty(m.url) ? m.url : m.getPlayUrl();
        prepareSource(url);
    }

    public void play(final Context context, Music music) {
        initPlayer();
        pausePlayback();
        paused = false;
        // The same track is recognised only by a non-empty, equal musicId. In that case the loaded
        // source is kept and only started, which works because paused was cleared just above.
        if (currentMusic != null && music != null && StringUtil2.isNotEmpty(currentMusic.musicId) && currentMusic.musicId.equals(music.musicId)) {
            startPlayback();
        } else {
            currentMusic = music;

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Player and track are read when the thread runs, not when play() was called.
                    // A release() or a newer play() in between changes what gets prepared, or ends
                    // the run.
                    final IMediaPlayer p = player;
                    final Music m = currentMusic;
                    if (p == null || m == null) {
                        return;
                    }
                    if (!p.isPlaying()) {
                        if (StringUtil2.isNotEmpty(m.url)) { // 已有播放地址
                            useCachedFile();
                            // m.url is read after useCachedFile, so for a cached track the local
                            // path is prepared.
                            prepareSource(m.url);
                        } else { // 使用远程播放地址
                            // 创建等待窗口
                            if (loadingDialog == null) {
                                // The dialog is created on the main thread because this code runs
                                // on the worker thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog = ProgressDialogUtil.showProgress(context, "音乐准备中...");
                                    }
                                });
                            }
                            useCachedFile();
                            preparePlayback();
                        }
                    }
                }
            });

            t.start();
        }
    }


    private void useCachedFile() {
        if (currentMusic != null) {
            String filePath = CacheCleaner.getMusicCacheDir() + currentMusic.musicId + AAC_EXTENSION;
            File file = new File(filePath);
            if (file.exists()) {
                currentMusic.url = filePath;
            }
        }
    }

    private int getCurrentPosition() {
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    private void prepareSource(String url) {
        if (!StringUtil2.isEmpty(url) && player != null) {
            // reset() puts the player back in the idle state, where setDataSource is allowed.
            // prepareAsync returns at once, and the result arrives in onPrepared or onError. On
            // IOException the player stays reset with no source.
            player.reset();
            try {
                player.setDataSource(url);
                player.prepareAsync();
                player.setLooping(true);
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }

    public boolean isPlaying() {
        // player is null after release(), so call this only while a player exists.
        return player.isPlaying();
    }

    private void startPlayback() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;

        if (currentMusic != null && player != null) {
            if (!player.isPlaying() && !paused) {
                player.start();
            }
        }
    }

    public void pausePlayback() {
        // The flag is set even when nothing is playing, so a prepare still in flight will not
        // start sound in onPrepared.
        paused = true;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void pauseAndResetSeek() {
        // Unlike pausePlayback, this leaves paused unchanged, so an asynchronous prepare still
        // running will start playback when it completes.
        seekPosition = -1;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
        currentMusic = null;
        player = null;
        seekPosition = -1;
        paused = false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;

        if (!paused) {
            startPlayback();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int arg2) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;

        ToastUtil.show("加载音乐失败");
        // Clearing paused means a later successful prepare will start playback on its own.
        paused = false;
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Each info event pauses the player again if a pause was requested.
        if (paused) {
            pausePlayback();
        }
        return false;
    }
}
