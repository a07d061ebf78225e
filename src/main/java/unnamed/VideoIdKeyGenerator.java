/*
 * Uses the text after the last &videoId= as the cache key, or the whole url if it is absent.
 */
package unnamed;

class VideoIdKeyGenerator implements CacheKeyGenerator {
    @Override
    public String extractVideoId(String originalUrl) {
        int idx = originalUrl.lastIndexOf("&videoId=");
        if (idx != -1) {
            idx += "&videoId=".length();
            return originalUrl.substring(idx);
        }
        return originalUrl;
    }
}
