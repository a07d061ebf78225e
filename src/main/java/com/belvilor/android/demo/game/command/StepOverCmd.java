package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

/**
 * 某一步结束
 */
public class StepOverCmd extends BaseCmd {

	/** 步数 */
    @Expose
	public int step;

}
