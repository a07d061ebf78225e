/*
 * A single callback, onPhoneCome, with no parameters or result.
 */
package com.belvilor.android.demo.game.tool;

public interface onPhoneComeListener {
	void onPhoneCome();
	
}
