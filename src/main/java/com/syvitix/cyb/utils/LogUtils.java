/*
 * Forwards tag and message to android.util.Log at info, debug or error level, reading the flag on
 * each call rather than caching it.
 */
package com.syvitix.cyb.utils;

import android.util.Log;

import com.syvitix.cyb.config.ConfigInfo;

/**
 * Logs only when ConfigInfo.LOGFLAG is true.
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		if (ConfigInfo.LOGFLAG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (ConfigInfo.LOGFLAG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ConfigInfo.LOGFLAG) {
			Log.e(tag, msg);
		}
	}
}
