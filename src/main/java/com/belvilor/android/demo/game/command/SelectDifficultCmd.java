/*
 * Command that chooses a difficulty for a mode in a room. mode and roomId are private, but Gson
 * still writes them because they carry @Expose.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

public class SelectDifficultCmd extends BaseCmd {
	
	@Expose
	private int mode;
	
	@Expose
    private String roomId;
	
	@Expose
    public int difficulty;

	
	public SelectDifficultCmd(int mode, String roomId,int difficulty) {
		this.mode = mode;
		this.roomId = roomId;
		this.difficulty = difficulty;
	}
}
