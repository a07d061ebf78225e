/*
 * Plays the sound element of a chat message with one shared MediaPlayer and keeps the current
 * message's playing and finished flags in step. play toggles: tapping the message that is playing
 * stops it, and any other message starts. Audio comes from the element's local path, else from a
 * cache file named after the message id, else it is downloaded and written to that file first.
 * Playback begins in onPrepared; completion and failures go through finishPlayback and
 * onPlayFinished, while stop reports onPlayStopped.
 */
package unnamed;

import android.media.MediaPlayer;

import com.tencent.TIMElemType;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
	public interface PlayCallback {
		void onPlayFinished();

		void onPlayStopped();
	}

	private static VoicePlayer INSTANCE = new VoicePlayer();

	/** The play msg info. */
	private ChatMsgInfo msgInfo;
	/** The player. */
	private MediaPlayer player;
	/** The path. */
	private String path;
	/** The cache file. */
	private File cacheFile;
	private PlayCallback callback;

	public static VoicePlayer getInstance() {
		return INSTANCE;
	}

	public void setCallback(PlayCallback callback) {
		this.callback = callback;
	}

	/**
	 * With no message yet, playback counts as finished; otherwise the message's own finish flag
	 * decides.
	 */
	public boolean isPlayFinished() {
		if (msgInfo == null) {
			return true;
		} else {
			return msgInfo.hasPlayFinish();
		}
	}

	public ImExtUserInfo getPlayingUserInfo() {
		if (msgInfo == null || msgInfo.hasPlayFinish()) {
			return null;
		}
		return msgInfo.getIMUserInfo();
	}

	/**
	 * The player is created once and reused; each new source goes through reset in playStream.
	 */
	private VoicePlayer() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
	}

	public void play(ChatMsgInfo msgInfo) {
		if (msgInfo == null || msgInfo.getElem() == null || TIMElemType.Sound != msgInfo.getElem().getType()) {
			return;
		}
		if (msgInfo == this.msgInfo && msgInfo.isVoicePlaying()) {
			stop();
		} else {
			startPlay(msgInfo);
		}
	}

	private void startPlay(final ChatMsgInfo msgInfo) {
		TIMSoundElem soundElem = (TIMSoundElem) msgInfo.getElem();
		if (soundElem == null) {
			return;
		}
		// Stopping first marks the previous message finished and fires onPlayStopped before the
		// new message takes over.
		stop();
		this.msgInfo = msgInfo;
		markPlaying();
		path = soundElem.getPath();
		LogUtil.log("--------11111 msg id : " + this.msgInfo.getMessage().getMsgId() + ", path : " + path);
		if (StringUtil2.isNotEmpty(path) && new File(path).exists()) {
			try {
				playStream(new FileInputStream(path));
			} catch (IOException e) {
				finishPlayback();
				LogUtil.log(e);
			}
		} else {
			// Downloaded audio is cached under the message id, so playing the same message again
			// reads the file instead of downloading it.
			final File cacheFile = new File(CacheCleaner.getCacheDir() + File.separator + msgInfo.getMessage().getMsgId());
			this.cacheFile = cacheFile;
			if (cacheFile.exists()) {
				try {
					playStream(new FileInputStream(cacheFile));
				} catch (IOException e) {
					finishPlayback();
					LogUtil.log(e);
				}
			} else {
				soundElem.getSound(new TIMValueCallBack<byte[]>() {
					@Override
					public void onError(int code, String desc) {
						LogUtil.log("-----Get voice data fail when to play voice");
						finishPlayback();
					}

					@Override
					public void onSuccess(byte[] result) {
						// The download finishes later; if another message was started or this one
						// stopped in the meantime, the data is dropped and not saved.
						if (msgInfo == VoicePlayer.this.msgInfo && msgInfo.isVoicePlaying()) {
							saveAndPlay(result);
						}
					}

					public void saveAndPlay(byte[] result) {
						try {
							FileOutputStream fos = new FileOutputStream(cacheFile);
							fos.write(result);
							fos.close();
							playStream(new FileInputStream(cacheFile));
						} catch (IOException e) {
							finishPlayback();
							LogUtil.log(e);
						}
					}
				});
			}
		}
	}

	private void playStream(FileInputStream is) {
		try {
			// reset returns the player to idle so a new source can be set after an earlier track.
			// prepareAsync returns at once, and onPrepared starts playback. The stream is closed
			// in finally either way.
			player.reset();
			player.setDataSource(is.getFD());
			player.prepareAsync();
		} catch (Exception e) {
			finishPlayback();
			LogUtil.log(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.log(e);
			}
		}
	}

	public boolean isPlaying() {
		// Returns true only while the player reports playing; if that check throws, the initial
		// true is returned.
		boolean isPlaying = true;
		try {
			if (player != null && player.isPlaying()) {
				return isPlaying;
			}
			isPlaying = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlaying;
	}

	// 暂停播放
	public void pause() {
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		} catch (IllegalStateException e) {
			LogUtil.log(e);
		}
	}

	// 重新播放音频（在开始或者暂停的情况下）
	public void resume() {
		try {
			// Restarts only when the current message is not marked finished, so a stopped or
			// completed track is not resumed.
			if (player != null && !isPlayFinished()) {
				player.start();
			}
		} catch (IllegalStateException e) {
			LogUtil.log(e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			if (player != null) {
				player.start();
			}
		} catch (IllegalStateException e) {
			LogUtil.log(e);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finishPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finishPlayback();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private void markPlaying() {
		msgInfo.setVoicePlaying(true);
		msgInfo.setHasPlayFinish(false);
		msgInfo.setHasPlayVoice(true);
	}

	/**
	 * Marks the message stopped and finished but keeps the reference, so play can still compare it
	 * with the next message.
	 */
	private void markStopped() {
		if (msgInfo != null) {
			msgInfo.setVoicePlaying(false);
			msgInfo.setHasPlayFinish(true);
		}
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			LogUtil.log(e);
		}
	}

	private void finishPlayback() {
		markStopped();
		if (callback != null) {
			callback.onPlayFinished();
		}
	}

	// 播放停止
	public void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			LogUtil.log(e);
		}
		markStopped();
		if (callback != null) {
			callback.onPlayStopped();
		}
	}

	/**
	 * Drops the message reference without changing its flags, then stops the player if it is
	 * playing; no callback is fired.
	 */
	public void clearMessage() {
		if (msgInfo != null) {
			msgInfo = null;
		}
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			LogUtil.log(e);
		}
	}
}
