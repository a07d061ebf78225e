/*
 * Holds a user profile reply: the user's details, their cards and honors, and a paging position
 * for the next load.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.GameHonor;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.List;

import unnamed.GameDetailCallback;

public class UserInfoContent extends GameDetailCallback {

	/**
	 * 用户个人信息
	 */
	@Expose
	public DuiPaiUserInfo user;
	/**
	 * 卡片信息
	 */
	@Expose
	public List<CardContent.Card> cards;
	/**
	 * 下刷请求位置flag
	 */
	@Expose
	public int last_pos;

	@Expose
	public List<GameHonor> honors;

	/**
	 * These three fields carry the reply's status and are mapped independently of the profile data
	 * above them.
	 */
	@Expose
	public boolean success;

	@Expose
	public String msg;

	@Expose
	public String action;
}
