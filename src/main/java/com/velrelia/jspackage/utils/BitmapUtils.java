/*
 * Converts a Bitmap to a Base64 string of its PNG encoding.
 */
package com.velrelia.jspackage.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class BitmapUtils {

	/**
	 * The bitmap as a Base64 PNG (no line breaks), for handing to a web page.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
