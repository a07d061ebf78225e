/*
 * One page of private messages from Gson: the current and total page, an int hasMore flag and the
 * messages.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FbMessage;

import java.util.ArrayList;

import unnamed.GameDetailCallback;

/**
 * 
 * 私信列表
 * 
 */
public class FbMessageContent extends GameDetailCallback {

    @Expose
    public int currentPage;
    @Expose
    public int hasMore;
    @Expose
    public int totalPage;
    @Expose
    public ArrayList<FbMessage> datas;

}
