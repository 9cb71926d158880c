/*
 * Request for a verification code: the user name and the purpose type. A new instance has type 0,
 * which is none of the three listed values.
 */
package com.syvitix.cyb.model;

public class RequestCodeInfo {
	private String user_name;
	private int type;//1注册 2忘记密码 3修改密码

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
