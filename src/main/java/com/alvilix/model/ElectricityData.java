/*
 * Serializable holder of a version id and a HashMap of ElectricityRecData keyed by string. The map
 * starts empty, and getDatas returns the same map instance, so callers add entries through it.
 */
package com.alvilix.model;

import java.io.Serializable;
import java.util.HashMap;

public class ElectricityData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String verId;
	private HashMap<String, ElectricityRecData> datas;
	
	public ElectricityData(){
		this.datas = new HashMap<String, ElectricityRecData>();
	}
	
	public String getVerId() {
		return verId;
	}
	public void setVerId(String verId) {
		this.verId = verId;
	}
	public HashMap<String, ElectricityRecData> getDatas(){
		return this.datas;
	}
	public void setDatas(HashMap<String, ElectricityRecData> datas){
		this.datas = datas;
	}
}
