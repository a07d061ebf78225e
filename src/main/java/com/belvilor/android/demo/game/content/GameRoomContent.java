/*
 * Holds the Gson-bound room lookup result: a success flag and the game server info.
 */
package com.belvilor.android.demo.game.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.GameRoomInfo;

import unnamed.GameDetailCallback;

public class GameRoomContent extends GameDetailCallback{

	@Expose
	public boolean success;
	
	@Expose
	public GameRoomInfo gameServerInfo;
}
