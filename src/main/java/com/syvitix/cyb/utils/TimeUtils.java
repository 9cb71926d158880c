/*
 * Shortens a full timestamp for message lists by dropping the year and the seconds.
 */
package com.syvitix.cyb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * "yyyy-MM-dd HH:mm[:ss]" → "MM-dd HH:mm". Null gives "", other input is returned unchanged.
	 */
	public static String dateFormatForMsg(String ts) {
		if (ts == null) {
			return "";
		}
		try {
			// parse reads only as far as the pattern, so a trailing ":ss" is accepted. Fresh
			// formatters on each call avoid sharing a SimpleDateFormat across threads.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(ts);
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		} catch (Exception e) {
			return ts;
		}
	}
}
