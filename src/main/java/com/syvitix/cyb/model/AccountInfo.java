/*
 * Plain bean for account data: the token, user id and profile-completeness flag of a signed-in
 * user, plus username, password, captcha and an action code used when submitting those. Every
 * field starts null, 0 or false until its setter runs.
 */
package com.syvitix.cyb.model;

/**
 * The login reply, stored as JSON by CYBData, and also the params of user/password.
 */
public class AccountInfo {
	private String access_token;
	private String user_id;
	private int integrity;//资料是否完善（0否，1是）
	private boolean needRefresh;
	private String username;
	private String password;
	private String captcha;
	private int type;//1注册 2忘记密码 3修改密码

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * 0 means incomplete according to the field note, and 0 is also the value before anything is
	 * set.
	 */
	public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
