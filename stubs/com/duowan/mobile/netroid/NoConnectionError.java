// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * The server could not be reached (unknown host, refused connection, broken connection).
 */
public class NoConnectionError extends NetroidError {

	public NoConnectionError(Throwable cause) {
		super(cause);
	}

}
