/*
 * Opens the system dialer for a phone number.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class Common {

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void dail(Context context, String phone) {
		// The number is appended unchanged, so a null phone gives the text "tel:null".
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
