/*
 * Serializable record of one set of electricity figures: an autoid, a channel, and five string
 * fields named for last, current-month, current-year and two total values. Each field has only a
 * plain getter and setter, and no value is computed from another.
 */
package com.alvilix.model;

import java.io.Serializable;

public class ElectricityRecData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is a string that starts as null; nothing here parses the readings, so callers
	 * have to convert them before doing any arithmetic or comparison.
	 */
	private String autoid;
	private String channel;
	private String last_electricity;
	private String curmonth_electricity;
	private String curyear_electricity;
	private String total_electricity1;
	private String total_electricity2;
	
	public String getAutoid(){
		return this.autoid;
	}
	public void setAutoid(String autoid){
		this.autoid = autoid;
	}
	public String getChannel(){
		return this.channel;
	}
	public void setChannel(String channel){
		this.channel = channel; 
	}
	public String getLast_electricity(){
		return this.last_electricity;
	}
	public void setLast_electricity(String last_electricity){
		this.last_electricity = last_electricity;
	}
	public String getCurmonth_electricity(){
		return this.curmonth_electricity;
	}
	public void setCurmonth_electricity(String curmonth_electricity){
		this.curmonth_electricity = curmonth_electricity;
	}
	public String getCuryear_electricity(){
		return this.curyear_electricity;
	}
	public void setCuryear_electricity(String curyear_electricity){
		this.curyear_electricity = curyear_electricity;
	}
	public String getTotal_electricity1() {
		return total_electricity1;
	}
	public void setTotal_electricity1(String total_electricity1) {
		this.total_electricity1 = total_electricity1;
	}
	public String getTotal_electricity2() {
		return total_electricity2;
	}
	public void setTotal_electricity2(String total_electricity2) {
		this.total_electricity2 = total_electricity2;
	}

}
