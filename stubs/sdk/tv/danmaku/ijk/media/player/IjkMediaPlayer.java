// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (a native player no registry serves): no
// decoding; a source that exists (a file, or an http(s) address) is reported prepared on the main looper and,
// unless the player option start-on-prepared is 0, starts; the clock runs while started, rendering start is reported once, and completion (or a loop) comes at the end of the
// media's length. The length comes from the media metadata, or from the "<n>ms" take lines the recorder
// stand-in writes.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static boolean librariesLoaded;
    private static String profile;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean renderingReported;
    private float speed = 1f;
    private long duration;
    private long basePosition;
    private long startedAt;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (looping) {
                basePosition = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                basePosition = duration;
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        }
    };

    public static void loadLibrariesOnce(Object libLoader) {
        librariesLoaded = true;
    }

    public static void native_profileBegin(String libName) {
        profile = libName;
    }

    public static void native_profileEnd() {
        profile = null;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("no data source");
        }
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        final String source = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || !source.equals(path)) {
                    return;
                }
                boolean remote = source.startsWith("http://") || source.startsWith("https://");
                if (!remote && !new File(source.startsWith("file://") ? source.substring(7) : source).exists()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, 1, -1004);
                    }
                    return;
                }
                duration = readDuration(source, remote);
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                Long startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                if (startOnPrepared == null || startOnPrepared != 0) {
                    start();
                }
            }
        });
    }

    private static long readDuration(String source, boolean remote) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (remote) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                return Long.parseLong(value);
            }
        } catch (RuntimeException e) {
            // no metadata: fall through
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (remote) {
            return 0;
        }
        long total = 0;
        Pattern take = Pattern.compile("(\\d+)ms");
        try (BufferedReader reader = new BufferedReader(new FileReader(source.startsWith("file://") ? source.substring(7) : source))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = take.matcher(line);
                if (m.find()) {
                    total += Long.parseLong(m.group(1));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return total;
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!renderingReported) {
            renderingReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (duration > 0) {
            handler.postDelayed(end, (long) ((duration - basePosition) / speed));
        }
    }

    @Override
    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(end);
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        path = null;
        prepared = playing = renderingReported = false;
        duration = basePosition = 0;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (playing) {
            position += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void seekTo(long msec) {
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleEnd();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed > 0) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
            this.speed = speed;
            if (playing) {
                scheduleEnd();
            }
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        options.put("stream", (long) streamType);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
