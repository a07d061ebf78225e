/*
 * Holds one page of search results parsed by Gson: result cards, the total count, a paging
 * position, topic tabs and corrected queries. Every field carries @Expose, so it is still mapped
 * when Gson skips fields without that annotation.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameDetailCallback;

public class SearchContent extends GameDetailCallback {

	/**
	 * 总数量
	 */
	@Expose
	public int total;
	/**
	 * 位置flag
	 */
	@Expose
	public int last_pos;
	/**
	 * 搜索结果list
	 */
	@Expose
	public List<CardContent.Card> sr;
	/**
	 * 搜-话题结果list
	 */
	@Expose
	public ArrayList<String> topictabs;
	
	/**
	 * 搜索修正的结果
	 */
	@Expose
	public ArrayList<String> corrects;
	
}
