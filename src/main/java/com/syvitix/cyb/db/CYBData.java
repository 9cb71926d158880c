/*
 * Stores the logged-in account as a JSON string under the login_info key of the app_db
 * shared-preferences store, and reads it back to answer login and token questions. saveLoginInfo
 * serializes and getLoginInfo parses. checkIsLogin and getAccessToken each re-read and re-parse
 * storage on every call instead of caching.
 */
package com.syvitix.cyb.db;

import android.content.Context;
import android.text.TextUtils;

import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.SharedPreUtil;

public class CYBData {
	private static final String TAG = "QNData";
	
	public static String APP_DB = "app_db";
	public static String lOGIN_INFO = "login_info";
	
	
	public static void saveLoginInfo(Context context,AccountInfo userInfo) {
		String userinfoStr = JSONUtil.objectToJson(userInfo);
		LogUtils.i(TAG, "saveLoginInfo###");
		SharedPreUtil.putString(context, APP_DB, lOGIN_INFO, userinfoStr);
	}
	/**
	 * Returns null when nothing or an empty string is stored, so callers must check for null.
	 */
	public static AccountInfo getLoginInfo(Context context) {
		AccountInfo userInfo = null;
		String loginInfoJson = SharedPreUtil.getString(context, APP_DB, lOGIN_INFO);
		if (!TextUtils.isEmpty(loginInfoJson)) {
			userInfo = JSONUtil.jsonToObject(loginInfoJson, AccountInfo.class);
		}
		return userInfo;
	}
	public static boolean checkIsLogin(Context context){
		AccountInfo userInfo = getLoginInfo(context);
		// Counts as logged in only if the stored account parses to an object and its access token
		// is non-empty.
		return userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token());
	}
	public static String getAccessToken(Context context){
		AccountInfo userInfo = getLoginInfo(context);
		return userInfo != null ? userInfo.getAccess_token() : "";
	}
	/**
	 * Overwrites the record with a new AccountInfo instead of deleting it, so checkIsLogin
	 * afterwards depends on that object's token being empty.
	 */
	public static void logout(Context context){
		saveLoginInfo(context, new AccountInfo());
	}

}
