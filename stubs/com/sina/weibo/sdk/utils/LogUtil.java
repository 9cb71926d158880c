// Stand-in for the Sina Weibo SDK's LogUtil, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
