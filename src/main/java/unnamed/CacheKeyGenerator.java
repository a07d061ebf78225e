package unnamed;

/**
 * Names the cache file of a video URL.
 */
public interface CacheKeyGenerator {
    String extractVideoId(String originalUrl);
}
