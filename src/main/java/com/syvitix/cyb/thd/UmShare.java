/*
 * Thin static wrappers over Umeng's MobclickAgent. One turns on its debug logging; the other two
 * report an activity's resume and pause, which Umeng expects in pairs.
 */
package com.syvitix.cyb.thd;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UmShare {

	public static void UmsetDebugMode(Context context) {
		MobclickAgent.setDebugMode(true);
	}

	public static void UmResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void UmPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
