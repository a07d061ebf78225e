/*
 * Provides a header bar with a search-user entry and an add-friend button. All three constructors
 * run the same sequence: inflate the header layout into this view, look up both widgets, and
 * register this view as their click listener. onClick tells the two apart by identity and starts
 * the matching activity. Only the search path carries the refer value set through setRefer.
 */
package com.belvilor.android.demo.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.AddFriendsActivity;
import com.belvilor.android.demo.ui.activities.SearchFriendsActivity;

public class ImSearchView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Passed on to the search screen. It stays null unless setRefer is called before the user
	 * taps.
	 */
	private String refer;

	private TextView searchUserView;
	private ImageButton addFriendButton;

	public ImSearchView(Context context) {
		super(context);
		// The static View.inflate is called through the instance and attaches the layout to this
		// view. Any change here must be repeated in the other two constructors.
		this.inflate(getContext(), R.layout.include_im_search_header_view, this);
		searchUserView = (TextView) findViewById(R.id.tv_search_user);
		addFriendButton = (ImageButton) findViewById(R.id.btn_add_friend);

		searchUserView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
	}

	public ImSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflate(getContext(), R.layout.include_im_search_header_view, this);
		searchUserView = (TextView) findViewById(R.id.tv_search_user);
		addFriendButton = (ImageButton) findViewById(R.id.btn_add_friend);

		searchUserView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
	}

	public ImSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.inflate(getContext(), R.layout.include_im_search_header_view, this);
		searchUserView = (TextView) findViewById(R.id.tv_search_user);
		addFriendButton = (ImageButton) findViewById(R.id.btn_add_friend);

		searchUserView.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	@Override
	public void onClick(View v) {
		if (v == this.searchUserView) {
			// The cast requires the context to be an Activity.
			SearchFriendsActivity.start((Activity)getContext(), refer);
		} else if (v == this.addFriendButton) {
			// The add-friend screen gets only the context and no refer.
			AddFriendsActivity.start(getContext());
		}
	}
}
