/*
 * Holds a Serializable page of results: the server's total count, the page number, and a mixed
 * list of AccountInforData or AccountAlarmData records.
 */
package com.alvilix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the compound's alarms: the total count on the server, the page number and the page's
 * records (AccountInforData or AccountAlarmData).
 */
public class UptownAlarmData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int total;
	private int page;
	
	/**
	 * Typed as List<Object> so both record kinds share one list; a reader must test each item with
	 * instanceof before casting.
	 */
	private List<Object> datas = new ArrayList<Object>();
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setPage(int page) {
		this.page = page;
	}

	public List<Object> getDatas() {
		return datas;
	}
	/**
	 * The two overloads only accept the two record types, but getDatas still exposes the list to
	 * any add.
	 */
	public void setData(AccountInforData data) {
		this.datas.add(data);
	}
	public void setData(AccountAlarmData data) {
		this.datas.add(data);
	}
}
