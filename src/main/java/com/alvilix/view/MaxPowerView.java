/*
 * Row of count cyclic digit wheels, 0 to 9, for entering a maximum power value. The constructor
 * fills the digits of an initial string right-aligned, and getMaxPower reads them back left to
 * right as a string.
 */
package com.alvilix.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.alvilix.adapter.NumericWheelAdapter;

/**
 * 用于选择最大用电
 * 
 */
public class MaxPowerView extends LinearLayout {
	
	/**
	 * Wheel count; wheel i has id 100 + i, which getMaxPower uses to find it.
	 */
	private int count = 0;

	public MaxPowerView(Context context, int count, String power) {
		super(context);
		this.count = count;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		initView(context, count, power);
	}

	private void initView(Context context, int count, String power) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; 
		int textSize = (height/100) * 4;
		
		if (power == null) {
			power = "";
		}
		
		// Example: count 5 with "230" starts at wheel 2, giving 0 0 2 3 0. A string longer than
		// count never matches i, so nothing is filled.
		int position = count - power.length();
		int row = 0;
		for (int i = 0; i < count; i++) {
			WheelView wheelView = new WheelView(context);
			wheelView.setId(i + 100);
			wheelView.TEXT_SIZE = textSize;
			wheelView.setAdapter(new NumericWheelAdapter(0, 9));
			wheelView.setCyclic(true);
			wheelView.setCurrentItem(0);
			this.addView(wheelView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			
			// 数值右对齐：从第 count - power.length() 个滚轮开始依次填入各位数字
			if (position == i) {
				if (row < power.length()) {
					String _number = String.valueOf(power.charAt(row));
					// A non-digit character throws here; a 0 digit keeps the wheel's default of 0.
					int number = Integer.valueOf(_number);
					if (number > 0 && number < 10) {
						wheelView.setCurrentItem(number);
					}
				}
				row ++;
				position ++;
			} 
		}
	}

	public String getMaxPower() {
		String power = "";
		for (int i = 0; i < count; i++) {
			WheelView wheelView = (WheelView) findViewById(i + 100);
			int number = wheelView.getCurrentItem();
			// Drops leading zeros, so 0 0 2 3 0 reads as "230", and all zeros give an empty
			// string.
			if (number > 0 || power.length() > 0) {
				power += number;
			}
		}
		return power;
	}
}
