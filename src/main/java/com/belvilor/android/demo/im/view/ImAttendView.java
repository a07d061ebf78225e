/*
 * Banner with one button that sends a friend application for the user given to setFriendInfo. Each
 * constructor inflates the same layout and wires the button to this view's click handler. Once the
 * application succeeds, the view marks the user as applied and hides itself.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.FriendManager;
import unnamed.ToastUtil;

public class ImAttendView extends RelativeLayout implements View.OnClickListener {

	private TextView attendButton;
	/**
	 * Set through setFriendInfo; while it is null, button taps do nothing.
	 */
	private DuiPaiUserInfo friendInfo;
	
	public ImAttendView(Context context) {
		super(context);
		inflate(getContext(), R.layout.include_im_attend_view, this);
		attendButton = (TextView) this.findViewById(R.id.btn_attend);
		attendButton.setOnClickListener(this);
	}

	public ImAttendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.include_im_attend_view, this);
		attendButton = (TextView) this.findViewById(R.id.btn_attend);
		attendButton.setOnClickListener(this);
	}

	public ImAttendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.include_im_attend_view, this);
		attendButton = (TextView) this.findViewById(R.id.btn_attend);
		attendButton.setOnClickListener(this);
	}
	
	public void setFriendInfo(DuiPaiUserInfo userInfo) {
		this.friendInfo = userInfo;
	}

	@Override
	public void onClick(View v) {
		if (v == attendButton) {
			if (friendInfo != null) {
				// "chat" is passed to FriendManager as the second argument of applyFriend.
				new FriendManager(getContext()).applyFriend(friendInfo, "chat", new FriendManager.ActionCallback() {
					@Override
					public void onDone() {
						// The status is written onto the object given to setFriendInfo, so the
						// caller's copy also shows the pending application, and GONE removes the
						// banner from layout.
						friendInfo.applyStatus = 1;
						ToastUtil.showToast("已申请，等待对方通过");
						ImAttendView.this.setVisibility(View.GONE);
					}
					});
			}
		}
	}
	
}
