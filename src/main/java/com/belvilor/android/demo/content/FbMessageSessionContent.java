/*
 * One page of message sessions from Gson: the current and total page, an int hasMore flag and the
 * sessions.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FbMessageSession;

import java.util.ArrayList;

import unnamed.GameDetailCallback;

/**
 * 
 * 会话列表
 * 
 */
public class FbMessageSessionContent extends GameDetailCallback {

    @Expose
    public int currentPage;
    @Expose
    public int hasMore;
    @Expose
    public int totalPage;
    @Expose
    public ArrayList<FbMessageSession> datas;

}
