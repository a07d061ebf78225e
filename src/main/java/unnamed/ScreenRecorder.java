package unnamed;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录屏核心类
 */
@TargetApi(21)
public class ScreenRecorder extends Thread {
    private String outputPath;

    private MediaProjection mediaProjection;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private VirtualDisplay virtualDisplay;

    private int trackIndex = -1;
    private boolean trackAdded = false;
    /**
     * Other threads set this to end the loop. drainEncoder checks it on each pass, so a stop takes
     * effect within about one 10 ms dequeue timeout plus a 10 ms sleep.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * The default encoding is 540x960 at 1.3 Mbit/s and 25 fps.
     */
    private int densityDpi = 1;
    private int width = 540;
    private int height = 960;
    private int bitRate = 1300000;

    private static final int FRAME_RATE = 25;
    private static final int TIMEOUT_US = 10000;
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding

    public ScreenRecorder(MediaProjection mp) {
        super(AppConfig.APP_NAME);
        mediaProjection = mp;
    }

    /**
     * A Thread can be started only once, so each instance records one file.
     */
    public void startRecording(String path) {
        outputPath = path;
        recording.set(true);
        super.start();
    }

    public void stopRecording() {
        recording.set(false);
    }

    public boolean isRecording() {
        return recording.get();
    }

    /**
     * On this thread the encoder, muxer and virtual display are set up in that order. Everything
     * is released in finally even if setup throws.
     */
    @Override
    public void run() {
        try {
            try {
                prepareEncoder();
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
            // The display renders straight into the encoder's input surface, so frames are never
            // copied by hand.
            virtualDisplay = mediaProjection.createVirtualDisplay(AppConfig.APP_NAME + "-display", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, inputSurface, null, null);
            drainEncoder();
        } finally {
            releaseResources();
        }
    }

    private void drainEncoder() {
        while (recording.get()) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // The muxer can be started only after the encoder reports its real output format, and
            // that report comes before the first data buffer.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                //添加视频轨道
                addMuxerTrack();
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                try {
                    // wait 10ms
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    LogUtil.logError(e);
                }
            } else if (index >= 0) {
                // Data that arrives before the format change has no track to be written to.
                if (!trackAdded) {
                    throw new IllegalStateException("MediaMuxer dose not call addTrack(format) ");
                }
                writeOutputBuffer(index);
                encoder.releaseOutputBuffer(index, false);
            }
        }
    }

    private void writeOutputBuffer(int index) {
        ByteBuffer bb;
        bb = encoder.getOutputBuffer(index);
        // Codec config data is already carried in the track format, so it is dropped instead of
        // being written as a sample.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }
        if (bufferInfo.size == 0) {
            bb = null;
        }
        if (bb != null) {
            // Limits the buffer so only size bytes starting at offset are written.
            bb.position(bufferInfo.offset);
            bb.limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSampleData(trackIndex, bb, bufferInfo);
        }
    }

    private void addMuxerTrack() {
        if (trackAdded) {
            throw new IllegalStateException("output format already changed!");
        }
        MediaFormat newFormat = encoder.getOutputFormat();
        // There is a single video track. The muxer must be started after addTrack and before any
        // writeSampleData.
        trackIndex = muxer.addTrack(newFormat);
        muxer.start();
        trackAdded = true;
    }

    private void prepareEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
    }

    private void releaseResources() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (muxer != null) {
            if (trackAdded) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }


}
