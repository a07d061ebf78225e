/*
 * Holds the Gson-bound mole game setup: a normal config, a second crazy config with its start time
 * and duration, a combo start value, a total duration, a success flag and a message.
 */
package com.belvilor.android.demo.game.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.MoleConfig;

import unnamed.GameDetailCallback;

public class GameMoleConfigContent extends GameDetailCallback{

	@Expose
	public String msg;

	@Expose
	public boolean success;
	
	@Expose
	public int totalDuration;
	
	@Expose
	public MoleConfig config;
	
	@Expose
	public MoleConfig crazyConfig;
	
	@Expose
	public int crazyStartTime;
	@Expose
	public int crazyDuration;
	
	@Expose
	public int comboStart;
}
