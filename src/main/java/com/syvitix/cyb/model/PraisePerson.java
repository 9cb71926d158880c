/*
 * Describes one user in a praise list: uid, username, avatar, and job company and position.
 * Because username can be the literal 我 instead of a real name, uid is the field to compare when
 * telling users apart, not username.
 */
package com.syvitix.cyb.model;

public class PraisePerson {
	private String uid;
	private String username;//"我"表示当前用户
	private String avatar;
	private String jobcompany;
	private String jobposition;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getJobcompany() {
		return jobcompany;
	}

	public void setJobcompany(String jobcompany) {
		this.jobcompany = jobcompany;
	}

	public String getJobposition() {
		return jobposition;
	}

	public void setJobposition(String jobposition) {
		this.jobposition = jobposition;
	}
}
