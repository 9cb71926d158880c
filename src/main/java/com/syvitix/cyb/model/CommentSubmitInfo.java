/*
 * Bean for posting a comment: the text, an anonymity flag and the user being answered.
 */
package com.syvitix.cyb.model;

public class CommentSubmitInfo {
	private int anonymous;//是否匿名（0否，1是）
	private String content;
	private String cuid;//被回复的用户ID，"0"为回复主题

	/**
	 * Reads 0, meaning not anonymous, until setAnonymous is called.
	 */
	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
}
