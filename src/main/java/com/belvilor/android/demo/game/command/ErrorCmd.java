/*
 * Command that reports an error with a numeric code and a message, both set by the constructor.
 */
package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;

public class ErrorCmd extends BaseCmd {
	
	@Expose
	public int errorCode;
	
	@Expose
	public String msg;

	public ErrorCmd(int errorCode, String msg) {
		this.errorCode = errorCode;
		this.msg = msg;
	}
	
}
