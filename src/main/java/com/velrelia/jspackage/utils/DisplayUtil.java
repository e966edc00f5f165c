/*
 * Converts density-independent pixels to screen pixels for code that sizes views by hand.
 */
package com.velrelia.jspackage.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/**
	 * dp to px, rounded: 10dp at density 1.5 is 15px.
	 */
	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
		// 0.5, which gives 5px.
		return (int) (dp * density + 0.5f);
	}
}
