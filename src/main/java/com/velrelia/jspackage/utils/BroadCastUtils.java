/*
 * Registers receivers for a single action and sends broadcasts that carry only an action, or an
 * action plus an int "index" extra.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用内广播: the app's screens tell each other about changes (new push message, order tab to
 * show, recruit cancelled...).
 */
public class BroadCastUtils {

	/**
	 * Registers receiver for action; the caller unregisters it. The broadcasts come from this app
	 * only, so from Android 13 on the receiver is not exported.
	 */
	public static void registerMyReceiver(Context context, String action, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(action);
		// API level 33 is Android 13. From there on, the three-argument overload with
		// RECEIVER_NOT_EXPORTED is used.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void sendMyBroadCast(Activity activity, String action) {
		// The intent sets no package, so any receiver registered for this action can receive it.
		Intent intent = new Intent(action);
		activity.sendBroadcast(intent);
	}

	/**
	 * Carries index as the int extra "index" (MainActivity reads it to show that order tab).
	 */
	public static void sendMyBroadCast2(Activity activity, String action, int index) {
		Intent intent = new Intent(action);
		// Receivers should read this with getIntExtra("index", default) and supply their own
		// default for when the extra is missing.
		intent.putExtra("index", index);
		activity.sendBroadcast(intent);
	}
}
