/*
 * Keeps one lazily created ProxyCache and turns a video url plus an id into a proxy url for it.
 * The id is added to the url so that VideoIdKeyGenerator can cut it back out as the cache key.
 * Cached files live in the proxy cache directory and are named by video id. The cache is built on
 * first use, and its directory is created if needed.
 */
package unnamed;

import android.text.TextUtils;

import com.belvilor.android.demo.WaquApplication;

import java.io.File;

public class ProxyCacheManager {

	private ProxyCache proxyCache;
	private static ProxyCacheManager instance;

	private ProxyCacheManager() {

	}

	public static ProxyCacheManager getInstance() {
		if (instance == null) {
			instance = new ProxyCacheManager();
		}
		return instance;
	}


	public String getProxyUrl(String videoUrl, String videoId) {
		String proxyUrl = null;
		if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoId)) {
			// Example: url v.mp4?a=1 with id 7 becomes v.mp4?a=1&videoId=7 before it goes to the
			// cache. If either argument is empty, null is returned and the cache is not built.
			proxyUrl = getProxyCache().getProxyUrl(buildProxyUrl(videoUrl, videoId));
			LogUtil.log("--proxy url: "+proxyUrl);
		}
		return proxyUrl;
	}


	public static String getCachedFilePath(String videoId) {
		File file = new File(CacheCleaner.getProxyCacheDir() + videoId);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	@Deprecated
	private void preloadWithListener(String url, String videoId, ProxyCacheListener proxyCacheListener) {
		String proxyUrl = buildProxyUrl(url, videoId);
		getProxyCache().registerCacheListener(proxyCacheListener, proxyUrl);
	}

	@Deprecated
	private void startPreload(ProxyCacheListener proxyCacheListener) {
		getProxyCache().unregisterCacheListener(proxyCacheListener);
	}

	/**
	 * 清除全部缓存
	 */
	public void clearAllCache() {
		CacheCleaner.delete(CacheCleaner.getProxyCacheDir());
		CacheCleaner.createDir(CacheCleaner.getProxyCacheDir());
	}


	/**
	 * 清除视频的缓存文件
	 * @param videoId
     */
	public void clearCache(String videoId) {
		// Deletes both the file named by the id and the one with .download added.
		CacheCleaner.delete(CacheCleaner.getProxyCacheDir() + videoId + ".download");
		CacheCleaner.delete(CacheCleaner.getProxyCacheDir() + videoId);
	}


	private String buildProxyUrl(String url, String videoId) {
		// The suffix is appended without checking for an existing query string.
		return url.concat("&videoId=").concat(videoId);
	}

	private ProxyCache createProxyCache() {
		File dir = new File(CacheCleaner.getProxyCacheDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 1024*1024*256 is 268,435,456 bytes.
		return new ProxyCache.ProxyCacheBuilder(WaquApplication.getInstance())
				.maxCacheSize(1024*1024*256) // 设置缓存文件大小:256M
				.keyGenerator(new VideoIdKeyGenerator()) // 注入缓存的键生成器
				.cacheDirectory(dir).build();
	}

	private ProxyCache getProxyCache() {
		return this.proxyCache == null ? (this.proxyCache = createProxyCache()) : this.proxyCache;
	}

}
