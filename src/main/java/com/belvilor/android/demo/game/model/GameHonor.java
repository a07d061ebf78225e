/*
 * Serializable record of a player's history for one game id: name, picture, single-mode score,
 * double-mode score, double-mode win count and a rank URL.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 游戏历史数据模型
 *
 */
public class GameHonor implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public String name;
	@Expose
	public String pic;
	@Expose
	public int gid;
	@Expose
	public int singleScore;
	@Expose
	public int doubleScore;
	@Expose
	public int doubleWinNum;//双人模式获胜次数
	@Expose
	public String rankUrl;

}
