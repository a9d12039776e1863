/*
 * Drives the year, month, day, hour and minute wheels of a time picker and reads the chosen value
 * back as text. Each wheel's item index maps to its value by a fixed offset: year index plus
 * START_YEAR, month index as the 0-based Calendar month, day index plus one, and hour and minute
 * as is. initDateTimePicker must run once, after screenheight is set. Without a date only the hour
 * and minute wheels are shown and read.
 */
package com.alvilix.common;

import android.view.View;

import com.alvilix.activity.R;
import com.alvilix.adapter.NumericWheelAdapter;
import com.alvilix.adapter.OnWheelChangedListener;
import com.alvilix.view.WheelView;

import java.util.Calendar;

/**
 * 时间选择：R.layout.timepicker 中的年、月、日、时、分滚轮。
 * 不带日期时只显示时、分。
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	/** 屏幕高度，用于计算滚轮文字大小，须在 initDateTimePicker 之前设置 */
	public int screenheight;

	private boolean hasSelectTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	/**
	 * month is 0-based, as in Calendar. Without a date the first three values are ignored.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// Three units per hundred pixels of height, never below 12. A height of 1920 gives 19 * 3
		// = 57; an unset height of 0 gives 12.
		int textSize = Math.max((screenheight / 100) * 3, 12);
		WheelView[] wheels = { wv_year, wv_month, wv_day, wv_hours, wv_mins };
		for (WheelView wheel : wheels) {
			wheel.TEXT_SIZE = textSize;
		}
		if (hasSelectTime) {
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
			// year must lie in START_YEAR..END_YEAR, since the index is year - START_YEAR.
			wv_year.setCurrentItem(year - START_YEAR);
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setCyclic(true);
			wv_month.setCurrentItem(month);
			wv_day.setCyclic(true);
			// The day adapter must exist before its current item is set, so updateDays runs first.
			updateDays();
			wv_day.setCurrentItem(day - 1);
			// The number of days follows the chosen year and month.
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			};
			wv_year.addChangingListener(listener);
			wv_month.addChangingListener(listener);
		} else {
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
		}
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(h);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time so only the chosen year and month count. February of a
		// leap year gives 29 days.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * "yyyy-MM-dd HH:mm" with a date, otherwise "HH:mm".
	 */
	public String getTime() {
		String time = getHour() + ":" + getMins();
		if (hasSelectTime) {
			// Month and day indexes are 0-based, hence the + 1: month index 4 and day index 6 give
			// "-05-07".
			time = (START_YEAR + wv_year.getCurrentItem()) + "-" + pad(wv_month.getCurrentItem() + 1) + "-"
					+ pad(wv_day.getCurrentItem() + 1) + " " + time;
		}
		return time;
	}

	public String getHour() {
		return pad(wv_hours.getCurrentItem());
	}

	public String getMins() {
		return pad(wv_mins.getCurrentItem());
	}

	/**
	 * Adds a leading zero below 10, so 5 gives "05".
	 */
	private static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
