package unnamed;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One screen recording into an MP4 file: the encoders that join it (screen, microphone) write their tracks
 * through one muxer, which starts once every encoder has its track and stops when the last one ends.
 */
public class RecordSession {
    private final MediaMuxer muxer;
    private final List<RecordBase> encoders = new ArrayList<RecordBase>();
    private int startedCount;
    private boolean started;

    public RecordSession(Activity activity, String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    synchronized void addEncoder(RecordBase encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (RecordBase encoder : encoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (RecordBase encoder : encoders) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (RecordBase encoder : encoders) {
            encoder.stopRecording();
        }
    }

    synchronized boolean isStarted() {
        return started;
    }

    /** An encoder has its track; the muxer starts with the last one. */
    synchronized boolean start() {
        startedCount++;
        if (startedCount == encoders.size()) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return started;
    }

    /** An encoder is done; the muxer stops with the last one. */
    synchronized void stop() {
        startedCount--;
        if (startedCount <= 0) {
            if (started) {
                muxer.stop();
            }
            muxer.release();
            started = false;
        }
    }

    synchronized int addTrack(MediaFormat format) {
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        return muxer.addTrack(format);
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (startedCount > 0 && started) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }
}
