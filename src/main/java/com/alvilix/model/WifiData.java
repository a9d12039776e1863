/*
 * Holds a current wifi string and a list of wifi strings. The list starts empty, setWifi appends
 * one entry, and getWifiDatas returns that same list, with no setter to replace it.
 */
package com.alvilix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WifiData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String curwifi;
	private List<String> wifiDatas;
	
	public WifiData(){
		wifiDatas = new ArrayList<String>();
	}
	
	public String getCurwifi() {
		return this.curwifi;
	}
	public void setCurwifi(String curwifi) {
		this.curwifi = curwifi;
	}

	public List<String> getWifiDatas() {
		return wifiDatas;
	}
	public void setWifi(String wifi) {
		this.wifiDatas.add(wifi);
	}
}
