/*
 * Gson result holding success and message, level, available amount, wid, before, bankId and an
 * ImExtUserInfo record.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.im.model.ImExtUserInfo;

import unnamed.GameDetailCallback;

public class ResultInfoContent extends GameDetailCallback {
    @Expose
    public boolean success;
    @Expose
    public String msg;
    @Expose
    public int level;
    @Expose
    public int availableAmount;
    @Expose
    public String wid;
    @Expose
    public ImExtUserInfo imMsg;
    @Expose
    public String before;
    @Expose
    public String bankId;
}
