/*
 * Opens the login screen with the app's slide-in-from-right transition.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.Intent;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.UserLoginActivity;

/**
 * 页面跳转
 */
public class StartActivityUtils {

	/**
	 * Opens the login screen; requestCode comes back in the caller's onActivityResult (-1 asks
	 * for no result).
	 */
	public static void startLoginActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, UserLoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
		// overridePendingTransition must come right after the start call to apply to this
		// transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
