/*
 * Order details screen for 三角票 tickets. It inflates order_details_sanjiao, sets up the action bar
 * and binds its views, but fills none of the text views from data. The back button finishes the
 * screen, and the sign-in button starts an Intent aimed at BaoxianFragment.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.fragment.BaoxianFragment;

// 三角票订单详情
public class OrderSanjiaoDetailsActivity extends BaseActivity implements View.OnClickListener{

	private TextView venuename,venuetype,price,date,address,rule;
	private WebView webview;
	private Button  btn_SignIn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_sanjiao);
		initActionBar();
		initView();
	}

	private void initView() {
		venuename = (TextView) this.findViewById(R.id.venuename);
		venuetype = (TextView) this.findViewById(R.id.venuetype);
		price = (TextView) this.findViewById(R.id.price);
		date = (TextView) this.findViewById(R.id.date);
		address = (TextView) this.findViewById(R.id.address);
		rule = (TextView) this.findViewById(R.id.rule);
		webview = (WebView) this.findViewById(R.id.webview);
		btn_SignIn = (Button) this.findViewById(R.id.btn_SignIn);
		// The activity is its own click listener, so button clicks are routed by view id through
		// onClick below.
		btn_SignIn.setOnClickListener(this);
	}

	private void initActionBar() {
		navTitleText.setText("订单详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		next.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Any view id other than btn_SignIn is ignored.
		switch (v.getId()) {
		case R.id.btn_SignIn:
			Intent intent = new Intent(this,BaoxianFragment.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
