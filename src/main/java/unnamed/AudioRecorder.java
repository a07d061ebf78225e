package unnamed;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the microphone as an AAC track of the session.
 */
public class AudioRecorder extends RecordBase {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;

    private Thread captureThread;
    private final Object queueLock = new Object();

    public AudioRecorder(Activity activity, RecordSession session, RecordCallback callback) {
        super(activity, session, callback);
    }

    @Override
    void prepare() throws IOException {
        trackIndex = -1;
        endOfStream = false;
        muxerStarted = false;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        callback.onPrepared(this);
    }

    @Override
    void startRecording() {
        super.startRecording();
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "audio-capture");
        captureThread.start();
    }

    private void capture() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096) * 4);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
        record.startRecording();
        try {
            while (capturing && !endOfStream) {
                buffer.clear();
                int read = record.read(buffer, 2048);
                if (read > 0) {
                    synchronized (queueLock) {
                        if (endOfStream) {
                            break;
                        }
                        queue(buffer, read, 0);
                    }
                    frameAvailableSoon();
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }

    private void queue(ByteBuffer data, int length, int flags) {
        MediaCodec codec = encoder;
        if (codec == null) {
            return;
        }
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            if (data != null) {
                data.position(0).limit(length);
                input.put(data);
            }
            codec.queueInputBuffer(index, 0, length, presentationTimeUs(), flags);
        }
    }

    @Override
    protected void signalEndOfStream() {
        synchronized (queueLock) {
            endOfStream = true;
            queue(null, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }
}
