/*
 * One file to download: its source URL, destination path, a priority defaulting to 0, a type code
 * and an optional version.
 */
package com.belvilor.android.demo.content;

public class DownloadContent {

	public String url;//URL
	public String desFilePath;//文件路径
	public int priority = 0;//优先级
	public int type; //文件类型
	public String version; //文件版本

	/**
	 * Leaves version null and type 0.
	 */
	public DownloadContent(String url, String desFilePath) {
		this.url = url;
		this.desFilePath = desFilePath;
		this.type = 0;
	}
	public DownloadContent(String url, String desFilePath, String version, int type) {
		this.url = url;
		this.desFilePath = desFilePath;
		this.type = type;
		this.version = version;
	}
}
