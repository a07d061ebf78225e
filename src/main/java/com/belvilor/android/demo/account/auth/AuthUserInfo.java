package com.belvilor.android.demo.account.auth;

import java.io.Serializable;

/**
 * 第三方认证得到的用户信息，type: 01 QQ, 02 微信, 03 新浪微博
 */
public class AuthUserInfo implements Serializable {
	public String type;
	public String openId;
	public String nickName;
	public String logo;
	public String accessToken;
	public String refreshToken;
	public String unionId;
	public long expires;
	public String gender;

	public AuthUserInfo(String type, String openId, String nickName, String logo, String accessToken,
			String refreshToken, String unionId, long expires, String gender) {
		this.type = type;
		this.openId = openId;
		this.nickName = nickName;
		this.logo = logo;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.unionId = unionId;
		this.expires = expires;
		this.gender = gender;
	}
}
