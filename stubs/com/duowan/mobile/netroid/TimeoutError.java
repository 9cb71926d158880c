// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * Connecting or reading took longer than the retry policy's timeout.
 */
public class TimeoutError extends NetroidError {

	public TimeoutError(Throwable cause) {
		super(cause);
	}

}
