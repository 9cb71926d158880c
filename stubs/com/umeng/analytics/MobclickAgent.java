// Stand-in for the UMeng analytics SDK's MobclickAgent, written for this project (no UMeng SDK is used).
package com.umeng.analytics;

import android.content.Context;

/**
 * Nothing is collected or sent.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
