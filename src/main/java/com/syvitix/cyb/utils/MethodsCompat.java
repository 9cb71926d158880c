/*
 * Creates an AlertDialog.Builder with the constructor that matches the running SDK level.
 */
package com.syvitix.cyb.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class MethodsCompat {

	/**
	 * The themed Builder exists from API 11; older systems get the plain one.
	 */
	public static AlertDialog.Builder getAlertDialogBuilder(Context context, int theme) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(context, theme);
		}
		// Here the theme argument is ignored and the dialog takes the context's own theme.
		return new AlertDialog.Builder(context);
	}
}
