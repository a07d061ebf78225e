/*
 * Declares the Gson-bound result for a game package request: a success flag, an image string, a
 * download string and an attached advertisement, and marks the class Serializable.
 */
package com.belvilor.android.demo.game.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;

import java.io.Serializable;

import unnamed.GameDetailCallback;

public class GameApkContent extends GameDetailCallback implements Serializable{

	@Expose
	public String gameImg;
	@Expose
	public boolean success;
	@Expose
	public String gameDownload;
	@Expose
	public WaquAdvertisement childApp;

}
