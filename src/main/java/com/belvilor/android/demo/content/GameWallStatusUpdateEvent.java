/*
 * Event pairing a game id with whether that game is on the game wall. The constructor sets both
 * values, and the setters can change either one later.
 */
package com.belvilor.android.demo.content;

public class GameWallStatusUpdateEvent {

	private int gid;
	private boolean onGameWall;

	public GameWallStatusUpdateEvent(int gid, boolean onGameWall) {
		this.gid = gid;
		this.onGameWall = onGameWall;
	}
	
	public int getGid() {
		return gid;
	}
	
	public void setGid(int gid) {
        this.gid = gid;
    }
	
    public void setOnGameWall(boolean onGameWall) {
        this.onGameWall = onGameWall;
    }
	
	public boolean isOnGameWall() {
		return onGameWall;
	}
}
