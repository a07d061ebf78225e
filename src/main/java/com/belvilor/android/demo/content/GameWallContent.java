/*
 * Gson response when entering a game: success and message, the game id, users and a target user,
 * game server info, and the next poll interval.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.List;

import unnamed.GameDetailCallback;

/**
 * 
 * 进入游戏返回的内容
 * 
 */
public class GameWallContent extends GameDetailCallback {

    @Expose
    public boolean success;
    @Expose
    public String msg;
    @Expose
    public int gid;
    @Expose
    public List<DuiPaiUserInfo> users;
    @Expose
    public DuiPaiUserInfo targetUser;
    @Expose
    public GameRoomInfo gameServerInfo;
    @Expose
    public int nextPollInterval;
}
