/*
 * Holds a Serializable 31-slot string array with integer min and max, filled one slot at a time
 * through setData.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * One chart's values by slot (hour 0-23, or day of the month less one, 0-30) with the lowest and
 * highest value. A slot outside that range is ignored; an empty slot stays null.
 */
public class ChartData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String[] datas = new String[31];
	private int min;
	private int max;
	
	/**
	 * Returns the live array, so writes made through it skip the range check in setData.
	 */
	public String[] getDatas() {
		return datas;
	}
	/**
	 * Example: setData(23, "5") stores slot 23, while setData(31, "5") and setData(-1, "5") change
	 * nothing.
	 */
	public void setData(int index, String data) {
		if (index >= 0 && index < datas.length) {
			datas[index] = data;
		}
	}
	public int getMin() {
		return min;
	}
	/**
	 * min and max are set by the caller and are not computed from the slots.
	 */
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
}
