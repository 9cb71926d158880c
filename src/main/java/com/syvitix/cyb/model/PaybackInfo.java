/*
 * Reports how a payment for one investor booking ended: which investor, which trade number, and
 * whether it succeeded. status starts at 0, so an unfilled instance reads as a failure.
 */
package com.syvitix.cyb.model;

public class PaybackInfo {
	private String investor_id;
	private String tradeno;
	private int status;//0支付失败，1支付成功

	public String getInvestor_id() {
		return investor_id;
	}

	public void setInvestor_id(String investor_id) {
		this.investor_id = investor_id;
	}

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
