/*
 * Holds a version id and a list of EleApplRecData; the constructor starts the list empty, and
 * setData appends one record to whichever list is currently held.
 */
package com.alvilix.model;

import java.util.ArrayList;
import java.util.List;

public class EleApplData {
	private String verId;
	
	private List<EleApplRecData> datas;
	
	public EleApplData(){
		datas = new ArrayList<EleApplRecData>();
	}
	
	public String getVerId() {
		return verId;
	}
	public void setVerId(String verId) {
		this.verId = verId;
	}

	public List<EleApplRecData> getDatas() {
		return datas;
	}
	public void setDatas(List<EleApplRecData> datas) {
		this.datas = datas;
	}
	public void setData(EleApplRecData data) {
		this.datas.add(data);
	}
}
