/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvilor.android.demo.game.tool;

public class GameActionType {

}
