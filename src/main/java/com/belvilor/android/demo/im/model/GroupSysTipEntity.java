/*
 * Gson model for one group system notice: the users it concerns, its group, its type and its text.
 */
package com.belvilor.android.demo.im.model;

import com.google.gson.annotations.Expose;

public class GroupSysTipEntity {
    // 群系统提示id
    @Expose
    public String id;
    @Expose
    public String mainUid;
    @Expose
    public String uid;
    @Expose
    public String groupId;
    @Expose
    public String type;
    @Expose
    public String msg;
}
