// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * A failed request. networkResponse is set only when the server answered (a non-2xx status);
 * it is null for connection, timeout and parse failures.
 */
public class NetroidError extends Exception {

	public final NetworkResponse networkResponse;

	public NetroidError(String message) {
		super(message);
		networkResponse = null;
	}

	public NetroidError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	public NetroidError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}

}
