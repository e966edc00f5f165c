/*
 * Callback that receives the Bitmap once an image has been read.
 */
package com.velrelia.jspackage.utils;

import android.graphics.Bitmap;

public interface ReadCompleteListener {
	/**读取图片完成*/
	void readCompleteListener(Bitmap bitmap);
}
