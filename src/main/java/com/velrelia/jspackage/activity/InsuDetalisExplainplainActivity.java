/*
 * Loads the address passed as the "url" extra into a JavaScript-enabled WebView and keeps link
 * navigation inside it; the back arrow closes the screen.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvorix.R;

/**
 * @title 保险说明
 * @describe Shows one insurance product's description page, whose address InsuDetalisListAdapter
 * passes as "url" (the goods' goodsDes).
 */
public class InsuDetalisExplainplainActivity extends BaseActivity {

	private WebView mWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insu_detalis_explain);
		initActionBar();

		mWebview = (WebView) findViewById(R.id.webView);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.loadUrl(getIntent().getStringExtra("url"));
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
	}

	private void initActionBar() {
		navTitleText.setText("保险说明");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
