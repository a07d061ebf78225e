/*
 * Callbacks for one download's start, progress, failure and finish, where finish carries the saved
 * file path.
 */
package com.belvilor.android.demo.ad.listener;

public interface MDownloadListener {

	public void start(String path, String name, long total);

	public void update(String aid, String url, long current, long total);

	public void error(String aid, String url);

	public void finish(String aid, String url, String filePath);

}
