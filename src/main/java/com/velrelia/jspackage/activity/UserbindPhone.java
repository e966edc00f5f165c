/*
 * Shows whether a phone number is bound, read from the "phone" entry of the "config"
 * SharedPreferences, and opens UserPhone to bind or change it. The view is refreshed in onResume
 * rather than onCreate, so a number saved while UserPhone was open appears on return.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;

public class UserbindPhone extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView bindphone_tv, submitbind_tv;
	private ImageView bindphone_img;
	private SharedPreferences sharedPre;
	private String userphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bind_layout);
		initActionBar();
		bindphone_img = (ImageView) findViewById(R.id.bind_img);
		bindphone_tv = (TextView) findViewById(R.id.bind_tv);
		submitbind_tv = (TextView) findViewById(R.id.submitbind_btn);
		// Mode 0 is Context.MODE_PRIVATE.
		sharedPre = getSharedPreferences("config", 0);
		bindphone_tv.setOnClickListener(this);
		submitbind_tv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void initView() {
		userphone = sharedPre.getString("phone", "");
		// The default "" means no number is stored, and that case shows the unbound icon and
		// texts.
		if (userphone == null | userphone.equals("")) {
			bindphone_img.setImageResource(R.drawable.ic_nophone);
			bindphone_tv.setText("您还没有绑定手机号");
			submitbind_tv.setText("绑定手机");
		} else {
			bindphone_img.setImageResource(R.drawable.ic_phone);
			bindphone_tv.setText("绑定手机号:  " + userphone);
			submitbind_tv.setText("更换绑定手机");
		}
	}

	private void initActionBar() {
		navTitleText.setText("绑定手机");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbind_btn:
			// The same screen handles both first binding and changing the number.
			Intent intent = new Intent(this, UserPhone.class);
			startActivity(intent);
			break;

		}

	}
}
