/*
 * Hosts a payment web page in a WebView and reads each finished page's body text back through a
 * JavaScript bridge to decide the payment outcome. onPageStarted records the page URL, and
 * onPageFinished injects a script that passes document.body.innerHTML to local_obj.showSource.
 * showSource acts only for pages on PAY_PAGE's host. It compares the trimmed text with fixed
 * success strings chosen by the payType extra, or cuts out a "{...}" status object and posts its
 * message to payErrorHandler, whose dialog closes the activity. Both the back key and the nav
 * button go through backClick's confirmation dialog.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
@SuppressLint("JavascriptInterface")
public class PayOrderByAilpay extends BaseActivity {

	/**
	 * 支付宝支付
	 */
	private WebView mWebView;
	private HashMap<String, String> mChargeMap;

	private CustomDialog customDialog; // 自定义弹出框
	
	/**
	 * 支付类型
	 */
	private String payType;
	public static final int PAY_RESULT = 5;
	/**
	 * Only the host of this URL matters to showSource, which ignores pages from any other host.
	 */
	private static final String PAY_PAGE = "http://payment.example/activity/life/buyExplain.html";
	/** The page the WebView last started; the pay result is read only from the pay site's pages. */
	private volatile String currentPageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		
		 initActionBar();

		payType = getIntent().getStringExtra("payType");
		mChargeMap = new HashMap<String, String>();
		mWebView = (WebView) findViewById(R.id.webview);

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");

		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true); // 显示放大缩小

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);

		// The name "local_obj" must match the window.local_obj call injected in onPageFinished.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		String url = PostHttpUrl.INSU_NEED_KNOW_PATH;
		// Dismissed in onPageFinished once the first page has loaded.
		showSubmitProgressDialog();
		mWebView.loadUrl(PAY_PAGE);
		mWebView.setWebViewClient(new webViewClient());

	}
	
	/**
	 * 加载actionBar
	 */
	private void initActionBar() {
		navTitleText.setText("在线支付");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
		
	}
	
	
	/**
	 * 返回操作
	 */
	public void backClick(){
		customDialog = new CustomDialog(this, "提示",
				"你确定要退出在线支付吗？", "确定", "取消",
				new CustomDialog.ConfirmDialogListener() {

					@Override
					public void onDialogClick(View v) {
						// The dialog closes for either button, but only the ok_bto button finishes
						// the activity.
						customDialog.dismiss();
						switch (v.getId()) {
						
						case R.id.ok_bto:
							finish();
							break;
						default:
							break;
						}
					}
				});
		customDialog.show();
		
	}

	/**
	 * Logs the text between the first <title> and </title>; the +7 skips past the seven characters
	 * of "<title>".
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String html = (String) msg.obj;
				ZBLog.e("html", html.indexOf("<title>") + "");
				ZBLog.e("html", html.indexOf("</title>") + "");
				ZBLog.e("html",
						html.substring(html.indexOf("<title>") + 7,
								html.indexOf("</title>")));
				ZBLog.e("PayOrderByAilpay", "html = " + html);
			}
		}
	};
	
	/** Whether the page text carries a status reply as a "{...}" JSON object that can be cut out. */
	private static boolean holdsStatusJson(String text) {
		// Requires a "{" followed later by a "}", so "a}b{status}" fails: its first "}" is at 1,
		// before the first "{" at 3.
		return text.contains("status") && text.indexOf("{") >= 0 && text.indexOf("}") > text.indexOf("{");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			// Returning true consumes the back key, so the activity closes only through the
			// dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			// Returns when no page has started yet or when the current page's host differs from
			// PAY_PAGE's host.
			if (currentPageUrl == null || !TextUtils.equals(Uri.parse(PAY_PAGE).getHost(), Uri.parse(currentPageUrl).getHost())) {
				return;
			}
			ZBLog.e("PayOrderByAilpay", "html = " + html);

			String bodyStr = html.trim();
			Log.i("bodyStr", "bodyStr: "+ bodyStr);

			if (payType.equals("venue_pay")) {

				// 支付成功
					if (html
							.trim()
							.equals("尊敬的蓝湾体育用户,恭喜您,支付成功!")) {
				
						Log.i("lqi", "---------------------");
						Intent mainIntent = new Intent(PayOrderByAilpay.this,
								MainActivity.class);
						// These static flags are set before MainActivity starts, so it can read
						// them. CLEAR_TOP reuses an existing MainActivity in the task and clears
						// the activities above it.
						Constant.CURRT_TAG_INDEX = 2;
						Constant.ispay = true;
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
			
					}else if (holdsStatusJson(bodyStr)) {

					// Takes the text from the first "{" through the first "}". For example,
					// x{"status":0,"message":"m"}y gives an object whose message is m. A missing
					// "message" key throws JSONException, which is only printed.
					String json = bodyStr.substring(bodyStr.indexOf("{"),
							bodyStr.indexOf("}") + 1);
					ZBLog.e("json", json);
					try {
						JSONObject jsObject = new JSONObject(json);
						String message = jsObject.getString("message");
						Message msg = payErrorHandler.obtainMessage();
						msg.obj = message;
						// showSource runs off the UI thread, so the dialog is built by posting to
						// payErrorHandler, which shows it about 200 ms later.
						payErrorHandler.sendMessageDelayed(msg, 200);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		
			} else if (payType.equals("charge_pay")) {

				// 支付成功
				if (html
						.trim()
						.equals("尊敬的蓝湾体育用户,恭喜您,支付成功!")) {
					Intent intent = new Intent();
					// Result code 8 tells the calling activity that a charge payment succeeded.
					setResult(8, intent);
					finish();
				}
			} else if (payType.equals("game_pay")) {
				ZBLog.e(" html.trim()", " html.trim() = " + html.trim());
				
				// For game_pay the status-object check comes before the success string.
				if (holdsStatusJson(html.trim())) {
				
					String json = html.trim().substring(
							html.trim().indexOf("{"),
							html.trim().indexOf("}") + 1);
					ZBLog.e("json", json);
					try {
						JSONObject jsObject = new JSONObject(json);
						String message = jsObject.getString("message");
						Message msg = payErrorHandler.obtainMessage();
						msg.obj = message;
						payErrorHandler.sendMessageDelayed(msg, 200);
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
				} else if (html
						.trim()
						.equals("尊敬的蓝湾体育用户,恭喜您,支付成功!")) {
					ZBLog.e("PatOrderByAilpay",
							"-------PatOrderByAilpay----JSONException---------");

					Intent mainIntent = new Intent(PayOrderByAilpay.this,
							MainActivity.class);
					Constant.CURRT_TAG_INDEX = 2;
					Constant.ispay = true;
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);

				} else if (html.trim().equals("蓝湾体育")) {
					// A page whose whole body is "蓝湾体育" only closes the activity, with no result
					// set.
					finish();
				}
			} else if (payType.equals("card_pay")) {
				// 支付成功
				if (bodyStr.equals("尊敬的蓝湾体育用户,恭喜您,充值成功!")) {
					Intent intent = new Intent();
					// Only card_pay reports success with RESULT_OK; the other pay types use code 8
					// or restart MainActivity.
					setResult(RESULT_OK, intent);
					finish();
				} else if (holdsStatusJson(bodyStr)) {

					String json = bodyStr.substring(bodyStr.indexOf("{"),
							bodyStr.indexOf("}") + 1);
					ZBLog.e("json", json);
					try {
						JSONObject jsObject = new JSONObject(json);
						String message = jsObject.getString("message");
						Message msg = payErrorHandler.obtainMessage();
						msg.obj = message;
						payErrorHandler.sendMessageDelayed(msg, 200);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
			}
		}

	}

	/**
	 * 支付失败时弹出提示，确认后关闭页面
	 */
	Handler payErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				String messger = (String)msg.obj;
				customDialog = new CustomDialog(PayOrderByAilpay.this, messger, "确定", 
						 new CustomDialog.ConfirmDialogListener() {
							 
							 @Override
							 public void onDialogClick(View v) {
							     finish();
								 customDialog.dismiss();
							 }
				 }); 
				// With setCancelable(false) the dialog cannot be dismissed without confirming, so
				// every error message ends the payment screen.
				customDialog.setCancelable(false);
				customDialog.show();
			}
		}
	};

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens inside this WebView, so onPageStarted and onPageFinished see each
			// payment page. Returning true stops the WebView from also loading it itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			currentPageUrl = url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			dissmissSubmitProgressDialog();
			// This runs after every finished page, including intermediate redirect pages, so
			// showSource checks the text of each one.
			view.loadUrl("javascript:window.local_obj.showSource(document.body.innerHTML);");
		}
	}
}
