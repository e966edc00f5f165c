/*
 * Derives a key from a check id. Characters are picked from the zero-padded id by the digits of
 * CHECK_KEY, joined, suffixed with FIX_TAG, passed to MD5.getMD5Str, and the result is lowercased.
 * getPushKey drives the flow, getPushEncodeString picks the characters, and spliteCheckKey turns
 * the key into digit offsets.
 */
package com.velrelia.jspackage.utils;

/**
 * sdk验证"checkkey"获取算法
 */
public class PushKeyUtils {
	private static final String CHECK_KEY = "2451";
	private static final String FIX_TAG = "xd";

	public static String getPushKey(String checkid) {
		String key = MD5.getMD5Str(getPushEncodeString(checkid) + FIX_TAG).toLowerCase();
		ZBLog.e("getKey:", key);
		return key;
	}

	private static String getPushEncodeString(String checkid) {
		// Each digit is an offset from the end of this string. For id "123456", a digit 2 picks
		// '5'. The eight leading zeros keep offsets up to 8 in range even for short or empty ids;
		// such positions read '0'.
		String tmpId = "00000000" + checkid;
		String result = "";
		int[] indexs =  spliteCheckKey(CHECK_KEY);
		for (int i = 0; i < indexs.length; i++) {
			int pos = tmpId.length() - indexs[i];
			Character c = tmpId.charAt(pos);
			result +=  String.valueOf(c);
		}
		return result;
	}

	private static int[] spliteCheckKey(String checkKey) {
		int[] result = new int[checkKey.length()];
		for (int i = 0; i < checkKey.length(); i++) {
			Character c = checkKey.charAt(i);
			String idx = String.valueOf(c);
			int index = Integer.valueOf(idx);
			result[i] = index;
		}
		return result;
	}

}
