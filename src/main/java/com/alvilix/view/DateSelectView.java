/*
 * Horizontal layout holding one cyclic wheel of days 1 to 31. The constructor preselects a given
 * day, and getDate reads the wheel back, found by its id 100, as a day-of-month string.
 */
package com.alvilix.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.alvilix.adapter.NumericWheelAdapter;

/**
 * 用于选择每月的日期（1-31）
 * 
 */
public class DateSelectView extends LinearLayout {
	
	public DateSelectView(Context context, String date) {
		super(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		this.setOrientation(LinearLayout.HORIZONTAL);

		initView(context, date);
	}

	private void initView(Context context, String date) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; 
		// Integer division happens first, so a 1920-pixel-high screen gives 19 * 4 = 76.
		int textSize = (height/100) * 4;
		
		WheelView day = new WheelView(context);
		day.setId(100);
		day.TEXT_SIZE = textSize;
		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setCyclic(true);
		day.setCurrentItem(0);
		
		if (date != null && date.length() > 0) {
			// Converts to a zero-based index, and a non-numeric string throws here. "31" gives 30
			// and is selected, while "32" or "0" is ignored, leaving day 1.
			int number = Integer.valueOf(date) - 1;
			if (number > 0 && number < 31) {
				day.setCurrentItem(number);
			}
		}
		
		this.addView(day, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	}
	
	public String getDate() {
		WheelView day = (WheelView) findViewById(100);
		int date = day.getCurrentItem() + 1;
		return date + "";
	}
}
