/*
 * Builds and shows AlertDialogs on the spot and reports the user's choice through the two listener
 * interfaces. A null listener is allowed and simply gets no call.
 */
package com.velrelia.jspackage.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Static helpers for the app's short message and choice dialogs (not an android.app.Dialog).
 */
public class Dialog {

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public interface DialogItemClickListener {
		void confirm(String result);
	}

	/**
	 * A message with a single "确定" button: the button calls confirm(), closing it any other way
	 * (back key, touch outside) calls cancel().
	 */
	public static void showRadioDialog(Context context, String msg, final DialogClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dismiss does not fire the cancel listener, so one tap gives confirm
						// only, never both confirm and cancel.
						dialog.dismiss();
						if (listener != null) {
							listener.confirm();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.cancel();
						}
					}
				})
				.show();
	}

	/**
	 * A list of choices with a "取消" button; picking one hands its text to confirm(String).
	 */
	public static void showListDialog(Context context, final String[] items, final DialogItemClickListener listener) {
		new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.confirm(items[which]);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
