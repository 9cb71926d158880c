/*
 * Holds what a user submits for a help post: the text, the anonymous switch and the picture
 * addresses. Pictures must already be uploaded, because only their addresses are kept here.
 */
package com.syvitix.cyb.model;

import java.util.List;

public class HelpSubmitInfo {
	private String content;
	private int anonymous;//是否匿名（0否，1是）
	private List<String> picture;//已上传图片地址

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public List<String> getPicture() {
		return picture;
	}

	public void setPicture(List<String> picture) {
		this.picture = picture;
	}
}
