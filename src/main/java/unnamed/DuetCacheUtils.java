package unnamed;

import com.belvilor.android.demo.shoot.VideoRecorderActivity;

import java.io.File;

/** Where a video downloaded for a duet is kept. */
public class DuetCacheUtils {

    /** The cached copy of the video, or null when it was never downloaded. */
    public static String getCachedVideoPath(String wid) {
        String path = VideoRecorderActivity.DUET_PREFIX + wid + ".mp4";
        return new File(path).exists() ? path : null;
    }
}
