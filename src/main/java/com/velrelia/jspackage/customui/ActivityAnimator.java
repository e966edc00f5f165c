/*
 * Holds the app's activity transition pair; it keeps no state, so any instance works.
 */
package com.velrelia.jspackage.customui;

import android.app.Activity;

import com.lorvorix.R;

/**
 * Transition animations between activities.
 */
public class ActivityAnimator {

	/**
	 * The screen being opened slides down from the top while the current one slides out at the
	 * bottom.
	 */
	public void slideTopBottomAnimation(Activity activity) {
		// Takes effect only when called right after startActivity or finish.
		activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}
}
