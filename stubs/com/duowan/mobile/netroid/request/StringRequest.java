// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.nio.charset.Charset;

/**
 * A request whose reply body is text, decoded with the charset of the Content-Type header
 * (UTF-8 when absent or unknown).
 */
public class StringRequest extends Request<String> {

	public StringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}

	/** A GET. */
	public StringRequest(String url, Listener<String> listener) {
		this(Method.GET, url, listener);
	}

	@Override
	protected String parseNetworkResponse(NetworkResponse response) {
		return new String(response.data, charsetOf(response.headers.get("Content-Type")));
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					try {
						return Charset.forName(pair[1].trim().replace("\"", ""));
					} catch (IllegalArgumentException e) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}

}
