/*
 * Response payload carrying either one group's info or a list of groups, both mapped by Gson.
 */
package com.belvilor.android.demo.im.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.im.model.ImGroupInfo;

import java.util.List;

import unnamed.GameDetailCallback;

public class ImGroupContent extends GameDetailCallback {
	@Expose
	public ImGroupInfo groupInfo;
	@Expose
	public List<ImGroupInfo> groupInfos;
}
