/*
 * Callback interface that delivers fetched hint text to the screen that asked for it.
 */
package com.velrelia.jspackage.listener;

/**
 * 提示文字回调: GetHintContentUtils hands the hint text fetched for a type to the screen.
 */
public interface HintContentListener {
	void returnHintContent(String result);
}
