/*
 * Holds one alarm record as plain strings: day, time, type, unit and room. It is Serializable, and
 * UptownAlarmData collects these records into its page list.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * One alarm of a building's monthly history.
 */
public class AccountAlarmData implements Serializable{
	/**
	 * Fixed so that a serialized copy stays readable as long as the fields keep their types.
	 */
	private static final long serialVersionUID = 1L;
	
	private String day;
	private String time;
	private String type;
	private String unitNumber;
	private String roomNumber;
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUnitNumber() {
		return unitNumber;
	}
	public void setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
	}
	public String getRoomNumber() {
		return roomNumber;
	}
	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}
}
