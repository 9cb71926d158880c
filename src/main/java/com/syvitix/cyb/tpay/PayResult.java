/*
 * Reads Alipay's raw result string and keeps only its resultStatus value.
 */
package com.syvitix.cyb.tpay;

/**
 * 支付宝支付结果, raw form resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	/**
	 * A null or unreadable result leaves the status null.
	 */
	public PayResult(String rawResult) {
		// Trace: "resultStatus={9000};memo={};result={}" splits on ';'. The first part starts with
		// resultStatus, and getValue returns 9000.
		if (rawResult == null) {
			return;
		}
		String[] parts = rawResult.split(";");
		for (String part : parts) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between the prefix and the last '}'. With no '}' after the prefix, null
		// is returned; "resultStatus={}" gives "".
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return content.substring(prefix.length(), end);
	}

	/**
	 * 9000 支付成功, 8000 等待确认, 其他失败 (4000 失败, 6001 用户取消, 6002 网络错误)
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
