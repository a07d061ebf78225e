/*
 * A tag attached to a video, with its category, name and like state, mapped by Gson via @Expose;
 * equality and hashing use tagName only.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.StringUtil2;

/**
 * 印象
 */
public class Impression implements Serializable {
	private static final long serialVersionUID = -1227939717518142102L;

    public static final String TYPE_PURPLE = "1";
    public static final String TYPE_GREEN = "2";
    public static final String TYPE_BLUE = "3";
    public static final String TYPE_YELLOW = "4";


    public static final int STATUS_DEF=0;//默认
    public static final int STATUS_AGREE=1;//同意
    public static final int STATUS_REFUSE=2;//不同意


    @Expose
    public String tagCateId;
	@Expose
	public String tagName;//印象标签名
	@Expose
	public boolean isPraise;//true，1被点赞；false，0未被点赞
	@Expose
	public int upvoteNum;//点赞数

    @Override
    public boolean equals(Object o) {
        // Two impressions with the same tagName are equal even if their like counts differ, so
        // list lookups such as contains or remove match by name alone.
        return this == o || o instanceof Impression && (tagName == null ? ((Impression) o).tagName == null : tagName.equals(((Impression) o).tagName));
    }

    @Override
	public int hashCode() {
		int result = 17;
		// Same formula as ContactInfo: an empty tagName hashes to 527.
		result = 31 * result + (StringUtil2.isEmpty(tagName) ? 0 : tagName.hashCode());
		return result;
	}
}
