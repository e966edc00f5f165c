/*
 * Shows a two-button prompt dialog, with confirm and cancel views, that the user cannot back out
 * of. Title, content and listener come only from the five-argument constructor. onCreate inflates
 * lay_diavf, turns off cancelling, fills the title and content views, and makes the dialog the
 * click handler for all four views. Each click is forwarded unchanged to
 * LeaveVfDialogListener.onDialogClick, so the listener must tell confirm from cancel by the view's
 * id.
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
 * 带确认和取消按钮、不可取消的提示框
 */

public class VfDialog extends Dialog implements
		android.view.View.OnClickListener {

	private int theme;
	private Context context;
	private String title, content;

	private TextView tv_title, tv_con, tv_confirm, tv_cancle;

	private LeaveVfDialogListener listener;

	public VfDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_diavf);
		// With cancelling off, the back key and touches outside leave the dialog open, so it
		// closes only when dismiss() is called, for example from the listener.
		this.setCancelable(false);
		tv_title = (TextView) getWindow().findViewById(R.id.title);
		tv_con = (TextView) getWindow().findViewById(R.id.content);
		tv_title.setOnClickListener(this);
		tv_con.setOnClickListener(this);

		tv_confirm = (TextView) findViewById(R.id.tv_vfdioconfirm);
		tv_cancle = (TextView) findViewById(R.id.tv_vfdiocancle);
		tv_confirm.setTextColor(0xff1e90ff);
		tv_cancle.setTextColor(0xff1e90ff);
		tv_title.setText(title);
		tv_con.setText(content);
		tv_confirm.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	public VfDialog(Context context, int theme, String title, String content,
			LeaveVfDialogListener listener) {
		super(context, theme);
		this.theme = theme;
		this.context = context;
		this.title = title;
		this.content = content;
		this.listener = listener;
		Log.e("cccccccccccccccccccccccccc", "context");
	}

	@Override
	public void onClick(View v) {
		listener.onDialogClick(v);
	}

	public interface LeaveVfDialogListener {
		public void onDialogClick(View v);
	}
}
