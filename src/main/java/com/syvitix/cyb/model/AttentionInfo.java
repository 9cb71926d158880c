/*
 * Bean for a follow or unfollow request that names the target uid and its friend_type.
 */
package com.syvitix.cyb.model;

public class AttentionInfo {
	private int type;//0为取关 1为添加关注
	private String friend_type;
	private String uid;

	/**
	 * An unset type reads 0, which the field note maps to unfollow.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFriend_type() {
		return friend_type;
	}

	public void setFriend_type(String friend_type) {
		this.friend_type = friend_type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
