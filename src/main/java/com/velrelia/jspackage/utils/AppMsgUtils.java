/*
 * Static helpers that show a Toast: short at the default position, long, or short and centred.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息: short notices (showInfo), warnings that stay longer (showAlert) and notices in the
 * middle of the screen (showCenterInfo).
 */
public class AppMsgUtils {

	public static void showInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	public static void showCenterInfo(Activity activity, String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		// Gravity.CENTER with zero offsets puts the toast in the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
