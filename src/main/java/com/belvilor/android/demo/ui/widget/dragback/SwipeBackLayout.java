package com.belvilor.android.demo.ui.widget.dragback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content; dragging the content from the left edge past a third of the
 * width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	private Activity activity;
	private View content;
	private final ViewDragHelper dragHelper;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(0, Math.min(left, getWidth()));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getWidth();
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				int left = child.getLeft() > getWidth() / 3 || xvel > 0 ? getWidth() : 0;
				dragHelper.settleCapturedViewAt(left, 0);
				invalidate();
			}

			@Override
			public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
				if (left >= getWidth() && activity != null && !activity.isFinishing()) {
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			}
		});
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/** Edges a drag may start from (ViewDragHelper.EDGE_* flags; 1 is the left edge). */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}
}
