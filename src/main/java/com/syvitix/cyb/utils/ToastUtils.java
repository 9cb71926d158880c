/*
 * Shows a short toast from either literal text or a string resource id, returning early instead of
 * handing Toast.makeText a null context.
 */
package com.syvitix.cyb.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A null context shows nothing.
 */
public class ToastUtils {

	public static void show(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
