/*
 * Writes error-level log lines, but only while the shared static isDebug flag is true.
 */
package com.velrelia.jspackage.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class ZBLog {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
