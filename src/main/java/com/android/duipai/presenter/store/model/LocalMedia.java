/*
 * Describes a media file found on the device, adding a size, an id and a cover image path to
 * BaseMedia.
 */
package com.android.duipai.presenter.store.model;

public class LocalMedia extends BaseMedia {
	private static final long serialVersionUID = -6518998700776162361L;
	public long size;
	public String id;//标识
	/**
	 * Declares its own title, which hides BaseMedia.title. The six-argument constructor sets this
	 * field, so code holding a BaseMedia reference reads the inherited one.
	 */
	public String title;
	public String videoImgPath;//视频的封面地址

	public LocalMedia() {}

	public LocalMedia(String title, String path, String videoImgPath, long size, long duration, long shootingTime) {
		this.title = title;
		this.path = path;
		this.videoImgPath = videoImgPath;
		this.size = size;
		this.duration = duration;
		this.shootingTime = shootingTime;
	}

	/**
	 * shootingTime is a boxed Long, so passing null throws NullPointerException when it is unboxed
	 * into the long field.
	 */
	public LocalMedia(String videoPath, Long shootingTime) {
		this.path = videoPath;
		this.shootingTime = shootingTime;
	}
}
