package com.belvilor.android.demo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.TimeSelectorDayPicker;
import unnamed.TimeSelectorMonthPicker;
import unnamed.TimeSelectorYearPicker;

/**
 * Date picker made of three PickerViews: year, month, day.
 */
public class TimeSelector extends LinearLayout {

	public interface OnTimeChangeListener {
		void onTimeChanged(Date date);
	}

	private static final int FIRST_YEAR = 1900;

	private final PickerView yearPicker;
	private final PickerView monthPicker;
	private final PickerView dayPicker;
	private final Calendar calendar = Calendar.getInstance();
	private OnTimeChangeListener listener;

	public TimeSelector(Context context) {
		this(context, null);
	}

	public TimeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		yearPicker = addPicker(context);
		monthPicker = addPicker(context);
		dayPicker = addPicker(context);
		yearPicker.setOnSelectListener(TimeSelectorYearPicker.create(this));
		monthPicker.setOnSelectListener(TimeSelectorMonthPicker.create(this));
		dayPicker.setOnSelectListener(TimeSelectorDayPicker.create(this));
		yearPicker.setData(range(FIRST_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
		monthPicker.setData(range(1, 12));
		setSelectedCalender(calendar.getTimeInMillis());
	}

	private PickerView addPicker(Context context) {
		PickerView picker = new PickerView(context);
		addView(picker, new LayoutParams(0, -1, 1f));
		return picker;
	}

	private static List<String> range(int from, int to) {
		List<String> list = new ArrayList<>();
		for (int i = from; i <= to; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		this.listener = listener;
	}

	public void setSelectedCalender(long timeMillis) {
		calendar.setTimeInMillis(timeMillis);
		refresh();
	}

	private void refresh() {
		yearPicker.setSelected(String.valueOf(calendar.get(Calendar.YEAR)));
		monthPicker.setSelected(calendar.get(Calendar.MONTH));
		dayPicker.setData(range(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		dayPicker.setSelected(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private void set(int field, String text) {
		int value = Integer.parseInt(text);
		if (field == Calendar.MONTH) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, value - 1);
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else if (field == Calendar.YEAR) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, value);
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else {
			calendar.set(field, value);
		}
		refresh();
		if (listener != null) {
			listener.onTimeChanged(calendar.getTime());
		}
	}

	public static void onYearPicked(TimeSelector selector, String text) {
		selector.set(Calendar.YEAR, text);
	}

	public static void onMonthPicked(TimeSelector selector, String text) {
		selector.set(Calendar.MONTH, text);
	}

	public static void onDayPicked(TimeSelector selector, String text) {
		selector.set(Calendar.DAY_OF_MONTH, text);
	}
}
