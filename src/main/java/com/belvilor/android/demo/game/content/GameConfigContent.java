/*
 * Holds the Gson-bound game configuration result: a success flag, a message, a total duration, and
 * lists of PaoPao game and step models, which Gson leaves null when the JSON omits them.
 */
package com.belvilor.android.demo.game.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.PaoPaoGameModel;
import com.belvilor.android.demo.game.model.PaoPaoStepModel;

import java.util.List;

import unnamed.GameDetailCallback;

public class GameConfigContent extends GameDetailCallback{

	@Expose
	public int totalDuration;

	@Expose
	public boolean success;
	
	@Expose
	public String msg;
	
	@Expose
	public List<PaoPaoGameModel> game;//炮炮游戏参数
	
	@Expose
	public List<PaoPaoStepModel> steps;
}
