/*
 * Command that sends this client's current step and the list of bubble states. The constructor
 * keeps the list reference as passed, not a copy.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.UploadPaoPaoInfo;

import java.util.List;

/**
 * 客户端传送出自己的状态
 */
public class StatusUpdateCmd extends BaseCmd {

	/**
	 * 游戏要素状态列表
	 */
	@Expose
	public List<UploadPaoPaoInfo> scenePhizList;

	/**
	 * 当前步数
	 */
	@Expose
	public int step;

	public StatusUpdateCmd(int step, List<UploadPaoPaoInfo> scenePhizList) {
		this.step = step;
		this.scenePhizList = scenePhizList;
	}
}
