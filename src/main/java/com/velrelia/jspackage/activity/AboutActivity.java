/*
 * Shows the app's version and links to the change-password, phone-binding and call screens.
 * onCreate sets the layout, configures the inherited title bar, then wires the rows, with the
 * activity itself as the click listener for all three.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView version;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initActionBar and initView, because both look up views in
		// it.
		setContentView(R.layout.about);

		initActionBar();

		initView();
	}

	private void initView() {

		version = (TextView) findViewById(R.id.version);
		findViewById(R.id.changepassword_layout).setOnClickListener(this);
		findViewById(R.id.bind_layout).setOnClickListener(this);
		findViewById(R.id.calllayout).setOnClickListener(this);
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no extra package data. A versionName of "2.1" shows as "V2.1"; if
			// the lookup throws, the trace is printed and the label keeps its layout text.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			version.setText("V" + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initActionBar() {

		navTitleText.setText("关于");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		next.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepassword_layout:
			Intent intentpwd = new Intent(AboutActivity.this, UpdatePSWActivity.class);
			startActivity(intentpwd);
			// Each destination slides in from the right while this screen leaves to the left.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.bind_layout:
			Intent intentbind = new Intent(AboutActivity.this, UserbindPhone.class);
			startActivity(intentbind);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.calllayout:
			Intent intentcall = new Intent(AboutActivity.this, CallActivity.class);
			startActivity(intentcall);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		default:
			break;
		}
	}
}
