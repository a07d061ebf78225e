/*
 * Whack-a-mole tuning values whose initializers act as defaults: 100 points for a normal mole, -50
 * for a blue one, and rise, stay and birth timings.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

public class MoleConfig {
	/**
	 * 蓝色地鼠分数
	 */
	@Expose
	public int badScore = -50;
	@Expose
	public int normalScore = 100;
	@Expose
	public float riseDuration = 0.5f;
	@Expose
	public float stayDuration = 1f;
	@Expose
	public float normalPercent = 0.5f;
	@Expose
	public float birthInterval = 1f;
}
