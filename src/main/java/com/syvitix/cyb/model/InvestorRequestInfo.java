/*
 * Extends RequestInfo with a filter_type chosen from DEFAULT or ME; the field starts at 0, which
 * is neither.
 */
package com.syvitix.cyb.model;

import com.syvitix.cyb.net.RequestInfo;

public class InvestorRequestInfo extends RequestInfo {
	public static final int DEFAULT = 1;
	public static final int ME = 2;
	
	private int filter_type;

	public int getFilter_type() {
		return filter_type;
	}

	public void setFilter_type(int filter_type) {
		this.filter_type = filter_type;
	}

 
}
