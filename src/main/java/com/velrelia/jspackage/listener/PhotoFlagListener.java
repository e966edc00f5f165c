/*
 * Callback a dialog uses to hand picture upload back to the screen.
 */
package com.velrelia.jspackage.listener;

/**
 * 队旗选择框中点击"上传队旗": the screen picks and uploads its own picture.
 */
public interface PhotoFlagListener {
	void selectPhotoFlag();
}
