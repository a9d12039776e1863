/*
 * Serializable holder of a version id and a list of TimerRecData; the list starts empty, setData
 * appends one record and setDatas replaces the whole list.
 */
package com.alvilix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String verId;
	
	private List<TimerRecData> datas;
	
	public TimerData(){
		datas = new ArrayList<TimerRecData>();
	}
	
	public String getVerId() {
		return verId;
	}
	public void setVerId(String verId) {
		this.verId = verId;
	}

	public List<TimerRecData> getDatas() {
		return datas;
	}
	public void setDatas(List<TimerRecData> datas) {
		this.datas = datas;
	}
	public void setData(TimerRecData data) {
		this.datas.add(data);
	}

	/**
	 * Static accessor that only returns the constant 1L; it does not affect serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
