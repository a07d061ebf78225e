/*
 * Serialisable interaction message mapped by Gson via @Expose, carrying an id, a title, a wid,
 * comment text and a creation time.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InteractionMsg implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public String id;
    @Expose
	public String title;
    @Expose
    public String wid;
    @Expose
    public String content;//评论内容
    @Expose
    public String createTime;

}
