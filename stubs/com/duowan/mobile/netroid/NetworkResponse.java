// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

import java.util.Map;

/**
 * Status, body and headers of one HTTP reply. Header names are matched case-insensitively.
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}

}
