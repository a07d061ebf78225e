/*
 * Inflates a footer layout whose add-friend text opens AddFriendsActivity with this view's
 * context; hideDescription hides its tv_des text.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;

public class MsgFootView  extends LinearLayout{

	private TextView addFriendView;
	public MsgFootView(Context context) {
		super(context);
		initViews();
	}

	public MsgFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MsgFootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Every constructor ends here, so the layout and click handler are set up however the view is
	 * created.
	 */
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.layer_msg_foot_view, this);
		addFriendView = (TextView) findViewById(R.id.tv_add_friend);
		addFriendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddFriendsActivity.start(getContext());
			}
		});
	}
	
	public void hideDescription() {
		// Hiding is permanent for this instance; nothing here shows it again.
		findViewById(R.id.tv_des).setVisibility(View.GONE);
	}
}
