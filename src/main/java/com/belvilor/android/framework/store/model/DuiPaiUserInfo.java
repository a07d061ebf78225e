package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A user as the server sends it, and the signed-in user the session keeps.
 * A session-id user (made at launch before any sign-in) has no uid.
 */
public class DuiPaiUserInfo implements Serializable {

	@Expose
	public String uid;
	@Expose
	public String nickName;
	@Expose
	public String picAddress;
	/** "man" or "lady" */
	@Expose
	public String gender;
	@Expose
	public String bindMobile;
	@Expose
	public String serialNo;
	/** "00" session id, "01" QQ, "02" WeChat, "03" Weibo, "MO" phone */
	@Expose
	public String source;
	@Expose
	public String sid;
	@Expose
	public String token;
	/** the IM signature */
	@Expose
	public String tlsSig;
	@Expose
	public String city;
	@Expose
	public String constellation;
	@Expose
	public String description;
	/** seconds */
	@Expose
	public long birthday;
	@Expose
	public long createTime;
	@Expose
	public long lastLoginTime;
	/** friend request: 1 sent, 2 agreed, 3 refused; 11, 12, 13 the same for a received one */
	@Expose
	public int applyStatus;
	@Expose
	public boolean isFriend;
	@Expose
	public boolean isFocus;
	@Expose
	public boolean inBlacklist;
	@Expose
	public boolean updateNotity;
	@Expose
	public boolean helper;
	@Expose
	public int winNum;
	@Expose
	public int loseNum;

	public boolean isSidUser() {
		return uid == null || uid.length() == 0;
	}
}
