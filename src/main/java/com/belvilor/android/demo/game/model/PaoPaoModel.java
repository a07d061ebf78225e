/*
 * One bubble in play: its animation, drop and explosion names with frame counts, type, track,
 * start x and end y, rise time, score and picture size, plus the state a round updates. These
 * include status, the bad-item id and its remaining time, and the special and show flags. pId
 * orders bubbles for multiplayer, apart from id.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

public class PaoPaoModel {

	/**
	 * status takes one of these codes: -1 start, 0 normal, 1 destroy.
	 */
	public static int STATUS_START = -1;
	public static int STATUS_NORMAL = 0;
	public static int STATUS_DESTROY = 1;

	/**
	 * 动画名字 abstate 这个是动画的名字
	 */
	@Expose
	public String actionName;
	/**
	 * abboombAction 特殊帧动画
	 */
	@Expose
	public String dropName;
	/**
	 * eBombIma
	 */
	@Expose
	public String explodeName;

	@Expose
	public int explodeCount;
	/**
	 * 这里的数字对应于PaoPaoMsg,0坏 1好 2特殊坏
	 */
	@Expose
	public int type;
	/**
	 * 动作帧的key asbstage + tag
	 */
	@Expose
	public int tag;
	/**
	 * 泡泡飞行轨迹编号
	 */
	@Expose
	public int trackId;
	@Expose
	public int id;
	/**
	 * 泡泡顺序多人模式需要
	 */
	@Expose
	public int pId;
	@Expose
	public int actionCount;
	/**
	 * pos(split_x)
	 */
	@Expose
	public float startX;
	@Expose
	public float endY;
	@Expose
	public float riseDuration;
	/**
	 * 记录动作过程的状态
	 */
	@Expose
	public int status;
	/**
	 * 坏泡泡禁用道具
	 */
	@Expose
	public int badItemId;
	/**
	 * 坏泡泡禁用剩余时间
	 */
	@Expose
	public int badItemLastTime;
	/**
	 * 特殊
	 */
	@Expose
	public boolean isSpecial;
	/**
	 * 是否要创建砍坏泡泡产生的泡泡
	 */
	@Expose
	public boolean isShow;
	/**
	 * 同时也是动作名后缀 例如嘲讽状态有好几张图
	 */
	@Expose
	public int faceActionType;
	/**
	 * 判断create还是start
	 */
	@Expose
	public float birthTime;
	//分数在动画中才出现
	@Expose
	public int score;
	//图片的宽高（有可能会根据是re还是hd去对应的取）
	@Expose
	public int picWidth;
	@Expose
	public int picHeight;

}
