/*
 * One player's live state: number, status, score, combo count and bad items, held as PaoPaoModel
 * entries.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlayerStatus {

	@Expose
	public int playerNo;
	@Expose
	public int status;
	@Expose
	public int score;
	@Expose
	public int comboTimes;
	@Expose
	public List<PaoPaoModel> badItems;
}
