/*
 * Serializable ad record read from JSON through Gson's @Expose fields. DownloadApkManager keys its
 * queue and callbacks on url, and builds APK file names from packageName and versionCode.
 */
package com.belvilor.android.demo.ad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WaquAdvertisement implements Serializable{
	private static final long serialVersionUID = -1227939717518142102L;
	/** 来源分类 **/
	public static final String TYPE_SOURCE_SOUGOU = "sogou";
	public static final String TYPE_SOURCE_WAQU   = "waqu";

	/** 广告动作类型 **/
	public static final int TYPE_ACTION_DOWNLOAD = 1;
	public static final int TYPE_ACTION_WAP = 2;

	@Expose
	public String adid;           // 广告id
	@Expose
	public String title;          // 广告标题
	@Expose
	public String desc;           // 广告描述
	/**
	 * DownloadApkManager calls url.equals on queued ads, so any ad that gets queued needs a
	 * non-null url.
	 */
	@Expose
	public String url;            // 广告鏈接
	@Expose
	public String imageUrl;       // 缩略图
	@Expose
	public String videoUrl;       // 支持视频模式时视频地址



	@Expose
	public int action;            // 广告动作类型 1表示下载 2表示跳转页面
	@Expose
	public String packageName;    // 广告动作匹配参数 packageName
	@Expose
	public String appName;        // 广告动作匹配参数 名称
	@Expose
	public String versionCode;    // 广告动作匹配参数 版本号
	@Expose
	public String source;         // 广告来源 sogou、waqu
	@Expose
	public boolean isDownloadTip; // 表示下载完成后是否提示
}
