/*
 * Request data with a data flag and a part name.
 */
package com.syvitix.cyb.model;

public class RequestInitData {
	/**
	 * DATA "1" and VERSION "0" are string codes, so compare them with equals, not ==.
	 */
	public static final String DATA = "1";
	public static final String VERSION = "0";
	public static final String ALLCITY = "allcity";
	private String dataflag;
	private String part;

	public String getDataflag() {
		return dataflag;
	}

	public void setDataflag(String dataflag) {
		this.dataflag = dataflag;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

}
