/*
 * Holds the login fields together with a list of building strings. Unlike the other models, this
 * class does not implement Serializable.
 */
package com.alvilix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The property manager's login: project, user and the compound's buildings. getDatas returns the
 * live list, so sorting it sorts the buildings kept here.
 */
public class AccountLoginData {
	private String projectCode;
	private String userName;
	private String projectName;
	private String password;
	
	/**
	 * Starts empty and only grows. setData appends, so adding the same building twice stores it
	 * twice.
	 */
	private List<String> datas = new ArrayList<String>();
	
	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the list itself, so callers can add to it or clear it directly.
	 */
	public List<String> getDatas() {
		return datas;
	}
	/**
	 * Appends one building.
	 */
	public void setData(String data) {
		this.datas.add(data);
	}
}
