/*
 * Compares dotted version strings part by part as whole numbers instead of as text.
 */
package com.syvitix.cyb.utils;

public class NumberUtils {

	/**
	 * True only if server is strictly higher than current, comparing the dotted numeric parts
	 * ("1.10" > "1.9"; "1.0" == "1"). A null or non-numeric part counts as 0.
	 */
	public static boolean isHighVersion(String current, String server) {
		String[] cur = current == null ? new String[0] : current.trim().split("\\.");
		String[] ser = server == null ? new String[0] : server.trim().split("\\.");
		int n = Math.max(cur.length, ser.length);
		for (int i = 0; i < n; i++) {
			// Example with current "1.9" and server "1.10": part 0 is 1 and 1, and part 1 is 9 and
			// 10, so the result is true. Missing parts read as 0, so "1" against "1.0" stays
			// false.
			long c = part(cur, i);
			long s = part(ser, i);
			if (s != c) {
				return s > c;
			}
		}
		return false;
	}

	/**
	 * The leading digits of parts[i], or 0.
	 */
	private static long part(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String p = parts[i].trim();
		int end = 0;
		// At most 18 digits are read, so Long.parseLong cannot overflow; a part such as "2b" gives
		// 2.
		while (end < p.length() && end < 18 && Character.isDigit(p.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Long.parseLong(p.substring(0, end));
	}
}
