// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

import java.util.concurrent.TimeUnit;

/**
 * One HTTP request, run by RequestQueue. Subclasses turn the reply into T on the worker thread.
 */
public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Listener<T> mListener;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();

	public Request(int method, String url, Listener<T> listener) {
		mMethod = method;
		mUrl = url;
		mListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Listener<T> getListener() {
		return mListener;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/**
	 * This stand-in keeps no response cache: every request goes to the network whatever the
	 * expiry, which matches the project's only value (0, never reuse).
	 */
	public void setCacheExpireTime(TimeUnit timeUnit, long amount) {
	}

	/**
	 * Body sent with a POST, or null for none. Called on the worker thread.
	 */
	public byte[] getBody() {
		return null;
	}

	public String getBodyContentType() {
		return "application/octet-stream";
	}

	/**
	 * Turns a 2xx reply into the result. Called on the worker thread.
	 */
	protected abstract T parseNetworkResponse(NetworkResponse response) throws NetroidError;

}
