/*
 * Serializable match settings: a match flag, a selection mode, a URI, a room id, and a game id and
 * name.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CallCustomContent implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public boolean isMatch;
    @Expose
    public int selectMode;
    @Expose
    public String wsUri;
    @Expose
    public String roomId;
    @Expose
    public int gid;
    @Expose
    public String gameName;

}
