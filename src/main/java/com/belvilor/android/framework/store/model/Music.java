package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A piece of music. url is the local file once it has been fetched; playUrl is the server's.
 */
public class Music implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String musicId;
    @Expose
    public String title;
    @Expose
    public String singer;
    @Expose
    public String pic;
    @Expose
    public String url;
    @Expose
    public String playUrl;
    @Expose
    public long duration;
    @Expose
    public boolean isCollect;
    @Expose
    public int usageNum;

    public String mMusicTempUrl;

    public String getPlayUrl() {
        return playUrl;
    }
}
