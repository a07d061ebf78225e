/*
 * Command that players exchange, holding a name, a room, a server address, a game id and a mode.
 * The constructor sets only playerNo, so the other fields stay null or 0 until assigned.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

/**
 * 游戏信息交换
 */
public class GamerInfoExchangeCmd extends BaseCmd {

	@Expose
	public String name;
	
	/**
	 * 房间ID
	 */
	@Expose
	public String roomId;

	/**
	 * WebSocket服务器地址
	 */
	@Expose
	public String wsUri;

	/**
	 * 游戏编号
	 */
	@Expose
	public int gid;

	/**
	 * 游戏模式
	 */
	@Expose
	public int mode;

    /**
     * 自己是1P还是2P呀
     */
	@Expose
	public int playerNo;
	
	public GamerInfoExchangeCmd(int playerNo) {
	    this.playerNo = playerNo;
	}
}
