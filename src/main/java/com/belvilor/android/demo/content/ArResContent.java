/*
 * Gson response with a success flag, a message, AR resources and their tabs, plus three string
 * keys: hot, history and empty.
 */
package com.belvilor.android.demo.content;

import com.android.duipai.presenter.store.model.ArRes;
import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class ArResContent extends GameDetailCallback {

	public static String HOT = "hot";//热门
	public static String HISTORY = "lishi";//历史记录
	public static String EMPTY = "empty";//暂无资源

	@Expose
    public boolean success;
	@Expose
	public String msg;
	@Expose
	public List<ArRes> dataList;
	@Expose
	public List<ArTab> tabs;

	/**
	 * Static nested, so a tab can be created without an enclosing ArResContent; each tab has two
	 * image fields, a name and an id.
	 */
	public static class ArTab {
		@Expose
		public String norPic;
		@Expose
		public String selPic;
		@Expose
		public String name;
		@Expose
		public String tabId;
	}
}
