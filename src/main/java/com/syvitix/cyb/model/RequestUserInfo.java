/*
 * Asks for a user profile: whose it is (type and id), with which friend_type, and which part of
 * the data. A fresh instance has type 0 and a null part until the setters run.
 */
package com.syvitix.cyb.model;

public class RequestUserInfo {
	private int type;//0自己 1其他用户
	private String id;
	private String friend_type;
	private String part;//all / mini / yue

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFriend_type() {
		return friend_type;
	}

	public void setFriend_type(String friend_type) {
		this.friend_type = friend_type;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}
}
