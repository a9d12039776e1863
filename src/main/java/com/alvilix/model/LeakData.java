/*
 * Holds a Serializable settings bean for the leak self-test. The automatic test's day, hour and
 * minutes are separate strings that the caller combines. Neither the automatic test's last run
 * (datetime) nor the manual test's (manualDate) is checked here.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * The leak self-test settings: the automatic test's state, day, hour and minutes and its last run, and the
 * manual test's state and last run.
 */
public class LeakData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both switches start false, so a new object reads as both tests off.
	 */
	private boolean state;
	private String date;
	/**
	 * Not validated here: any text, including an out-of-range hour, is stored as given.
	 */
	private String hour;
	private String minutes;
	private String datetime;
	private boolean manualState;
	private String manualDate;
	
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMinutes() {
		return minutes;
	}
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public boolean isManualState() {
		return manualState;
	}
	public void setManualState(boolean manualState) {
		this.manualState = manualState;
	}
	public String getManualDate() {
		return manualDate;
	}
	public void setManualDate(String manualDate) {
		this.manualDate = manualDate;
	}
}
