package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll picker: the middle line is the selected item; dragging moves the list and the
 * item nearest the middle is picked on release.
 */
public class PickerView extends View {

	public interface PickerListener {
		void onItemSelected(String text);
	}

	/** While true the list wraps around at both ends. */
	public static boolean pickerEnabled = true;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> data = new ArrayList<>();
	private int selected;
	private float moveY;
	private float lastY;
	private PickerListener listener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(PickerListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> list) {
		data.clear();
		data.addAll(list);
		selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
		invalidate();
	}

	public void setSelected(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			invalidate();
		}
	}

	public void setSelected(String text) {
		setSelected(data.indexOf(text));
	}

	public String getCurrentText() {
		return data.isEmpty() ? null : data.get(selected);
	}

	private float lineHeight() {
		return Math.max(1, getHeight() / 5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				moveY += event.getY() - lastY;
				lastY = event.getY();
				int steps = (int) (moveY / lineHeight());
				if (steps != 0) {
					moveBy(-steps);
					moveY -= steps * lineHeight();
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				moveY = 0;
				invalidate();
				if (listener != null && !data.isEmpty()) {
					listener.onItemSelected(data.get(selected));
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveBy(int steps) {
		int n = data.size();
		if (n == 0) {
			return;
		}
		int target = selected + steps;
		selected = pickerEnabled ? ((target % n) + n) % n : Math.max(0, Math.min(n - 1, target));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = data.size();
		float lh = lineHeight();
		float cy = getHeight() / 2f + moveY;
		for (int i = -2; i <= 2; i++) {
			int index = selected + i;
			if (pickerEnabled && n > 0) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			paint.setTextSize(i == 0 ? lh * 0.6f : lh * 0.45f);
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(data.get(index), getWidth() / 2f, cy + i * lh + paint.getTextSize() / 3, paint);
		}
	}
}
