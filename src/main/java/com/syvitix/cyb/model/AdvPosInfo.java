/*
 * Bean for one advertisement slot: the image to show, its title and the address to open when it is
 * tapped, all null until set.
 */
package com.syvitix.cyb.model;

public class AdvPosInfo {
	private String pic_url;//图片地址
	private String title;
	private String url;//点击跳转地址

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
