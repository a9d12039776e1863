/*
 * Snapshot of one device report: date-time, device id, ssID and ssIDPWD strings, version id,
 * hardware, version and timezone id, plus three lists of ChannelData. The constructor creates all
 * three lists empty. Each list has a plural setter that swaps in a new list and a singular setter
 * that appends one element. No field is checked against or derived from another.
 */
package com.alvilix.model;

import java.util.ArrayList;
import java.util.List;

public class RealTimeData {
	private String dateTime;
	private String deviceId;
	private String ssID;
	private String ssIDPWD;
	private String verId;
	private String hardware;
	private String version;
	private String timezoneId;
	
	/**
	 * The three lists are independent, so adding a ChannelData to one does not put it in the
	 * others. The same instance may be added to more than one list.
	 */
	private List<ChannelData> datas;
	private List<ChannelData> totalRoadDatas;
	private List<ChannelData> lineDatas;
	
	public RealTimeData(){
		datas = new ArrayList<ChannelData>();
		totalRoadDatas = new ArrayList<ChannelData>();
		lineDatas = new ArrayList<ChannelData>();
	}
	
	
	public String getSsID() {
		return ssID;
	}
	public void setSsID(String ssID) {
		this.ssID = ssID;
	}
	
	public String getSsIDPWD() {
		return ssIDPWD;
	}
	public void setSsIDPWD(String ssIDPWD) {
		this.ssIDPWD = ssIDPWD;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
	public List<ChannelData> getDatas() {
		return datas;
	}
	public void setDatas(List<ChannelData> datas) {
		this.datas = datas;
	}
	/**
	 * Appends rather than replaces, here and in setTotalRoadData and setLineData; if the matching
	 * plural setter was given null, the append throws NullPointerException.
	 */
	public void setData(ChannelData data) {
		this.datas.add(data);
	}
	
	
	public List<ChannelData> getTotalRoadDatas() {
		return totalRoadDatas;
	}
	public void setTotalRoadDatas(List<ChannelData> totalRoadDatas) {
		this.totalRoadDatas = totalRoadDatas;
	}
	public void setTotalRoadData(ChannelData totalRoadData) {
		this.totalRoadDatas.add(totalRoadData);
	}
		
	
	public String getVerId() {
		return verId;
	}
	public void setVerId(String verId) {
		this.verId = verId;
	}
	
	public String getHardware() {
		return hardware;
	}
	public void setHardware(String hardware) {
		this.hardware = hardware;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
	public List<ChannelData> getLineDatas() {
		return lineDatas;
	}
	public void setLineDatas(List<ChannelData> lineDatas) {
		this.lineDatas = lineDatas;
	}
	public void setLineData(ChannelData lineData) {
		this.lineDatas.add(lineData);
	}
	
	public String getTimezoneId() {
		return timezoneId;
	}
	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}

}
