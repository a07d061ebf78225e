/*
 * Holds the Gson-bound reply to a game report: a success flag, a message and a star count.
 */
package com.belvilor.android.demo.game.content;

import com.google.gson.annotations.Expose;

import unnamed.GameDetailCallback;

public class GameReportContent extends GameDetailCallback{

	@Expose
	public boolean success;
	
	@Expose
	public String msg;
	
	@Expose
	public int star;
}
