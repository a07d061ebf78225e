/*
 * Records microphone audio as AAC in an MPEG-4 file in the cache directory and reports the
 * recording's length. startRecording picks a new temp file, turns the speakerphone off, takes
 * transient audio focus and pauses VoicePlayer. stopRecording reverses these steps and resumes the
 * player. Afterwards readRecordedBytes reads the whole file.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.belvilor.android.demo.WaquApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VoiceRecorder {
	private static VoiceRecorder INSTANCE = new VoiceRecorder();

	private String filePath = null;
	private MediaRecorder recorder = null;
	private long startTime;
	private long duration;
	private boolean recording;

	private VoiceRecorder() {
	}

	public static VoiceRecorder getInstance() {
		return INSTANCE;
	}

	private void generateTempPath() {
		File tempDir = new File(CacheCleaner.getCacheDir());
		try {
			// createTempFile gives each recording a unique name with the wq_audio prefix; if it
			// fails, a fixed file name in the same directory is used and overwritten.
			File temp = File.createTempFile("wq_audio", null, tempDir);
			filePath = temp.getAbsolutePath();
		} catch (IOException e) {
			filePath = CacheCleaner.getCacheDir() + File.separator + "temp_wq_audio";
			LogUtil.log(e);
		}
	}

	public void startRecording() {
		generateTempPath();
		switchAudioMode(false);
		VoicePlayer.getInstance().pause();

		// A recorder left over from an earlier start is released before a new one is made.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		recording = true;
		recorder = new MediaRecorder();
		// 设置音频源 麦克风
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(filePath);
		// 设置录制音频的编码为aac
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		startTime = System.currentTimeMillis();

		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recording = false;
			LogUtil.log(e);
		}
	}

	public void stopRecording() {
		// filePath is null only before the first start, so this guard skips a stop when nothing
		// was ever started.
		if (filePath != null) {
			duration = System.currentTimeMillis() - startTime;
			try {
				// Recordings of one second or less are released without calling stop.
				if (duration > 1000) {
					recorder.stop();
				}
			} catch (Exception e) {
				LogUtil.log(e);
			} finally {
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
			}
			recording = false;
			switchAudioMode(true);
			VoicePlayer.getInstance().resume();
		}

	}

	private void switchAudioMode(boolean isRelease) {
		try {
			AudioManager audioManager = (AudioManager) WaquApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.setSpeakerphoneOn(isRelease);
				if (isRelease) {
					audioManager.abandonAudioFocus(null);
				} else {
					// isNewDevice selects exclusive transient focus, otherwise plain transient
					// focus; with a null listener, focus change events are not received.
					int focusGain = DeviceUtils2.isNewDevice() ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
							: AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
					int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, focusGain);
					LogUtil.log("------11111 result = " + result);
				}
			}
		} catch (Exception e) {
			LogUtil.log(e);
		}
	}

	public byte[] readRecordedBytes() {
		byte[] buffer = null;
		if (filePath != null) {
			try {
				buffer = readFileBytes(new File(filePath));
			} catch (IOException e) {
				LogUtil.log(e);
			}
		}
		return buffer;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * 已录音时长，单位：秒
	 */
	public long getElapsedSeconds() {
		return (System.currentTimeMillis() - startTime) / 1000;
	}

	/**
	 * 录音时长，单位：秒
	 */
	public long getDurationSeconds() {
		return duration / 1000;
	}

	/**
	 * 录音时长(向上取整)，单位：秒
	 */
	public long getDurationCeilSeconds() {
		// Rounds up: 2500 ms gives 3 s, and exactly 3000 ms also gives 3 s.
		return duration % 1000 == 0 ? duration / 1000 : (duration / 1000 + 1);
	}

	public boolean isRecording() {
		return recording;
	}

	private static byte[] readFileBytes(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			// Get and check length
			long longlength = f.length();
			int length = (int) longlength;
			// A length of 2 GB or more does not fit in an int, so the cast changes the value and
			// the read is refused.
			if (length != longlength) {
				throw new IOException("File size >= 2 GB");
			}
			byte[] buffer = new byte[length];
			f.readFully(buffer);
			return buffer;
		} finally {
			f.close();
		}
	}
}
