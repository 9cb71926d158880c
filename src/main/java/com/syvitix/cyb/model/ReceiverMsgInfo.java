/*
 * Holds a single url string in a package-private field.
 */
package com.syvitix.cyb.model;

public class ReceiverMsgInfo {
	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
