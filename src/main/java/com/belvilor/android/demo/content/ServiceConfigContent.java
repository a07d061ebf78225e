/*
 * Carries a service configuration reply: a share link, a success flag and a flag that asks for a
 * mobile number to be bound.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import unnamed.GameDetailCallback;

public class ServiceConfigContent extends GameDetailCallback {

	@Expose
	public String share_url;

	@Expose
	public boolean success;
	
	@Expose
	public boolean compelBindMobile;
}
