/*
 * Face-action bit flags that combine with OR, as FaceActionAhAndBlink does; values start at bit 1,
 * leaving bit 0 unused.
 */
package com.belvilor.android.demo.game.tool;

public class BaseActionType {
	public static final int FaceActionNone = 0;
	public static final int FaceActionBlink = 1<<1;
	public static final int FaceActionAh = 1<<2;
	public static final int FaceActionAhAndBlink = FaceActionBlink | FaceActionAh;
	public static final int FaceActionYaw = 1<<3;
	public static final int FaceActionPitch = 1<<4;
	public static final int FaceActionJump = 1<<5;
}
