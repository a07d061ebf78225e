/*
 * Gson response with stored history data: status and message, a qq field, an agent number, a
 * cause, a poster, and one Detail record.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.GameDetailCallback;

/**
 * 历史数据
 * 
 */
public class RegisterOldInfoContent extends GameDetailCallback {
	@Expose
	public boolean success;
	@Expose
	public String msg;
	@Expose
	public String qq;
	@Expose
	public String agentNum;
	@Expose
	public String cause;
	@Expose
	public Detail detail;
	@Expose
	public String poster;

	/**
	 * Inner class, so each Detail keeps a reference to its enclosing response. Its counts and
	 * update time are longs, while createdtime is a string.
	 */
	public class Detail implements Serializable {
		@Expose
		public String ids;
		@Expose
		public String pic0;
		@Expose
		public String opus0;
		@Expose
		public String pic1;
		@Expose
		public String topic;
		@Expose
		public String groupid;
		@Expose
		public String pic2;
		@Expose
		public String autograph;
		@Expose
		public String roomId;
		@Expose
		public String realname;
		@Expose
		public String opus1;
		@Expose
		public String phone;
		@Expose
		public String cardid;
		@Expose
		public long focus;
		@Expose
		public long fans;
		@Expose
		public String uid;
		@Expose
		public String gender;
		@Expose
		public long lastupdatetime;
		@Expose
		public String createdtime;
	}
}
