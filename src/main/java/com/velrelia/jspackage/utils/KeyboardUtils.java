/*
 * Hides the soft keyboard, using the activity's input method service and the window token of the
 * given field.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyboardUtils {

	/**
	 * 收起键盘 opened for editText.
	 */
	public static void dissJianPan(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 sets no hide conditions, so the keyboard hides whether it was shown implicitly or
		// explicitly.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
