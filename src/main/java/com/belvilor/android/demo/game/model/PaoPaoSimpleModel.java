package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

/**
 * actionType defaults to 0, the bomb case, so an unset model acts as a bomb.
 */
public class PaoPaoSimpleModel {

	/**
	 * 真是类型：0:bomb 1:good and bombCombo 多个坏泡泡同时出现
	 * 2:特殊泡泡(暗泡泡)
	 * 3:道具(双人模式的大锤) 5:游戏结束动画
	 */
	@Expose
	public int actionType;
	@Expose
	public String actionName;
	@Expose
	public float endY;
	@Expose
	public int actionCount;
	/**
	 * 是否要创建砍坏泡泡产生的泡泡
	 */
	@Expose
	public boolean isShow;
	/**
	 * 1:单人泡泡或双人泡泡移动开始静止前 2:连击泡泡 3:泡泡爆炸存在的阶段
	 * 4:游戏结束后的大锤动画
	 */
	@Expose
	public int status;
	/**
	 * 大多数情况下都为负数
	 */
	@Expose
	public int score;
	/**
	 * 特殊
	 */
	@Expose
	public boolean isSpecial;
}
