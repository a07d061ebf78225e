package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * Subclasses feed frames through an input Surface rather than byte buffers, so every format built
 * here requests COLOR_FormatSurface.
 */
@TargetApi(21)
public abstract class AbstractVideoEncoder extends RecordBase {

    protected final int width;

    protected final int height;

    public AbstractVideoEncoder(Activity activity, RecordSession recordSession, RecordCallback recordCallback, int width, int height) {
        super(activity, recordSession, recordCallback);
        this.width = width;
        this.height = height;
    }

    protected MediaFormat createVideoFormat(String mimeType, int frameRate, int bitRate) {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // A key frame is produced every 10 seconds, so seeking in the output lands on points this
        // far apart.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);//关键帧间隔秒数
        return format;
    }

    /**
     * Resets per-run state so a reused instance starts with no muxer track. The encoder is only
     * configured here and the caller must start it. Returns the surface to draw frames into.
     */
    protected Surface configureEncoder(String mimeType, int frameRate, int bitRate) throws IOException, IllegalArgumentException {
        trackIndex = -1;
        endOfStream = false;
        muxerStarted = false;

        // Fails with IllegalArgumentException when no encoder accepts the type with a supported
        // color format, instead of letting createEncoderByType choose one.
        final MediaCodecInfo codecInfo = findEncoderForType(mimeType);
        if (codecInfo == null) {
            throw new IllegalArgumentException("Unable to find an appropriate codec for " + mimeType);
        }
        MediaFormat format = createVideoFormat(mimeType, frameRate, bitRate);
        encoder = MediaCodec.createByCodecName(codecInfo.getName());
        // The input surface can only be created after configure and before start.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder.createInputSurface();
    }

    /**
     * Returns the first encoder in MediaCodecList order whose type matches case-insensitively and
     * that offers a supported color format. Returns null if there is none.
     */
    protected static final MediaCodecInfo findEncoderForType(String mimeType) {
        MediaCodecInfo result = null;
        final int nb = MediaCodecList.getCodecCount();
        for (int i = 0; i < nb; i++) {
            final MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) continue;    //エンコーダでなければスキップ

            final String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    final int color = selectColorFormat(info, mimeType);
                    if (color > 0) {
                        result = info;
                        break;
                    }
                }
            }
            if (result != null) break;
        }
        return result;
    }

    protected static final int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities;
        int result = 0;
        try {
            // The capability query runs at raised priority. The finally block resets to
            // NORM_PRIORITY even if the query throws, not to the thread's earlier priority.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilities = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        // Returns 0 when no listed format is in SUPPORTED_COLOR_FORMATS. Callers accept only
        // positive values.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            final int colorFormat = capabilities.colorFormats[i];
            if (isSupportedColorFormat(colorFormat)) {
                result = colorFormat;
                break;
            }
        }
        if (result == 0)
            LogUtil.log("---------couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return result;
    }

    protected static final boolean isSupportedColorFormat(int colorFormat) {
        // A null table counts as empty, so no format matches.
        int count = SUPPORTED_COLOR_FORMATS != null ? SUPPORTED_COLOR_FORMATS.length : 0;
        for (int i = 0; i < count; i++) {
            if (SUPPORTED_COLOR_FORMATS[i] == colorFormat)
                return true;
        }
        return false;
    }

    @Override
    protected void signalEndOfStream() {
        // Applies to surface input only. No frames should be drawn after this call.
        encoder.signalEndOfInputStream();
        endOfStream = true;
    }

    protected static int[] SUPPORTED_COLOR_FORMATS = new int[]{
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
    };
}
