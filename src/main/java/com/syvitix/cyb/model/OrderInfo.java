/*
 * One order record: the trade number and status, the investor's id, title and avatar, price,
 * deposit and creation time. It also holds the booking details the user filled in (name, phone,
 * project, content), the same four fields InvestorYueInfo sends. Every value is stored as given,
 * and nothing here checks or converts it.
 */
package com.syvitix.cyb.model;

public class OrderInfo {
	/**
	 * PaymentInfo, PaybackInfo and RefundInfo carry a tradeno field of their own, so this is the
	 * value shared across those records.
	 */
	private String tradeno;
	private int status;//订单状态，取值见OrderRequestInfo
	private String investor_id;
	private String investor_title;
	private String investor_avatar;
	private String price;//价格（数字字符串）
	/**
	 * Like price, deposit is held as a String, so it must be parsed before any arithmetic.
	 */
	private String deposit;
	private String created;
	private String name;
	private String phone;
	private String project;
	private String content;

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

	public String getInvestor_id() {
		return investor_id;
	}

	public void setInvestor_id(String investor_id) {
		this.investor_id = investor_id;
	}

	public String getInvestor_title() {
		return investor_title;
	}

	public void setInvestor_title(String investor_title) {
		this.investor_title = investor_title;
	}

	public String getInvestor_avatar() {
		return investor_avatar;
	}

	public void setInvestor_avatar(String investor_avatar) {
		this.investor_avatar = investor_avatar;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
