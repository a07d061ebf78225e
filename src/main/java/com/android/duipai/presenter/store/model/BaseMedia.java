/*
 * Common serialisable fields for a media file: title, path, duration, shooting time and pixel
 * size, extended by LocalMedia.
 */
package com.android.duipai.presenter.store.model;

import java.io.Serializable;

/**
 * 基本媒体文件
 */
public class BaseMedia implements Serializable {
	private static final long serialVersionUID = -1227939717518142102L;
	
	public String title;//标题
	public String path;//地址
	public long duration;//长度
	public long shootingTime;//拍摄时间
	public int width;
	public int height;
}
