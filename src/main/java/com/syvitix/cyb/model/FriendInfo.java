/*
 * Serializable bean for one friend entry, so it can be passed between screens in an Intent or
 * Bundle.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;

public class FriendInfo implements Serializable {
	private String id;
	private String display_name;
	private String type;//1通讯录联系人 2平台用户
	private String py_index;//拼音首字母

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	/**
	 * type is text, so it must be compared with "1" or "2" as strings, not as numbers.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPy_index() {
		return py_index;
	}

	public void setPy_index(String py_index) {
		this.py_index = py_index;
	}
}
