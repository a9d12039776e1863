/*
 * Holds a Serializable bean for one box: loginId and passwork, name, city, LAN ip and port, ssID,
 * last failure message, login and online flags, and an integer _id. Every text field starts null,
 * both flags start false and _id starts 0, so a fresh object reads as not logged in and offline.
 */
package com.alvilix.model;

import java.io.Serializable;

/**
 * A box: its login id and password, name, city, LAN address, and the state of its login. Saved serialized as the
 * last login (Tooles.saveLoginData) and passed between screens.
 */
public class DeviceData implements Serializable{
	/**
	 * Changing this value makes older saved copies fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String loginId;
	private String passwork;
	private String name;
	private String city;
	private String ip;
	/**
	 * Kept as text rather than a number, like ip.
	 */
	private String port;
	/**
	 * Holds the reason for the last failed login, shown alongside the login flag.
	 */
	private String failMessage;
	private String ssID;
	private boolean login;
	private boolean online;
	/**
	 * Stays 0 until set_id is called.
	 */
	private int _id;
	
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getPasswork() {
		return passwork;
	}
	public void setPasswork(String passwork) {
		this.passwork = passwork;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getFailMessage() {
		return failMessage;
	}
	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
	public String getSsID() {
		return ssID;
	}
	public void setSsID(String ssID) {
		this.ssID = ssID;
	}
	public boolean isLogin() {
		return login;
	}
	public void setLogin(boolean login) {
		this.login = login;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
}
