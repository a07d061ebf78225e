/*
 * Serializable room record for game invitations, carrying a single socket URL instead of separate
 * address parts, plus mode and difficulty.
 */
package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImRoomInfo implements Serializable{

	@Expose
	public int gid;
	@Expose
	public String name;
	@Expose
	public int mode;//1单人 2双人
	@Expose
	public int difficult;
	@Expose
	public String roomId;
	@Expose
	public String socketUrl;
	@Expose
	public boolean isFromGame;//true来自游戏内发出的交互 false 来自游戏外IM发出的交互
}
