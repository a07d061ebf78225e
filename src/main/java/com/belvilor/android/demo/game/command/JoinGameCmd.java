/*
 * Request to join a room, filled in one step by the constructor.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

/**
 * 用户通知服务器让用户加入某房间
 */
public class JoinGameCmd extends BaseCmd {

	/**
	 * 用户ID
	 */
	@Expose
	public int id;

	/**
	 * openId
	 */
	@Expose
	public String uid;

	/**
	 * 用户选择游戏类型
	 */
	@Expose
	public int gid;

	/**
	 * 游戏类型
	 */
	@Expose
	public int mode;

	/**
	 * 用户需要加入的房间ID
	 */
	@Expose
	public String roomId;

	/**
	 * 用户AppVersion版本
	 */
	@Expose
	public String appVersion;

	@Expose
	public String aid;

	/**
	 * 用户平台
	 */
	@Expose
	public String platform;

	@Expose
	public boolean isCreator;


	/**
	 * Each argument goes to the field of the same name. The strings are stored as passed, null
	 * included.
	 */
	public JoinGameCmd(int id, String uid, int gid, int mode, String roomId, String appVersion, String aid, String platform, boolean isCreator) {
		this.id = id;
		this.uid = uid;
		this.gid = gid;
		this.mode = mode;
		this.roomId = roomId;
		this.appVersion = appVersion;
		this.aid = aid;
		this.platform = platform;
		this.isCreator = isCreator;
	}
}
