/*
 * Holds a Gson-bound resource list with a success flag and a completion flag; resources stays null
 * when the JSON omits it.
 */
package com.belvilor.android.demo.game.content;

import com.android.duipai.presenter.store.model.GameResource;
import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class GameRecourceContent extends GameDetailCallback{

	@Expose
	public boolean success;
	
	@Expose
	public boolean isComplete;
	
	@Expose
	public List<GameResource> resources;
}
