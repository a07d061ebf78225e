package unnamed;

import java.io.File;

/**
 * Told how much of a cached video is on disk.
 */
public interface ProxyCacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
