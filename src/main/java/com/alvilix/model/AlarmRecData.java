/*
 * Holds a Serializable record of one event, with text fields for id, time, node, type, info,
 * process, MAC and device, plus a read flag. Every text field starts null.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * One alarm or state record of the box, or one pushed message.
 */
public class AlarmRecData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String autoid;
	private String datetime;
	private String node;
	private String type;
	private String info;
	private String process;
	private String mac;
	private String device;
	/**
	 * Starts false, so a new record counts as unread until setIsread(true).
	 */
	private boolean isread;
	
	public String getAutoid() {
		return autoid;
	}
	public void setAutoid(String autoid) {
		this.autoid = autoid;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setProcess(String process) {
		this.process = process;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	/**
	 * Bean-style getter generated for a boolean field named isread.
	 */
	public boolean isIsread() {
		return isread;
	}
	public void setIsread(boolean isread) {
		this.isread = isread;
	}
}
