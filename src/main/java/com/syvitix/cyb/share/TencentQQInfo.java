/*
 * Holds the fields of a QQ share: title, summary, target and image addresses, app name, an ext_int
 * value and an audio address. Only title, summary and targetUrl have setters, so the other four
 * stay null or 0 on every instance.
 */
package com.syvitix.cyb.share;

/**
 * QQ分享内容
 */
public class TencentQQInfo {

	private String title;
	private String summary;
	private String targetUrl;
	private String imageUrl;
	private String appName;
	private int ext_int;
	private String audioUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAppName() {
		return appName;
	}

	public int getExt_int() {
		return ext_int;
	}

	public String getAudioUrl() {
		return audioUrl;
	}
}
