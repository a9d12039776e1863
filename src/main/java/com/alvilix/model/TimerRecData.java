/*
 * Holds a Serializable timer record with every field as a string. channel joins several lines with
 * commas, so a caller must split it to find each line.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * One timer of the box: its lines ("1,2"), weekdays, time and the on/off state it sets.
 */
public class TimerRecData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String autoid;
	private String channel;
	private String weekday;
	private String time;
	/**
	 * The on/off value the timer sets, kept as text.
	 */
	private String status;
	
	public String getAutoid() {
		return autoid;
	}
	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
