/*
 * Serializable bean for one channel: ids, a name, alarm text, an oc flag, a set of string values
 * with short prefixed names (a_*, mx*), plus model, specification and layout ints. Each field is
 * read and written only through its own getter and setter, and no method combines or checks
 * fields. New instances start with type "220", wiringType 3 and deadLine false, with other ints at
 * 0 and other strings null.
 */
package com.alvilix.model;

import java.io.Serializable;

public class ChannelData implements Serializable{
	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * control and visibility accept any int and default to 0, so an unset value looks the same as
	 * an explicit 0.
	 */
	private int control;
	private int visibility;
	private String totalroadId;
	private String infoId;
	private String name;
	private String alarm;
	/**
	 * The value is kept as a string and is never parsed; setType replaces it with no check.
	 */
	private String type = "220";
	/**
	 * This field has package access, unlike the others, so classes in com.alvilix.model can read it
	 * without calling isOc.
	 */
	boolean oc;
	private String ver;
	
	/**
	 * All a_* and mx* values are strings, so no parsing, unit conversion or range check happens
	 * here; null means never set.
	 */
	private String a_v;
	private String a_a;
	private String a_t;
	private String a_ld;
	private String a_p;
	private String a_wp;
	private String a_cosinp;
	private String power;
	private String mxgy;
	private String mxqy;
	private String mxgw;
	private String mxdw;
	private String mxld;
	private String mxgl;
	private String mxgg;
	
	private String model;
	private String specification;
	private boolean enablectrl;
	private int indexId;
	private int position;
	private boolean deadLine = false;
	
	/**
	 * Defaults to 3 until setWiringType is called; any int is accepted.
	 */
	private int wiringType = 3;
	
	/**
	 * These accessors come before the field declaration, which Java allows because instance
	 * methods may refer to fields declared later in the class.
	 */
	public String getTotalChannelId() { return totalChannelId; }
	public void setTotalChannelId(String totalChannelId) { this.totalChannelId = totalChannelId; }
	private String totalChannelId;
	
	public int getControl() {
		return control;
	}
	public void setControl(int control) {
		this.control = control;
	}
	
	public int getVisibility(){ return visibility; }
	public void setVisibility(int visibility) { this.visibility = visibility; }

	public String getTotalroadId() {
		return totalroadId;
	}

	public void setTotalroadId(String totalroadId) {
		this.totalroadId = totalroadId;
	}

	
	public String getInfoId() {
		return infoId;
	}
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isOc() {
		return oc;
	}
	public void setOc(boolean oc) {
		this.oc = oc;
	}
	
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	
	public String getA_v() {
		return a_v;
	}
	public void setA_v(String a_v) {
		this.a_v = a_v;
	}
	
	public String getA_a() {
		return a_a;
	}
	public void setA_a(String a_a) {
		this.a_a = a_a;
	}
	
	public String getA_t() {
		return a_t;
	}
	public void setA_t(String a_t) {
		this.a_t = a_t;
	}
	
	public String getA_ld() {
		return a_ld;
	}
	public void setA_ld(String a_ld) {
		this.a_ld = a_ld;
	}
	
	public String getA_p() {
		return a_p;
	}
	public void setA_p(String a_p) {
		this.a_p = a_p;
	}
	
	public String getA_wp() {
		return a_wp;
	}
	public void setA_wp(String a_wp) {
		this.a_wp = a_wp;
	}
	
	public String getA_cosinp() {
		return a_cosinp;
	}
	public void setA_cosinp(String a_cosinp) {
		this.a_cosinp = a_cosinp;
	}
	
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	
	public String getMxgy() {
		return mxgy;
	}
	public void setMxgy(String mxgy) {
		this.mxgy = mxgy;
	}
	
	public String getMxqy() {
		return mxqy;
	}
	public void setMxqy(String mxqy) {
		this.mxqy = mxqy;
	}
	
	public String getMxgw() {
		return mxgw;
	}
	public void setMxgw(String mxgw) {
		this.mxgw = mxgw;
	}
	
	public String getMxdw() {
		return mxdw;
	}
	public void setMxdw(String mxdw) {
		this.mxdw = mxdw;
	}
	
	public String getMxld() {
		return mxld;
	}
	public void setMxld(String mxld) {
		this.mxld = mxld;
	}
	
	public String getMxgl() {
		return mxgl;
	}
	public void setMxgl(String mxgl) {
		this.mxgl = mxgl;
	}
	
	public String getMxgg() {
		return mxgg;
	}
	public void setMxgg(String mxgg) {
		this.mxgg = mxgg;
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	
	public boolean isEnablectrl() {
		return enablectrl;
	}
	public void setEnablectrl(boolean enablectrl) {
		this.enablectrl = enablectrl;
	}
	
	/**
	 * Static accessor that only returns the constant 1L; calling it has no effect on
	 * serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * indexId and position also default to 0, so callers cannot tell an unset value from a real 0.
	 */
	public int getIndexId(){ return indexId; }
	public void setIndexId(int indexId){
		this.indexId = indexId;
	}
	
	public int getPosition(){ return position; }
	public void setPosition(int position){
		this.position = position;
	}
	
	public boolean isDeadLine() {
		return deadLine;
	}
	public void setDeadLine(boolean deadLine) {
		this.deadLine = deadLine;
	}

	public int getWiringType() { return wiringType; }
	public void setWiringType(int wiringType) { this.wiringType = wiringType; }

}
