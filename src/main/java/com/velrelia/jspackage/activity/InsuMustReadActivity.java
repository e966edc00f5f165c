/*
 * Shows the insurance notice page in a WebView. When the caller asked for a payment path, it also
 * shows a confirm button that forwards every received extra to the chosen payment screen and
 * closes this one. goPay is read once in onCreate and decides both whether the button shows and
 * which screen goPay() opens.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;

/**
 * @title 保险须知
 * @describe Shows the insurance purchase notice. Opened from the booking forms: from the notice
 * icon only to read it (no "goPay"), or on submit with goPay 1 (then on to PayChannelActivity) or
 * goPay 2 (then on to GiftCardPayActivity); the order extras it was given are handed on as they are.
 */
public class InsuMustReadActivity extends BaseActivity {

	private WebView mWebview;
	private int goPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insu_must_read);
		initActionBar();

		// A missing extra gives 0, which hides the confirm button and leaves the notice read-only;
		// only 1 and 2 show the button.
		goPay = getIntent().getIntExtra("goPay", 0);
		mWebview = (WebView) findViewById(R.id.webView);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.loadUrl(PostHttpUrl.INSU_NEED_KNOW_PATH);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});

		Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
		if (goPay == 1 || goPay == 2) {
			confirm_btn.setVisibility(View.VISIBLE);
			confirm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goPay();
				}
			});
		} else {
			confirm_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Continues the payment path the booking form chose, with the order it passed.
	 */
	private void goPay() {
		// Any value other than 2 goes to PayChannelActivity. Only 1 and 2 can reach this line,
		// because the button is hidden for every other value.
		Intent payIntent = new Intent(this, goPay == 2 ? GiftCardPayActivity.class : PayChannelActivity.class);
		// Copies every extra of this intent, goPay included, so the payment screen receives the
		// same order data the booking form sent.
		payIntent.putExtras(getIntent());
		startActivity(payIntent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		// Finishing drops the notice from the back stack, so going back from the payment screen
		// skips it.
		finish();
	}

	private void initActionBar() {
		navTitleText.setText("保险须知");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
