/*
 * Holds a plain pair of strings. count is kept as text, so a caller must parse it before doing
 * arithmetic.
 */
package com.alvilix.model;

/**
 * A day's header in the alarm list: the date and the number of alarms on it.
 */
public class AlarmHeaderData{
	private String date;
	private String count;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
