package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

/**
 * Per-game bubble configuration for one difficulty and mode: total length, frames per section,
 * climax window, mean rise time and its range, spawn interval and spread, and an update time.
 */
public class PaoPaoGameModel {

	public int id;
	/**
	 * 游戏ID
	 */
	@Expose
	public int gid;
	@Expose
	public String difficulty;
	/**
	 * 游戏难度
	 */
	@Expose
	public int level;
	/**
	 * 模式 1 单人 2 双人
	 */
	@Expose
	public int mode;

	@Expose
	public int totalDuration;
	/**
	 * 一个section存在的帧数
	 */
	@Expose
	public int sectionCount;
	/**
	 * 最高潮部分起始时间
	 */
	@Expose
	public int climaxStartTime;
	/**
	 * 最高潮部分终止时间
	 */
	@Expose
	public int climaxEndTime;

	/**
	 * 泡泡上升时间平均值
	 */
	@Expose
	public float riseDuration;
	/**
	 * 泡泡上升时间取值范围
	 */
	@Expose
	public float riseDurationRange;
	/**
	 * 泡泡间隔出现时间
	 */
	@Expose
	public int birthInterval;
	/**
	 * 可能会在屏幕出现的位置？
	 */
	@Expose
	public float centerWidth;
	/**
	 * 泡泡出现时间左右浮动范围 （约小表示出现越均匀，反之越集中）
	 */
	@Expose
	public float birthTimeRange;
	@Expose
	public long updateTime;

	/**
	 * 双人坏缆放大道具
	 */
	public String hmName;
	public String collectActionName;
	/**
	 * Held as a String even though it is a frame count.
	 */
	public String collectActionCount;//连续型特殊帧的个数，（原始为图片名字+ key 加上现在的frame 成一个完整的key去取frame）

	public String bgmName;
	public String topBgName;
	public String btmBgName;
	public String progressBgName;
	public String progressName;
	public String endName;

}
