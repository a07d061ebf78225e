package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One feedback conversation as the feedback server lists it.
 */
public class FbMessageSession implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String sessId;
    @Expose
    public long messageId;
    @Expose
    public int type;
    @Expose
    public long createTime;
    @Expose
    public String message;
    @Expose
    public String selectedPresets;
    @Expose
    public int newCount;
}
