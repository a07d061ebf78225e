/*
 * Pairs a type string with an IM room info object; neither field carries @Expose.
 */
package com.belvilor.android.demo.game.content;

import com.belvilor.android.demo.game.model.ImRoomInfo;

import unnamed.GameDetailCallback;

public class ImRoomInfoContent extends GameDetailCallback{

	public String type;
	
	public ImRoomInfo roomInfo;
}
