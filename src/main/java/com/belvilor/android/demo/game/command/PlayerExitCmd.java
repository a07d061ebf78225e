package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

/**
 * 通知对方有人退出
 */
public class PlayerExitCmd extends BaseCmd {

	/** 退出玩家编号。1为玩家1，2为玩家2 */
	@Expose
    public int exitPlayerNo;

}
