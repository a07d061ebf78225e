package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

/**
 * 游戏准备信息，由客户端传送至服务器，来同步两端状态
 */
public class PlayerReadyCmd extends BaseCmd {

	/**
	 * 游戏模式—难度
	 */
	@Expose
	public int difficulty;

	/**
	 * 出现普通陷阱泡泡的最小分数
	 */
	@Expose
	public int normalScore;

	/**
	 * 出现必爆陷阱泡泡的最小分数
	 */
	@Expose
	public int badScore;

	/**
	 * 生成泡泡的时间间隔
	 */
	@Expose
	public int stepInterval;

	/**
	 * 生成疯狂泡泡的时间间隔
	 */
	@Expose
	public int crazySeconds;

	/**
	 * 疯狂时间结束后的等待时间
	 */
	@Expose
	public int stayDuration;

	/**
	 * 游戏模式的倒计时时间
	 */
	@Expose
	public int gameDuration;

	/**
	 * 疯狂泡泡持续的时间
	 */
	@Expose
	public int crazyDuration;

	/**
	 * 泡泡升起的时长
	 */
	@Expose
	public float riseDuration;
	
	/**
	 * 开始倒计时时间
	 */
	@Expose
	public int countdown;
	
	/**
	 * 最大步数
	 */
	@Expose
	public int maxStep;

}
