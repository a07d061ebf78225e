package unnamed;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One encoder of a RecordSession: a thread that drains its MediaCodec into the session's muxer whenever new
 * input is announced, until the end of the stream.
 */
public abstract class RecordBase implements Runnable {

    public interface RecordCallback {
        void onPrepared(RecordBase encoder);

        void onStopped(RecordBase encoder);
    }

    private static final int TIMEOUT_US = 10000;

    protected final Activity activity;
    protected final RecordSession session;
    protected final RecordCallback callback;
    protected final Object sync = new Object();
    protected MediaCodec encoder;
    protected int trackIndex;
    protected boolean endOfStream;
    protected boolean muxerStarted;
    protected volatile boolean capturing;
    private boolean requestStop;
    private int requestDrain;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private long lastPresentationUs;

    public RecordBase(Activity activity, RecordSession session, RecordCallback callback) {
        this.activity = activity;
        this.session = session;
        this.callback = callback;
        session.addEncoder(this);
        synchronized (sync) {
            new Thread(this, getClass().getSimpleName()).start();
            try {
                sync.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    abstract void prepare() throws IOException;

    protected abstract void signalEndOfStream();

    void startRecording() {
        synchronized (sync) {
            capturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
    }

    /** New input is (about to be) in the encoder: drain it. */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!capturing || requestStop) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            requestDrain = 0;
            sync.notify();
        }
        while (true) {
            boolean stop;
            boolean drain;
            synchronized (sync) {
                stop = requestStop;
                drain = requestDrain > 0;
                if (drain) {
                    requestDrain--;
                }
            }
            if (stop) {
                drain();
                signalEndOfStream();
                drain();
                release();
                break;
            }
            if (drain) {
                drain();
            } else {
                synchronized (sync) {
                    try {
                        sync.wait(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (sync) {
            requestStop = true;
            capturing = false;
        }
    }

    /** Moves what the encoder produced into the muxer. */
    protected void drain() {
        if (encoder == null) {
            return;
        }
        int tries = 0;
        while (capturing) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream && ++tries > 5) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                MediaFormat format = encoder.getOutputFormat();
                trackIndex = session.addTrack(format);
                muxerStarted = true;
                if (!session.start()) {
                    synchronized (session) {
                        while (!session.isStarted()) {
                            try {
                                session.wait(100);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && data != null && muxerStarted) {
                    tries = 0;
                    bufferInfo.presentationTimeUs = presentationTimeUs();
                    session.writeSampleData(trackIndex, data, bufferInfo);
                    lastPresentationUs = bufferInfo.presentationTimeUs;
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    capturing = false;
                    break;
                }
            }
        }
    }

    /** Presentation times never go backwards in the muxer. */
    protected long presentationTimeUs() {
        long now = System.nanoTime() / 1000L;
        return now < lastPresentationUs ? lastPresentationUs : now;
    }

    protected void release() {
        capturing = false;
        if (encoder != null) {
            try {
                encoder.stop();
                encoder.release();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            encoder = null;
        }
        if (muxerStarted) {
            muxerStarted = false;
            session.stop();
        }
        callback.onStopped(this);
    }
}
