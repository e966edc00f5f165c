/*
 * Shows the hotline number held by the application and dials it when the call button is tapped;
 * the back arrow closes the screen.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.Common;

/**
 * 客服热线: the service number the server gave (app.getLqPhone(), from notice/payTips), dialled on tap
 */
public class CallActivity extends BaseActivity {

	private TextView phone_tv;
	private TextView call_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		navTitleText.setText("客服热线");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		call_btn = (TextView) findViewById(R.id.call_btn);
		// The number is read once in onCreate and captured as final. The number shown and the
		// number dialled are therefore always the same, even if the application's value changes
		// later.
		final String phone = app.getLqPhone();
		phone_tv.setText(phone);
		call_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.dail(CallActivity.this, phone);
			}
		});
	}
}
