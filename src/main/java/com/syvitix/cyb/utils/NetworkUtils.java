/*
 * Answers connectivity questions from the single active NetworkInfo: any connection, Wi-Fi, or a
 * mobile link on a second-generation radio subtype. Each public check fetches the network anew, so
 * results reflect the moment of the call.
 */
package com.syvitix.cyb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the active network from ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean checkNetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A null active network means no connection at all, so every check returns false for it.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is2G(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()
				|| info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// Only these subtypes count as 2G; every later or unknown mobile subtype gives false.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}
}
