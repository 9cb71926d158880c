/*
 * One payment record: trade number, amount, last modified time and paid state. money is text, like
 * the prices elsewhere. status starts at 0, so a new instance reads as unpaid.
 */
package com.syvitix.cyb.model;

public class PaymentInfo {
	private String tradeno;
	private String money;
	private String modified;
	private int status;//0未支付，1已支付

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
