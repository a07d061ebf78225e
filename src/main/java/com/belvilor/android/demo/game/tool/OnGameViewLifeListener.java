/*
 * Host lifecycle hooks; GameView's onResume and onPause resume and pause the cocos2d director.
 */
package com.belvilor.android.demo.game.tool;

public interface OnGameViewLifeListener {
	public void onCreate();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestory();
}
