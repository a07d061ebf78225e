/*
 * A single callback that receives an AR path as a string.
 */
package com.belvilor.android.demo.game.tool;

public interface OnReceiveARListener {
	public void receiverAr(String path);
}
