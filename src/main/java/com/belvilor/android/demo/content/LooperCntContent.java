/*
 * Poll response with success, a refersh flag, a message, the next poll interval as a long, trend
 * and IM counts, and a logout tip.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import unnamed.GameDetailCallback;

public class LooperCntContent extends GameDetailCallback {

    @Expose
    public boolean success;
    @Expose
    public boolean refersh;
    @Expose
    public String msg;
    @Expose
    public long nextPollInterval;
    @Expose
    public int trendsCnt;
    @Expose
    public int imCnt;
    @Expose
    public String forceLogoutTip;

}
