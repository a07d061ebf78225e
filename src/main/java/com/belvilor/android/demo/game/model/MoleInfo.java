/*
 * State of one mole: its hole (1 to 5), kind, animation name and frame count, face order, score,
 * status and timings. The constants give the codes these fields use: status birth 1, normal 2,
 * drop 3; kind good 1, bad 2; facing left 1, down 2, right 3. A null actionName marks an ordinary
 * mole. flag carries the server's good or bad value with the same 1 and 2 coding.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

public class MoleInfo {

	/**
	 * 地鼠出生
	 */
	public static final int STATUS_BIRTH = 1;
	/**
	 * 地鼠探头
	 */
	public static final int STATUS_NORMAL = 2;
	/**
	 * 地鼠掉下去
	 */
	public static final int STATUS_DROP = 3;

	/**
	 * 好人类型
	 */
	public static final int GOOD_MOLE = 1;
	/**
	 * 坏人类型
	 */
	public static final int BAD_MOLE = 2;

	/**
	 * 左
	 */
	public static final int FACE_TYPE_LEFT = 1;
	/**
	 * 下
	 */
	public static final int FACE_TYPE_DOWN = 2;
	/**
	 * 右
	 */
	public static final int FACE_TYPE_RIGHT = 3;

	/**
	 * 地洞的位置 1- 5
	 */
	@Expose
	public int holeNum;

	/**
	 * 这个是select的时候的frame动画的名字，是空的话就说明是普通地鼠
	 */
	@Expose
	public String actionName;
	/**
	 * 连续型特殊帧的个数
	 */
	@Expose
	public int actionCount;

	/**
	 * face person的顺序，排序标记
	 */
	@Expose
	public int faceActionType;

	@Expose
	public int id;
	@Expose
	public int type;
	@Expose
	public int score;

	@Expose
	public boolean isGuide;

	@Expose
	public int status;
	/**
	 * 动画持续时间，用于在引导模式下控制动画播放速度
	 */
	@Expose
	public float riseDuration;
	/**
	 * 上升的时间
	 */
	@Expose
	public float birthInterval;
	/**
	 * 后端从好人坏人的类型 1 good 2 bad
	 */
	@Expose
	public int flag;
	/**
	 * 隐身时间
	 */
	@Expose
	public float stayInterval;
}
