/*
 * Holds three Gson-bound lists of PaoPao simple-mode parameters, keyed single, doubles and triple,
 * with no success flag of its own.
 */
package com.belvilor.android.demo.game.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.PaoPaoSimpleModel;

import java.util.List;

import unnamed.GameDetailCallback;

public class GameSimpleContent extends GameDetailCallback{

	@Expose
	public List<PaoPaoSimpleModel> single;//炮炮简单模式参数
	@Expose
	public List<PaoPaoSimpleModel> doubles;
	@Expose
	public List<PaoPaoSimpleModel> triple;
}
