/*
 * Pairs a trade number with a refund status int, which starts at 0 until set.
 */
package com.syvitix.cyb.model;

public class RefundInfo {
	private String tradeno;
	private int status;

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
