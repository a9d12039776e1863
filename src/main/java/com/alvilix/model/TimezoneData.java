/*
 * Serializable bean describing one timezone by id, name, offset and description, along with a
 * date-time string. All five values are plain strings with getters and setters. The offset is
 * never parsed, and no code here ties the date-time to the offset.
 */
package com.alvilix.model;

import java.io.Serializable;

public class TimezoneData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String timezone_Id;
	private String timezone_Name;
	private String timezone_Offset;
	private String timezone_Description;
	private String dateTime;
	

	public String getTimezone_Id() {
		return timezone_Id;
	}
	public void setTimezone_Id(String timezone_Id) {
		this.timezone_Id = timezone_Id;
	}
	public String getTimezone_Name() {
		return timezone_Name;
	}
	public void setTimezone_Name(String timezone_Name) {
		this.timezone_Name = timezone_Name;
	}
	public String getTimezone_Offset() {
		return timezone_Offset;
	}
	public void setTimezone_Offset(String timezone_Offset) {
		this.timezone_Offset = timezone_Offset;
	}
	public String getTimezone_Description() {
		return timezone_Description;
	}
	public void setTimezone_Description(String timezone_Description) {
		this.timezone_Description = timezone_Description;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
