/*
 * Common payload for game commands. Every command inherits its sequence number and the sequence it
 * acknowledges, and fields marked @Expose are the ones Gson writes and reads.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseCmd implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;
	/**
	 * 当前指令序列
	 */
	@Expose
	public long seq;

	/**
	 * 收到消息之后确认的序列号
	 */
	@Expose
	public long ackSeq;
}
