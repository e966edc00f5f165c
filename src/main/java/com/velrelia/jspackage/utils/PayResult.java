/*
 * Splits the SDK's semicolon-joined answer into its three braced values and keeps them in fields.
 * A null or empty answer leaves all three null.
 */
package com.velrelia.jspackage.utils;

import android.text.TextUtils;

/**
 * 支付宝支付结果: parses the SDK's answer "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" is paid, "8000" still being confirmed, anything else failed.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// The split breaks only at a semicolon followed by a key and "={", so a semicolon inside a
		// braced value stays in the value.
		for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		// lastIndexOf takes the final brace, so braces inside the value are kept: "memo={a}b}"
		// gives "a}b".
		int end = part.lastIndexOf("}");
		// A part that lacks its key's prefix or a closing brace gives "" rather than null.
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	@Override
	public String toString() {
		// Fields that were never set print as "null" inside the braces.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
