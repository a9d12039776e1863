/*
 * Holds a Serializable record that pairs an occupant's name, phone, device, building, unit and
 * room with the AlarmRecData for the alarm. The nested AlarmRecData must also be Serializable for
 * this object to serialize, and it is.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * One alarm of the compound with the occupant's contact and address.
 */
public class AccountInforData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String phone;
	private String device;
	private String buildNumber;
	private String unitNumber;
	private String roomNumber;
	/**
	 * The setter stores the reference it is given, so changes made through either holder show up
	 * in both.
	 */
	private AlarmRecData alarmData;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getBuildNumber() {
		return buildNumber;
	}
	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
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
	public AlarmRecData getAlarmData() {
		return alarmData;
	}
	public void setAlarmData(AlarmRecData alarmData) {
		this.alarmData = alarmData;
	}
}
