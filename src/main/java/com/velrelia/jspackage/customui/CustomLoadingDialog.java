/*
 * A Dialog in the app's dialog style whose only changing part is the text under the spinner, set
 * at construction or later through setDialogContent.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.widget.TextView;

import com.lorvorix.R;

/**
 * Loading dialog: a spinner with a short text, used while a request is under way.
 */
public class CustomLoadingDialog extends android.app.Dialog {

	private TextView contentText;

	public CustomLoadingDialog(Context context) {
		this(context, "正在加载...");
	}

	public CustomLoadingDialog(Context context, String content) {
		super(context, R.style.dialog);
		setContentView(R.layout.custom_loading_dialog);
		setCanceledOnTouchOutside(false);
		// Must come after setContentView; otherwise the lookup finds nothing and setDialogContent
		// fails.
		contentText = (TextView) findViewById(R.id.loading_text);
		setDialogContent(content);
	}

	public void setDialogContent(String content) {
		contentText.setText(content);
	}
}
