/*
 * Holder for one RequestParams payload, set and read through plain accessors.
 */
package com.syvitix.cyb.net;

/**
 * 请求参数
 *
 */
public class Request {

	/** 请求参数*/
	private RequestParams params;

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

}
