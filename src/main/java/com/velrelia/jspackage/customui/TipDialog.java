/*
 * Shows a one-button prompt dialog whose title and content come from constructor arguments and
 * whose clicks go to a caller-supplied listener. Only the five-argument constructor stores title,
 * content and listener. onCreate then inflates lay_diatip, puts the two strings into their views,
 * and registers the dialog as click handler on the title, content and confirm views. A click on
 * any of the three reaches ConfirmDialogListener.onDialogClick with that view, and the listener
 * tells them apart by id.
 */
package com.velrelia.jspackage.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;

/**
 * 带确认按钮的提示框
 */

public class TipDialog extends Dialog implements
		android.view.View.OnClickListener {

	private int theme;
	private Context context;
	private String title, content;

	private TextView tv_title, tv_con, tv_confirm;

	private ConfirmDialogListener listener;

	public TipDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_diatip);

		Log.e("vvvvvvvvvvvvvvvvvvvvvvv", "view!=null");
		tv_title = (TextView) getWindow().findViewById(R.id.title);
		tv_con = (TextView) getWindow().findViewById(R.id.content);
		tv_title.setOnClickListener(this);
		tv_con.setOnClickListener(this);

		tv_confirm = (TextView) findViewById(R.id.tv_tipconfirm);
		tv_title.setText(title);
		tv_con.setText(content);
		tv_confirm.setOnClickListener(this);
		// The colour is an ARGB int whose top byte 0xff makes it fully opaque.
		tv_confirm.setTextColor(0xff1e90ff);
	}

	public TipDialog(Context context, int theme, String title, String content,
			ConfirmDialogListener listener) {
		super(context, theme);
		this.theme = theme;
		this.context = context;
		this.title = title;
		this.content = content;
		this.listener = listener;

	}

	@Override
	public void onClick(View v) {
		// The dialog does not dismiss itself here; the listener gets the clicked view and decides
		// what happens next.
		listener.onDialogClick(v);
	}

	public interface ConfirmDialogListener {
		public void onDialogClick(View v);
	}
}
