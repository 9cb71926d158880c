// Stand-in for the Alipay SDK's PayTask, written for this project (no Alipay SDK is used).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * There is no Alipay to pay through: pay answers "user cancelled" (6001), so nothing is ever
 * paid. A test may make the next pay call answer something else with setNextResult.
 */
public class PayTask {

	public static final String RESULT_UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static String nextResult;

	private static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the real call; run it off the UI thread.
	 *
	 * @return the Alipay result string
	 */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = null;
			lastOrderInfo = orderInfo;
			// The Alipay SDK's pay hands orderInfo to Alipay and waits for the user to finish
			// paying; here orderInfo is only stored for lastOrderInfo.
			return result != null ? result : RESULT_UNPAID;
		}
	}

	/**
	 * Test hook only: the order string of the last pay call (its total_fee is what was charged).
	 */
	public static String lastOrderInfo() {
		synchronized (PayTask.class) {
			return lastOrderInfo;
		}
	}

	/**
	 * Test hook only: the next pay call (one call) returns result, e.g.
	 * "resultStatus={9000};memo={};result={}" for paid. Later calls answer unpaid again.
	 */
	public static void setNextResult(String result) {
		synchronized (PayTask.class) {
			nextResult = result;
		}
	}
}
