/*
 * Extends RequestInfo with an order status filter.
 */
package com.syvitix.cyb.model;

import com.syvitix.cyb.net.RequestInfo;

public class OrderRequestInfo extends RequestInfo {
	public static final int ALL = 0;
	public static final int NOPAY = 1;
	public static final int CANCEL = 2;
	public static final int WAITFORPHONE = 3;
	public static final int INVESTORING = 4;
	public static final int INVESTORED = 5;
	public static final int REFUNDING = 6;
	public static final int REFUNDED = 7;
	
	/**
	 * Takes one of the codes 0 to 7 above; left unset, it is 0, which equals ALL.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
