/*
 * Holds a version id and two separate lists of AlarmRecData, one filled through setAlarmData and
 * one through setStateData. The constructor creates both lists empty, so the single-record adders
 * work at once.
 */
package com.alvilix.model;

import java.util.ArrayList;
import java.util.List;

public class AlarmData {
	private String verId;
	
	private List<AlarmRecData> alarmDatas;
	
	private List<AlarmRecData> stateDatas;
	
	public AlarmData(){
		alarmDatas = new ArrayList<AlarmRecData>();
		stateDatas = new ArrayList<AlarmRecData>();
	}
	
	public String getVerId() {
		return verId;
	}
	public void setVerId(String verId) {
		this.verId = verId;
	}

	public List<AlarmRecData> getAlarmDatas() {
		return alarmDatas;
	}

	public void setAlarmDatas(List<AlarmRecData> alarmDatas) {
		this.alarmDatas = alarmDatas;
	}

	/**
	 * Despite the setter-style name, this appends one record. After setAlarmDatas, it appends to
	 * the list that was passed in, and it throws NullPointerException if that list was null.
	 */
	public void setAlarmData(AlarmRecData alarmData) {
		this.alarmDatas.add(alarmData);
	}

	public List<AlarmRecData> getStateDatas() {
		return stateDatas;
	}

	public void setStateDatas(List<AlarmRecData> stateDatas) {
		this.stateDatas = stateDatas;
	}

	public void setStateData(AlarmRecData stateData) {
		this.stateDatas.add(stateData);
	}
}
