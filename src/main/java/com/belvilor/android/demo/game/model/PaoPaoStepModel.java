package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

/**
 * One step of difficulty progression: step index, difficulty, three combo counts, a bomb count,
 * and rise time and bubble interval as integers.
 */
public class PaoPaoStepModel {
	@Expose
	public int step;
	@Expose
	public int difficulty;
	@Expose
	public int comb1;
	@Expose
	public int comb2;
	@Expose
	public int comb3;
	@Expose
	public int bomb;
	/**
	 * 上升时间
	 */
	@Expose
	public int riseDuration;
	/**
	 * 泡泡间隔时间
	 */
	@Expose
	public int ppInterval;
}
