/*
 * Serializable Gson model of one IM group: its owner, name, member count, picture, end time, and
 * its join and forbid state with a message. The only constructor sets groupId and leaves every
 * other field at its default.
 */
package com.belvilor.android.demo.im.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImGroupInfo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public String ownerId;
	@Expose
	public long endTime;
	@Expose
	public String groupName;
	@Expose
	public String groupId;
	@Expose
	public int userNum;
	@Expose
	public String pic;
	@Expose
	public boolean join;
	@Expose
	public boolean forbid;
	@Expose
	public String forbidMsg;

	public ImGroupInfo(String groupId) {
		this.groupId = groupId;
	}
}
