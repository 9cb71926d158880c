/*
 * A Netroid StringRequest that sends its parameter map as a form body and hands the reply text to
 * the given listener. getBody rebuilds the encoded body from the map each time it is called, and
 * getBodyContentType labels it for the server.
 */
package com.syvitix.cyb.netroid;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST请求，参数以表单形式提交
 * 
 * The body is the params map as application/x-www-form-urlencoded, UTF-8.
 */
public class PostByParamsRequest extends StringRequest {

	private Map<String, String> mParams;

	public PostByParamsRequest(String url, Map<String, String> params,
			Listener<String> listener) {
		super(Method.POST, url, listener);
		mParams = params;
	}

	@Override
	public byte[] getBody() {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs follow the map's own iteration order and are joined by '&', with keys and
			// values percent-encoded. For example, name "a b" and id "7" give name=a+b&id=7. Every
			// key and value must be non-null, because URLEncoder.encode rejects null.
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				body.append('=');
				body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run; it exists only
			// because the checked exception must be handled.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

}
