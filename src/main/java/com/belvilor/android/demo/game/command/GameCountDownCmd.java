/*
 * Command that carries a countdown value, set by its only constructor.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

public class GameCountDownCmd extends BaseCmd {
	
	@Expose
	public int countdown;

	public GameCountDownCmd(int countdown) {
		this.countdown = countdown;
	}
}
