/*
 * Holds one showtime: its time text, a URL, an ID, a status code and a Notify value.
 */
package com.dratezo.popcorn.models;

import java.io.Serializable;

public class ShowTimes implements Serializable {
	
	/**
	 * Changing this stops showtimes serialized before the change from being read back.
	 */
	private static final long serialVersionUID = 2074600982803223911L;
	private String ShowTime;
	private String URL;
	private int ShowTimeID; //unique ID for showtime
	private int ShowTimeStatus;
	private int Notify;
	
	/**
	 * getShow and setShow read and write the ShowTime field.
	 */
	public String getShow() {
		return ShowTime;
	}
	public void setShow(String show) {
		this.ShowTime = show;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public int getShowTimeID() {
		return ShowTimeID;
	}
	public void setShowTimeID(int showTimeID) {
		ShowTimeID = showTimeID;
	}
	public int getShowTimeStatus() {
		return ShowTimeStatus;
	}
	public void setShowTimeStatus(int showTimeStatus) {
		ShowTimeStatus = showTimeStatus;
	}
	public int getNotify() {
		return Notify;
	}
	public void setNotify(int notify) {
		this.Notify = notify;
	}
	
}
