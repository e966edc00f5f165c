/*
 * Shows the invoice notice screen: the title bar gets its caption and a back handler, and the same
 * type-5 hint that the invoice list requests is fetched asynchronously and written into the detail
 * TextView when it arrives.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.listener.HintContentListener;
import com.velrelia.jspackage.utils.GetHintContentUtils;

/**
 * 开具发票前须知
 * @ClassName: InvoiceInformation
 */
public class InvoiceInformation  extends BaseActivity implements View.OnClickListener, HintContentListener{
	private TextView detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invo_infmation);
		initActionBar();// 自定义标题
		initView();
		// initView must run first so that detail is bound before the callback can fire.
		GetHintContentUtils.getHintForType(app.getRequestQueue(), 5, InvoiceInformation.this);
	}

	private void initView() {
		detail = (TextView)findViewById(R.id.detail);
	}

	private void initActionBar() {
		navTitleText.setText("开票须知");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        next.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void returnHintContent(String result) {
		detail.setText(result);
	}
}
