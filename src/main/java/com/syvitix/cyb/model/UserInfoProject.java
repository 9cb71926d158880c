/*
 * Serializable name and memo of one project. Both strings are null until set.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;

public class UserInfoProject implements Serializable {
	private String name;
	private String memo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
