// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * The server answered with a 5xx status.
 */
public class ServerError extends NetroidError {

	public ServerError(NetworkResponse response) {
		super(response);
	}

}
