/*
 * Reads and writes single string or int values in a named private SharedPreferences file. The
 * constants give the file name and the keys the app uses.
 */
package com.syvitix.cyb.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {
	public static final String DM_APP_DB = "dm_app_db";
	public static final String splashVersion = "splash_version";// int：已展示引导页的版本号
	public static final String newAppVersion = "new_app_version";// String：已提示更新的版本名

	private static SharedPreferences getSp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getString(Context context, String file, String key) {
		return getSp(context, file).getString(key, "");
	}

	public static void putString(Context context, String file, String key, String value) {
		// commit persists synchronously, so the value is stored before this method returns.
		getSp(context, file).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String file, String key, int defValue) {
		return getSp(context, file).getInt(key, defValue);
	}

	public static void putInt(Context context, String file, String key, int value) {
		getSp(context, file).edit().putInt(key, value).commit();
	}
}
