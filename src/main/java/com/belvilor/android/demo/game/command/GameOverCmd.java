/*
 * Game over command that carries each player's status. The constructor does not set succPlayer, so
 * it stays 0 until assigned.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.PlayerStatus;

import java.util.List;

/**
 * 游戏结束
 */
public class GameOverCmd extends BaseCmd {

	/** 游戏结束时的情况 */
	@Expose
	public List<PlayerStatus> pStatus;
	@Expose
	public int succPlayer;

	public GameOverCmd(List<PlayerStatus> pStatus) {
		this.pStatus = pStatus;
	}
}
