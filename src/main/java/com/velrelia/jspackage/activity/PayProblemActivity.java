/*
 * Shows a payment help page in a WebView with JavaScript, DOM storage and caching enabled. The nav
 * back button simply finishes, and the extra nav button opens a dialog that offers to dial the
 * customer phone number from string resources.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.utils.Common;

public class PayProblemActivity extends BaseActivity{

	private WebView mWebview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay_problem_web);
		initActionBar();
		
		mWebview = (WebView) findViewById(R.id.webView);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(false); 
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setDomStorageEnabled(true);  
        webSettings.setAppCacheEnabled(true); 
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT );
		mWebview.loadUrl(PostHttpUrl.PAY_PROBLEM_URL);
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning false lets the WebView itself keep handling the navigation, so links
				// stay inside this page.
				return false ;
			}
		});
	}

	private void initActionBar() {
		navTitleText.setText("支付常见问题");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		next.setVisibility(View.VISIBLE);
		next.setText("联系客服");
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog body shows the same phone number that is dialled.
				customDialog = new CustomDialog(PayProblemActivity.this, "客服电话", getResources().getString(R.string.customerPhone),
						"确定", "取消", new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								// Only the OK button dials; the dialog is dismissed after any
								// button press.
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(PayProblemActivity.this,
											getResources().getString(
													R.string.customerPhone));
									break;

								default:
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
				
			}
		}) ;
		
		
	}
}
