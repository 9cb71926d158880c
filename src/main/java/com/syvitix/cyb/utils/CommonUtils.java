/*
 * Static helpers for input checks, verification-code extraction, double-click throttling,
 * null-to-empty conversion and dp-to-pixel conversion. Only isFastDoubleClick keeps state, in a
 * static timestamp.
 */
package com.syvitix.cyb.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.os.SystemClock;
import android.widget.EditText;

public class CommonUtils {
	/**
	 * Time of the last accepted click in elapsedRealtime milliseconds, shared by every caller in
	 * the process.
	 */
	private static long lastClickTime;

	/**
	 * 手机号格式：1开头的11位数字
	 */
	public static boolean checkMobileFormate(String mobile) {
		if (mobile == null) {
			return false;
		}
		// Matches the whole string, so a number with a +86 prefix or inner spaces fails.
		return Pattern.matches("1\\d{10}", mobile);
	}

	/**
	 * 从短信正文中提取4到6位的验证码，没有则返回""
	 */
	public static String getDynamicPassword(String smsBody) {
		if (smsBody == null) {
			return "";
		}
		// The look-arounds stop a match inside a longer digit run. "code 123456, valid 5 min"
		// gives 123456, while "12345678" alone gives "". The first fitting run wins.
		Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(smsBody);
		return matcher.find() ? matcher.group() : "";
	}

	/**
	 * Returns the text, or "" when it is digits only (纯数字).
	 */
	public static String checkInputType(EditText editText) {
		String text = editText.getText().toString();
		if (text.matches("\\d+")) {
			return "";
		}
		return text;
	}

	/**
	 * True when called again within 800 ms of the last accepted call.
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long timeD = time - lastClickTime;
		// A zero gap is not counted as a double click, and a rejected call does not move
		// lastClickTime.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static String getCheckString(String str) {
		return str == null ? "" : str;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// which gives 17.
		return (int) (dpValue * scale + 0.5f);
	}
}
