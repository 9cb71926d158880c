/*
 * Carries one message: a type, a uid and the text. Because type is a String, a check for private
 * messages must compare with the text "2", not the int 2.
 */
package com.syvitix.cyb.model;

public class MessageInfo {
	private String type;//2私信，其他为好友类型（邀请）
	private String uid;
	private String message;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
