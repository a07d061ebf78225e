/*
 * Holds the Gson-bound list of selectable games with a success flag; games stays null when the
 * JSON has no such field.
 */
package com.belvilor.android.demo.game.content;

import com.android.duipai.presenter.store.model.SelectGame;
import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class GameContent extends GameDetailCallback{

	@Expose
	public boolean success;
	@Expose
	public List<SelectGame> games;
}
