/*
 * Plain name and phone pair with getters and setters; both fields start null.
 */
package com.syvitix.cyb.model;

/**
 * One address-book entry, sent as an element of the user/phoneuploda array.
 */
public class ContactInfo {
	private String name;
	private String phone;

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
}
