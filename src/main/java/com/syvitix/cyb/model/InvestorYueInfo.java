/*
 * Collects a booking request for one investor: the investor id, the requester's name, phone,
 * project and message, and whether payment is needed. Fields are stored as given, and nothing here
 * checks the phone format.
 */
package com.syvitix.cyb.model;

public class InvestorYueInfo {
	private String investor_id;
	private String name;
	private String phone;
	private String project;
	private String content;
	/**
	 * A new instance reads 0, which means free, until set.
	 */
	private int pay_flag;//0免费 1需支付

	public String getInvestor_id() {
		return investor_id;
	}

	public void setInvestor_id(String investor_id) {
		this.investor_id = investor_id;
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

	public int getPay_flag() {
		return pay_flag;
	}

	public void setPay_flag(int pay_flag) {
		this.pay_flag = pay_flag;
	}
}
