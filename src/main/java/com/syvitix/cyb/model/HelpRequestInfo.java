/*
 * Extends RequestInfo with a forum ID, an anonymity value and a filter type for list requests.
 */
package com.syvitix.cyb.model;

import com.syvitix.cyb.net.RequestInfo;

public class HelpRequestInfo extends RequestInfo {
	
	public static final int LATEST = 1; //最新
	public static final int HOT = 2; //热门
	public static final int FRIEND = 3; //我的好友
	public static final int ME = 4; //我的二手
	public static final int OTHERS = 5; //其他二手
	
	private String fid;
	private int anonymous;
	/**
	 * Starts at 0, which matches none of the codes 1 to 5 above until setFilter_type is called.
	 */
	private int filter_type = 0;
	
	 
	
	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public int getFilter_type() {
		return filter_type;
	}

	public void setFilter_type(int filter_type) {
		this.filter_type = filter_type;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
	
}
