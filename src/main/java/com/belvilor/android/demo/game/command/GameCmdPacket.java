/*
 * Envelope for one game command, holding a flag, the player number, the command id, the target
 * token and the command payload. The empty constructor leaves every field at its default, to be
 * filled later, for example by deserialisation.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

public class GameCmdPacket {

	@Expose
	public int flag;

	@Expose
	public int playerNo;

	// 命令ID
	@Expose
	public int cmd;

	// lock 锁定目标玩家发送消息用
	@Expose
	public String token;

	// 指令 data数据
	@Expose
	public BaseCmd data;

	public GameCmdPacket(int flag, int playerNo, int cmd, String token, BaseCmd data) {
		this.flag = flag;
		this.playerNo = playerNo;
		this.cmd = cmd;
		this.token = token;
		this.data = data;
	}

	public GameCmdPacket() {

	}
}
