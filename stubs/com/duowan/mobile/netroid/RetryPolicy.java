// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * Timeout of the next attempt, and whether a timed-out request is sent again.
 */
public interface RetryPolicy {

	/** Connect and read timeout in milliseconds for the next attempt. */
	int getCurrentTimeout();

	/** Prepares another attempt, or rethrows error when no attempt is left. */
	void retry(NetroidError error) throws NetroidError;

}
