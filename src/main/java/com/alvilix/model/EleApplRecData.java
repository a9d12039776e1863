/*
 * Holds a Serializable record of one appliance entry: id, channel, type, name, power, sleeppower
 * and status, all as strings.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * One appliance on a line of the box: working and standby power in watts.
 */
public class EleApplRecData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String autoid;
	/**
	 * The line the appliance sits on, as text.
	 */
	private String channel;
	private String type;
	private String name;
	/**
	 * Both power values are strings, so a caller must parse them before adding or comparing.
	 */
	private String power;
	private String sleeppower;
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
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public String getSleeppower() {
		return sleeppower;
	}
	public void setSleeppower(String sleeppower) {
		this.sleeppower = sleeppower;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
