/*
 * Holds an immutable pair of a date string and a boolean state. There are no setters, so a changed
 * state needs a new object.
 */
package com.alvilix.model;

/**
 * The state last commanded for a channel over the WAN and when, kept until the box reports it.
 */
public class ChannelStateData{
	private String date;
	private boolean state;
	
	public String getDate() {
		return date;
	}
	public boolean isState() {
		return state;
	}

	public ChannelStateData(String date, boolean state) {
		this.date = date;
		this.state = state;
	}
}
