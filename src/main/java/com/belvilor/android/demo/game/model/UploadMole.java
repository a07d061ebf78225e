/*
 * Mole result for upload: hole id, type and flag.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

public class UploadMole {

	/**
	 * 辨别地洞的位置
	 */
	@Expose
	public int id;
	
	@Expose
	public int type;
	
	@Expose
	public int flag;
}
