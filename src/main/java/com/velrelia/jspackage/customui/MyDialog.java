/*
 * Only applies the layout in the constructor, so the layout's views can be found with findViewById
 * as soon as the dialog exists.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;

import com.lorvorix.R;

/**
 * The start-up picture dialog: a picture with its text, a share button, a "don't show again"
 * check box and a close button; the caller looks these up and binds them.
 */
public class MyDialog extends android.app.Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.my_dialog);
	}
}
