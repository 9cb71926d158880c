/*
 * Converts between JSON text and objects through fastjson's static JSON methods. Every failure is
 * logged through LogUtils.e and turned into a null or empty result, so callers only check the
 * return value.
 */
package com.syvitix.cyb.utils;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

/**
 * fastjson wrappers. Unparsable input gives null (object) or an empty list (list), never an
 * exception.
 */
public class JSONUtil {
	private static final String TAG = "JSONUtil";

	public static <T> T jsonToObject(String json, Class<T> c) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, c);
		} catch (Exception e) {
			LogUtils.e(TAG, "jsonToObject##" + e.getMessage());
			return null;
		}
	}

	public static <T> List<T> jsonToList(String json, Class<T> c) {
		List<T> list = null;
		if (json != null && json.length() > 0) {
			try {
				list = JSON.parseArray(json, c);
			} catch (Exception e) {
				LogUtils.e(TAG, "jsonToList##" + e.getMessage());
			}
		}
		// Reached both when parsing threw and when the parser itself produced null, so callers can
		// iterate the result without a null check.
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Null fields are left out.
	 */
	public static String objectToJson(Object o) {
		return JSON.toJSONString(o);
	}
}
