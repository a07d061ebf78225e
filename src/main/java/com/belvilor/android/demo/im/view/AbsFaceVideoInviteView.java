package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ChatMessageAdapter;

/**
 * Base of the rows of a face-video invitation: the video's cover and its "合拍" button.
 */
public abstract class AbsFaceVideoInviteView extends AbsFaceVideoView {

	public TextView addFaceVideoBtn;
	public TextView addFaceVideoButton;

	public AbsFaceVideoInviteView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
	}

	public AbsFaceVideoInviteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsFaceVideoInviteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
