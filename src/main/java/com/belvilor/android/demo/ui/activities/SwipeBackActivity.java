/*
 * Adds a swipe-back gesture to subclass activities through a SwipeBackHelper. onCreate builds the
 * helper and its layout and enables tracking from the left edge only, onPostCreate attaches the
 * helper to the activity, and findViewById falls back to the helper for views the normal lookup
 * misses.
 */
package com.belvilor.android.demo.ui.activities;

import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.belvilor.android.demo.ui.widget.dragback.SwipeBackLayout;

import unnamed.SwipeBackHelper;

public abstract class SwipeBackActivity extends BaseActivity {
	
	private SwipeBackHelper swipeBackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackHelper = new SwipeBackHelper(this);
		swipeBackHelper.createSwipeBackLayout();
		getSwipeBackLayout().setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackHelper.attachToActivity();
	}

	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		// The null check covers lookups made before onCreate has created the helper.
		if (view == null && swipeBackHelper != null)
			return swipeBackHelper.findViewById(id);
		return view;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackHelper.getSwipeBackLayout();
	}
}
