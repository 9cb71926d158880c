/*
 * Plain data holder that pairs an access token with the request parameters as a JSON string,
 * exposed through getters and setters.
 */
package com.syvitix.cyb.net;

/**
 * 请求提交参数
 * 
 */
public class RequestParams {

	// 请求token
	private String access_token;

	// 请求json参数
	private String params;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

}
