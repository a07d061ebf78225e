/*
 * A HorizontalScrollView that sends its scroll state and every scroll offset change as messages to
 * a Handler set through setHandler, and can cap how far right it scrolls. Touches send TOUCH_DOWN
 * or DRAGGING. On release, scrollChecker polls every 100 ms, sending SETTLING while scrollX still
 * moves and IDLE once it stops. The state constants and MSG_SCROLL_CHANGED share the message what
 * field, so their values must stay distinct. With no handler set, no messages are sent.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.belvilor.android.demo.WaquApplication;

import unnamed.DensityUtils;

/**
 * 具有状态回调监听的HorizontalScrollView
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;
	public static final int STATE_TOUCH_DOWN = 3;
	/**
	 * Sent with a bundle holding x, y, oldX and oldY.
	 */
	public static final int MSG_SCROLL_CHANGED = 4;
	private int scrollState = STATE_IDLE;
	private Handler handler;
	private int lastScrollX;
	private int maxRightEdge;

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动空间的最大右边缘
	 * @param maxRightEdge
     */
	public void setMaxRightEdge(int maxRightEdge){
		this.maxRightEdge = maxRightEdge;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// A non-zero maxRightEdge caps scrolling at the edge minus the screen width, but not below 0. For example,
		// an edge of 2000 on a 1080-wide screen caps scrollX at 920; 0 disables the cap.
		if(scrollX>maxRightEdge-DensityUtils.getScreenWidth(WaquApplication.getInstance()) && maxRightEdge != 0){
			scrollX = Math.max(0, maxRightEdge-DensityUtils.getScreenWidth(WaquApplication.getInstance()));
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (handler != null) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.what = MSG_SCROLL_CHANGED;
			bundle.putInt("x", l);
			bundle.putInt("y", t);
			bundle.putInt("oldX", oldl);
			bundle.putInt("oldY", oldt);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}


	private Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			if (handler != null) {
				int scrollX = getScrollX();
				if (scrollX == lastScrollX) {
					scrollState = STATE_IDLE;
					// Released at scrollX 300 with lastScrollX 300 from the previous poll, this
					// sends IDLE at once; at 300 after 0 it sends SETTLING, stores 300 and checks
					// again 100 ms later.
					handler.sendEmptyMessage(scrollState);
					handler.removeCallbacks(this);
				}else {
					scrollState = STATE_SETTLING;
					handler.sendEmptyMessage(scrollState);
					lastScrollX = getScrollX();
					handler.postDelayed(this, 100);
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handler == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		// ACTION_DOWN has no break, so a down event sends TOUCH_DOWN, then DRAGGING, and cancels
		// any pending settle check.
		case MotionEvent.ACTION_DOWN:
			scrollState = STATE_TOUCH_DOWN;
			handler.sendEmptyMessage(scrollState);
		case MotionEvent.ACTION_MOVE:
			scrollState = STATE_DRAGGING;
			handler.sendEmptyMessage(scrollState);
			// Removing the checker stops a settle poll left over from an earlier release once the
			// user touches again.
			handler.removeCallbacks(scrollChecker);
			break;
		case MotionEvent.ACTION_UP:
			// Posted rather than run directly, so the first check comes after the release has been
			// handled.
			handler.post(scrollChecker);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
