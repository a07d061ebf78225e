package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One message of a feedback conversation.
 */
public class FbMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public long createTime;
    @Expose
    public String message;
    @Expose
    public int owner;
}
