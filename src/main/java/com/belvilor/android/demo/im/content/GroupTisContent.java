/*
 * Response payload holding a list of group system notices and a lastPos integer, both mapped by
 * Gson.
 */
package com.belvilor.android.demo.im.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.im.model.GroupSysTipEntity;

import java.util.List;

import unnamed.GameDetailCallback;

public class GroupTisContent extends GameDetailCallback {
	@Expose
	public int lastPos;
	@Expose
	public List<GroupSysTipEntity> groupNotices;
}
