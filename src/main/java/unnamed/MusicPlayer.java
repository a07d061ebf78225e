/*
 * Plays one looping track at a time through Android's MediaPlayer, preparing it synchronously on
 * the calling thread. play() is playAtSpeed() at speed 1.0. playAtSpeed pauses, stores the speed
 * and the track, switches to a cached .aac path if the file exists, and prepares the source.
 * Starting is left to resume(), which applies playbackSpeed on API 23 and later. clearCurrentMusic
 * forgets the track only when a speed other than 1.0 is set.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.framework.store.model.Music;

import java.io.File;
import java.io.IOException;

/**
 * 音乐播放器
 *
 */
public class MusicPlayer implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;

    // 当前正在准备播放的音乐
    public Music currentMusic;
    // 音乐加载时的等待窗口
    private ProgressDialog loadingDialog;
    // 播放速度
    public float playbackSpeed = 1.0f;

    public MusicPlayer() {
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
    }

    private void preparePlayback() {
        // currentMusic must be non-null here. This is reached only from playAtSpeed right after
        // currentMusic = music, so music must not be null.
        prepareSource(StringUtil2.isNotEmpty(currentMusic.url) ? currentMusic.url : currentMusic.getPlayUrl());
    }

    /**
     * 播放速度不为 1 时清除当前音乐信息
     */
    public void clearCurrentMusic() {
        if (playbackSpeed != 1.0f) {
            currentMusic = null;
        }
    }


    public void play(final Context context, Music music) {
        initMediaPlayer();
        playAtSpeed(context, music, 1.0f);
    }

    public void playAtSpeed(final Context context, Music music, float speed) {
        initMediaPlayer();
        pause();
        if (playbackSpeed != speed) {
            playbackSpeed = speed;
        }
        currentMusic = music;
        // After pause() the player reports not playing, so both branches below prepare the track;
        // they differ only in showing the loading dialog.
        if (!mediaPlayer.isPlaying()) {
            if (StringUtil2.isNotEmpty(currentMusic.url)) { // 已有播放地址
                useCachedFile();
                preparePlayback();
            } else { // 使用远程播放地址
                // 创建等待窗口
                if (loadingDialog == null) {
                    // Posted to the main looper because the dialog must be created on the UI
                    // thread.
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


    private void useCachedFile() {
        if (currentMusic != null) {
            // For musicId 42 the path is the music cache dir followed directly by 42.aac.
            String filePath = CacheCleaner.getMusicCacheDir() + currentMusic.musicId + ".aac";
            File file = new File(filePath);
            if (file.exists()) {
                currentMusic.url = filePath;
            } else if (filePath.equals(currentMusic.url)) {
                currentMusic.url = null;
            }
        }
    }

    public void seekTo(long pos) {
        if (mediaPlayer != null) {
            // The long is cast to int milliseconds, so positions past Integer.MAX_VALUE wrap
            // around.
            mediaPlayer.seekTo((int) pos);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * prepare() blocks the calling thread. An empty url is ignored. On IOException the error is
     * logged, the player is left reset without a source and the current music is cleared.
     */
    private void prepareSource(String url) {
        if (!StringUtil2.isEmpty(url) && mediaPlayer != null) {
            // MediaPlayer accepts setDataSource only in the idle state, which reset() restores.
            pause();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
            } catch (IOException e) {
                currentMusic = null;
                LogUtil.logException(e);
            }
        }
    }

    public void resume() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;

        if (currentMusic != null) {
            // Speed is applied only on API 23 and later; older devices play at normal speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
            }

            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        currentMusic = null;
        // After release, the next play or playAtSpeed builds a new player through initMediaPlayer.
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int arg2) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;

        ToastUtil.show("加载音乐失败");
        // Returning false lets MediaPlayer go on to its completion listener, and none is set here.
        return false;
    }
}
