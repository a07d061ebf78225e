package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A game the camera tab offers. selectMode (1 single, 2 double) and difficult are chosen locally.
 */
public class SelectGame implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public int gid;
	@Expose
	public String name;
	@Expose
	public String pic;
	@Expose
	public String rankUrl;
	@Expose
	public boolean singleMode;
	@Expose
	public boolean doubleMode;
	@Expose
	public boolean onGameWall;

	public int selectMode;
	public int difficult;
	public int resId;

	public SelectGame() {
	}

	public SelectGame(int gid, int resId, String name) {
		this.gid = gid;
		this.resId = resId;
		this.name = name;
	}
}
