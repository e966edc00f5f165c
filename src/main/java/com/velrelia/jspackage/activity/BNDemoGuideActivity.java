/*
 * Shows the name and coordinates of the route node passed in the intent, and the back arrow closes
 * the screen; no other state is kept.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.lorvorix.R;

/**
 * @title 导航
 * @describe Opened by BaiduMapActivity once a route is planned. There is no navigation engine
 * here (the navi SDK is a stand-in that never authorises), so the screen only shows the route
 * point it is handed.
 */
public class BNDemoGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bn_demo_guide);
		initActionBar();

		TextView node_name = (TextView) findViewById(R.id.node_name);
		TextView node_location = (TextView) findViewById(R.id.node_location);
		// The node arrives as a Serializable extra under BaiduMapActivity.ROUTE_PLAN_NODE. When it
		// is missing, both text views keep their layout text.
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(BaiduMapActivity.ROUTE_PLAN_NODE);
		if (node != null) {
			node_name.setText(node.getName());
			// Longitude is printed before latitude, with two spaces between them.
			node_location.setText("经度：" + node.getLongitude() + "  纬度：" + node.getLatitude());
		}
	}

	private void initActionBar() {
		navTitleText.setText("导航");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
