// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * Callbacks of one request, all run on the main thread, in the order onPreExecute, then
 * onSuccess or onError, then onFinish (always).
 */
public abstract class Listener<T> {

	public void onPreExecute() {
	}

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	public void onFinish() {
	}

}
