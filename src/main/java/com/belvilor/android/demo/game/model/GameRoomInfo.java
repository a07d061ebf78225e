/*
 * Serializable description of a game room: game id, name, mode and difficulty, room id, the
 * connection address, port, protocol and WebSocket URI, and creation time kept as a string.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GameRoomInfo implements Serializable {

	@Expose
	public int gid;
	@Expose
	public String name;
	@Expose
	public int mode;
	@Expose
	public String roomId;
	@Expose
	public String ipAddress;
	@Expose
	public String port;
	@Expose
	public String protocol;
	@Expose
	public String wsUri;
	@Expose
	public String createTime;
	@Expose
	public int difficult;
	@Expose
	public boolean isFromGame;//来自游戏内部
}
