/*
 * Integer codes for face actions, numbered from 0 with no gaps up to 45. Codes 1–14 are single
 * actions and the rest combine them.
 */
package com.belvilor.android.demo.game.tool;

public class FaceActionType {
    //无动作
	public static final int FaceActionNone = 0;
	//左眼眨眼
	public static final int FaceActionLeftBlink = 1;
	//右眼眨眼
	public static final int FaceActionRightBlink = 2;
	/**
	 * 3 and 4 are base actions that the later combined codes build on.
	 */
	public static final int FaceActionJump = 3;
	public static final int FaceActionAh = 4;
	//抬头
	public static final int FaceActionRise = 5;
	//低头
	public static final int FaceActionLower = 6;
	//左转头
	public static final int FaceActionLeftFace = 7;
	//右转头
	public static final int FaceActionRightFace = 8;
	public static final int FaceActionLeftCocked = 9;
	public static final int FaceActionRightCocked = 10;
	//左上
	public static final int FaceActionLeftUp = 11;
	//左下
	public static final int FaceActionLeftDown = 12;
	//右上
	public static final int FaceActionRightUp = 13;
	//右下
	public static final int FaceActionRightDown = 14;
	/**
	 * 15–25 pair an action with Blink.
	 */
	public static final int FaceActionLEFTAhAndBlink = 15;
	public static final int FaceActionRIGHTAhAndBlink = 16;
	//低头眨眼
	public static final int FaceActionLowerAndBlink = 17;
	//向左和眨眼
	public static final int FaceActionLeftFaceAndBlink = 18;
	//右转眨眼
	public static final int FaceActionRightFaceAndBlink = 19;
	/**
	 * Cocked variants use the same pairing as the other directions, left before right.
	 */
	public static final int FaceActionLeftCockedAndBlink = 20;
	public static final int FaceActionRightCockedAndBlink = 21;
	//左上眨眼
	public static final int FaceActionLeftUpAndBlink = 22;
	//左下眨眼
	public static final int FaceActionLeftDownAndBlink = 23;
	//右上眨眼
	public static final int FaceActionRightUpAndBlink = 24;
	//右下眨眼
	public static final int FaceActionRightDownAndBlink = 25;
	//下跳
	public static final int FaceActionDownAndJump = 26;
	//左转跳
	public static final int FaceActionLeftFaceAndJump = 27;
	//右转跳
	public static final int FaceActionRightFaceAndJump = 28;
	/**
	 * 26–32 pair an action with Jump.
	 */
	public static final int FaceActionLeftCockedAndJump = 29;
	public static final int FaceActionRightCockedAndJump = 30;
	//左下跳
	public static final int FaceActionLeftDownAndJump = 31;
	//右下跳
	public static final int FaceActionRightDownAndJump = 32;
	/**
	 * 33–39 pair an action with Ah.
	 */
	public static final int FaceActionRiseAndAh = 33;
	public static final int FaceActionLeftFaceAndAh = 34;
	public static final int FaceActionRightFaceAndAh = 35;
	public static final int FaceActionLeftUpAndAh = 36;
	public static final int FaceActionRightUpAndAh = 37;
	public static final int FaceActionLeftCockedAndAh = 38;
	public static final int FaceActionRightCockedAndAh = 39;
	/**
	 * 40–45 combine a direction with both Ah and Blink, left codes before right.
	 */
	public static final int FaceActionLeftFaceAndAhAndBlink = 40;
	public static final int FaceActionLeftUpAndAhAndBlink = 41;
	public static final int FaceActionLeftCockedAndAhAndBlink = 42;
	public static final int FaceActionRightFaceAndAhAndBlink = 43;
	public static final int FaceActionRightUpAndAhAndBlink = 44;
	public static final int FaceActionRightCockedAndAhAndBlink = 45;
}
