/*
 * Frame sync command that carries the players' statuses, the bubbles on screen and those removed,
 * the current step and its limit, and three mole slots. The constructor fills only the scene
 * bubbles, the step and the statuses, so disPhizs, maxStep and the moles stay unset until
 * assigned.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.model.PaoPaoModel;
import com.belvilor.android.demo.game.model.PlayerStatus;

import java.util.List;

public class SyncFrameCmd extends BaseCmd {

	@Expose
	public List<PlayerStatus> pStatus; // 记录游戏结束的情况

	@Expose
	public List<PaoPaoModel> scenePhizs; // 场景中泡泡的列表

	@Expose
	public List<PaoPaoModel> disPhizs; // 删除的泡泡列表

	@Expose
	public int step;

	/**
	 * 最大步数
	 */
	@Expose
	public int maxStep;


	@Expose
	public MoleInfo leftMole;
	@Expose
	public MoleInfo middleMole;
	@Expose
	public MoleInfo rightMole;

	/**
	 * step is an Integer unboxed into an int field, so passing null throws NullPointerException.
	 */
	public SyncFrameCmd(List<PaoPaoModel> phizs, Integer step, List<PlayerStatus> pStatus) {
		this.scenePhizs = phizs;
		this.step = step;
		this.pStatus = pStatus;
	}

}
