/*
 * Callback for swapping the camera AR path; GameView treats an empty path as a request to restore
 * the previous one.
 */
package com.belvilor.android.demo.game.tool;

public interface OnARChangeListener {
	void changeGameAR(String path);
}
