/*
 * Lets the user pay for the gift card passed in the "currCard" extra, optionally offsetting part
 * of the price with the lqb balance fetched from the server. onCreate builds one ListView with a
 * card header, a list of payment channels and a footer; row taps and the header toggle both call
 * initChannel, which recomputes the deducted amount, the remaining price and the numeric channel.
 * The pay button posts the order on a worker thread, and the reply comes back through handler.
 * Codes 1 to 4 then open an external payment screen, while 5 or 6 are settled by the server reply
 * itself. Outcomes arrive through onActivityResult, the WEIXIN_PAY_SUCCESS broadcast or the
 * handlers, and every one ends in showSuccessDialog or sendErrorHandle.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.allinpay.appayassistex.APPayAssistEx;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.PayListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.CardList;
import com.velrelia.jspackage.entity.PayWay;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.listener.HintContentListener;
import com.velrelia.jspackage.utils.APPayJsonUtils;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;
import com.velrelia.jspackage.utils.GetHintContentUtils;
import com.velrelia.jspackage.utils.MathUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.PayResult;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.velrelia.jspackage.utils.ZBLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, NoDoubleClickListener.ClickListener, HintContentListener {
	
	private Button pay_bto ;
	private ListView pay_listview ;
	private List<PayWay> payWays ;
	/**
	 * Read from the intent in onCreate before any view is filled, because the header text and
	 * countPrice both depend on it.
	 */
	private CardList.Card currCard ;
	/**
	 * Sell price rounded to two decimals, set once in onCreate; initChannel always restarts its
	 * arithmetic from this value.
	 */
	private double countPrice ;
	private PayListAdapter adapter ;
	private View headView ;
	private View footerView ;
	private LinearLayout shrink_layout ;//点击收缩布局
	private TextView hint_text ; //说明内容
	private TextView money ;
	private TextView money_text ;
	private TextView code ;
	private TextView court ;
	private TextView date ;
	private TextView instructions ;
	private TextView footer_sumPrice_text ;
	private LinearLayout layout ;
	private boolean leqi_isSelect = false ; //是否使用乐奇宝
	/**
	 * Stays 0 until updateBlance succeeds, and while it is 0 the header toggle refuses to switch
	 * on.
	 */
	private double lqbBalance ;
	private TextView lqbBalance_text ;
	private ToggleButton ios_tb ;
	private TextView leqiPrice_text ;
	private ProgressBar lqb_progress ;
	/**
	 * Numeric channel code, where -1 means nothing is chosen and the pay button stops at a dialog;
	 * initChannel resets it on every change.
	 */
	private int channel = -1 ;
	/**
	 * Amount covered by the lqb balance, sent to the server as the "lkb" parameter.
	 */
	private double leqiPrice ;
	private double needPrice ; //需要支付的金额

	PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private static final int REQUEST_CODE_PAYMENT = 1;
	private static final int INVO_REQUEST_CODE = 0x67;
	private static final String TAG = "PayCardActivity";

	/**
	 * Shows the message carried in msg.obj in a single-button dialog; sendErrorHandle is the only
	 * sender and posts with a 200 ms delay.
	 */
	Handler payErrorHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			if (msg != null) {
				customDialog = new CustomDialog(PayCardActivity.this, (String) msg.obj, "确定", new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						customDialog.dismiss();
					}
				});
				customDialog.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay);
		// Registration here is paired with unregisterReceiver in onDestroy, so both must stay or
		// go together.
		BroadCastUtils.registerMyReceiver(this, "com.velrelia.jspackage.WEIXIN_PAY_SUCCESS", myReceiver) ;
		initActionBar() ;
		currCard = (CardList.Card) getIntent().getExtras().getSerializable("currCard");
		// Rounds to cents, e.g. 19.999 becomes 1999.9, rounds to 2000, and gives 20.0.
		countPrice = Math.round(currCard.getSellPrice() * 100) / 100.0 ;
		pay_listview = (ListView) findViewById(R.id.pay_listview);
		footer_sumPrice_text = (TextView) findViewById(R.id.footer_sumPrice_text) ;
		pay_bto = (Button) findViewById(R.id.pay_bto);
		// Until a channel or the balance is chosen, the full price is shown as due.
		needPrice = countPrice ;
		footer_sumPrice_text.setText("￥ " + needPrice);

		pay_bto.setOnClickListener(new NoDoubleClickListener(this));
		payWays = new ArrayList<PayWay>();
		initHeadView();
		initFooterView();
		// The list starts with only channel "1"; the adapter wraps this same list instance, so
		// later clear and add calls show up after notifyDataSetChanged.
		initPayChanleData(true); //设置初始渠道数据
		adapter = new PayListAdapter(PayCardActivity.this, payWays);
		// The header takes list position 0, which is why onItemClick subtracts 1 to reach a
		// payWays index.
		pay_listview.addHeaderView(headView) ;
		pay_listview.addFooterView(footerView) ;
		pay_listview.setAdapter(adapter);
		pay_listview.setOnItemClickListener(PayCardActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance on every resume, not only on the first display.
		updateBlance() ;
	}

	/**
	 * 初始化头部视图
	 */
	private void initHeadView() {
		headView = LayoutInflater.from(PayCardActivity.this).inflate(R.layout.pay_card_header, null, false);
		layout = (LinearLayout) headView.findViewById(R.id.headerlayout);
		money = (TextView) headView.findViewById(R.id.money) ;
		money_text = (TextView) headView.findViewById(R.id.money_text) ;
		code = (TextView) headView.findViewById(R.id.code) ;
		court = (TextView) headView.findViewById(R.id.court) ;
		date = (TextView) headView.findViewById(R.id.date) ;
		instructions = (TextView) headView.findViewById(R.id.instructions) ;
		lqbBalance_text = (TextView) headView.findViewById(R.id.lqbBalance_text) ;
		ios_tb = (ToggleButton) headView.findViewById(R.id.ios_tb) ;
		leqiPrice_text = (TextView) headView.findViewById(R.id.leqiPrice_text) ;
		lqb_progress = (ProgressBar) headView.findViewById(R.id.lqb_progress) ;

		money.setText(String.valueOf(currCard.getSellPrice())+" ￥");
		code.setText(currCard.getCardNo());
		court.setText(currCard.getVenueName());
		date.setText(currCard.getDate());
		instructions.setOnClickListener(new NoDoubleClickListener(this));
		// Type 0 shows the value as a discount, dropping a whole-number fraction (8.0 shows "8",
		// 8.5 shows "8.5"); type 2 hides the amount; any other type truncates the value to an int
		// with a currency sign.
		if (currCard.getType() == 0) {
			layout.setBackgroundResource(R.drawable.jin);
			money.setText((currCard.getValue() == (long) currCard.getValue()
					? String.valueOf((long) currCard.getValue())
					: String.valueOf(currCard.getValue())) + " 折");
		} else if (currCard.getType() == 2) {
			money.setVisibility(View.GONE);
		} else {
			layout.setBackgroundResource(R.drawable.zhe);
			money.setText((int) currCard.getValue() + " ￥");
		}
		if (!TextUtils.isEmpty(currCard.getCardName())) {
			money_text.setText(currCard.getCardName()) ;
		}
		ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					// With no balance the switch is turned back off after 100 ms, and
					// leqi_isSelect keeps its old value.
					if (lqbBalance > 0) {
						// Flips leqi_isSelect, then initChannel recomputes the split between
						// balance and channel.
						leqi_isSelect = !leqi_isSelect ? true : false;
						initChannel();
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AppMsgUtils.showInfo(PayCardActivity.this, "您的乐奇宝余额不足,请充值！") ;
								ios_tb.setChecked(false);
							}
						}, 100);
					}
				} else {
					leqi_isSelect = false;
					initChannel();
				}
			}
		});
	}

	/**
	 * 初始化底部布局
	 */
	private void initFooterView() {
		footerView = LayoutInflater.from(PayCardActivity.this).inflate(R.layout.pay_card_bottom, null, false);
		hint_text = (TextView) footerView.findViewById(R.id.hint_text) ;
		shrink_layout = (LinearLayout) footerView.findViewById(R.id.shrink_layout) ;
		// Requests hint type 4; the text arrives later in returnHintContent.
		GetHintContentUtils.getHintForType(app.getRequestQueue(), 4, this);
		shrink_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expanding happens once: the row hides and the single entry is replaced by four
				// new ones, all unchecked, so an earlier tick is no longer shown.
				shrink_layout.setVisibility(View.GONE) ;
				initPayChanleData(false); //设置全部渠道数据
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initActionBar() {
		navTitleText.setText("礼品卡支付");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PayCardActivity.this.finish();
			}
		});
	}

	/**
	 * True gives only code "1"; false gives codes "1", "3", "2", "4" in that row order.
	 * judgeIsSelectChannel parses these strings into channel.
	 */
	private void initPayChanleData(boolean isSinge) {
		payWays.clear() ;
		if (isSinge) {//只有支付宝支付渠道
			payWays.add(new PayWay("支付宝", false, "1"));
		} else {//支持所有渠道
			payWays.add(new PayWay("支付宝", false, "1"));
			payWays.add(new PayWay("微信支付", false, "3"));
			payWays.add(new PayWay("银联支付", false, "2"));
			payWays.add(new PayWay("通联支付", false, "4"));
		}
	}

	/**
	 * 查询余额
	 */
	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Uses the user id and token from getUser_2, the same source payInfoByChannel uses for
		// userId.
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class, new Response.Listener<UserLeqibao>() {
			@Override
			public void onResponse(UserLeqibao response) {
				// The progress bar is hidden and the toggle revealed only on Status "1", so on any
				// other reply the spinner keeps showing.
				if (response.Status.equals("1")) {
					lqb_progress.setVisibility(View.GONE);
					ios_tb.setVisibility(View.VISIBLE);
					lqbBalance_text.setText(response.balance + "元");
					lqbBalance = Double.parseDouble(response.balance);
				} else if (Integer.parseInt(response.Status) == -1) {
					customDialog = new CustomDialog(PayCardActivity.this, "提示", "您的账号在其它地方登入", "确定",
							new CustomDialog.ConfirmDialogListener() {
								@Override
								public void onDialogClick(View v) {
									customDialog.dismiss();
									startLogin();
								}
							}
					);
					customDialog.show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A 401 response, or that exact IOException message when there is no response, is
				// treated as an expired login; other errors are ignored.
				if(error.networkResponse!=null){
					if (error.networkResponse.statusCode == 401) {
						loginOut("您的登录信息已过期",5);
					}
				}else {
					if("java.io.IOException: No authentication challenges found".equalsIgnoreCase(error.getMessage())){
						loginOut("您的登录信息已过期",5);
					}
				}

			}
		}, paramMap, null);
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}

	public void sendErrorHandle(String errorMessage) {
		// The delay lets the progress dialog close before the error dialog appears.
		Message errormsg = payErrorHandler.obtainMessage();
		errormsg.obj = errorMessage;
		payErrorHandler.sendMessageDelayed(errormsg, 200);
	}

	public void showSuccessDialog() {
		customDialog = new CustomDialog(PayCardActivity.this, "提示", getResources().getString(R.string.pay_card_success_hint), "确定",
				new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						customDialog.dismiss();
						finish();
					}
				});
		// Not cancelable, so the only way out is the button, which also finishes the activity.
		customDialog.setCancelable(false);
		customDialog.show();
	}

	private void startLogin() {
		// Overwrites the saved user with an empty User before reloading it into app and opening
		// the login screen.
		UserInfoConfigUtils.saveUserInfoData(PayCardActivity.this, new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(PayCardActivity.this));
		StartActivityUtils.startLoginActivity(PayCardActivity.this, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Tapping position 2 toggles payWays index 1 and clears all the others, so at most one row
		// is checked and a second tap unchecks it; header or footer taps match no index and clear
		// them all.
		for (int i = 0; i < payWays.size(); i++) {
			if ((position - 1) == i) {
				payWays.get(i).setCheck(!payWays.get(i).isCheck());
			} else
				payWays.get(i).setCheck(false);
		}
		initChannel();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 遍历判断选择的渠道
	 */
	private void judgeIsSelectChannel() {
		// The first checked row wins; if none is checked, channel keeps the value initChannel set,
		// normally -1.
		for (int i = 0; i < payWays.size(); i++) {
			PayWay payWay = payWays.get(i);
			if (payWay.isCheck()) {
				channel = Integer.parseInt(payWay.getChannelCode());
				break;
			}
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
			case R.id.pay_bto: //支付按钮
				if (channel == -1) {
					customDialog = new CustomDialog(PayCardActivity.this, "请选择渠道！", "确定", new CustomDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							customDialog.dismiss();
						}
					});
					customDialog.show();
					return;
				}
				// WeChat (channel 3) requires the com.tencent.mm package to be installed before
				// any order is sent.
				if (channel == 3 && !Unitl.isInstalled(PayCardActivity.this, "com.tencent.mm")) {
					AppMsgUtils.showAlert(PayCardActivity.this, "您还没有安装微信，请选择其他支付渠道");
					return;
				}
				payInfoByChannel();
				break;
			case R.id.instructions: //使用说明
				Intent intent = new Intent(PayCardActivity.this, CardUseActivity.class);
				intent.putExtra("card", currCard);
				intent.putExtra("isBuy", true);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Both payment paths post the same parameters to PAY_CARD_URL and differ only in how handler
	 * reads the reply.
	 */
	private void payInfoByChannel() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("cardId", new StringBuilder().append(currCard.getCardId()).toString());
		paramMap.put("lkb", new StringBuilder().append(leqiPrice).toString());
		paramMap.put("payChannel", new StringBuilder().append(channel).toString());
		paramMap.put("apiVersion", "1.6");
		// 1：支付宝 2：银联 3：微信支付 4：通联支付 5：乐奇宝支付
		switch (channel) {
			case 1:
			case 2:
			case 3:
			case 4:
				payOrderBySDK(HttpUtil.getRequestData1(paramMap), PostHttpUrl.PAY_CARD_URL);
				break;
			case 5: //乐奇宝支付
			case 6:
				payOrderByURL(HttpUtil.getRequestData1(paramMap), PostHttpUrl.PAY_CARD_URL);
				break;
		}
	}

	// 定开sdk支付
	private void payOrderBySDK(final List<NameValuePair> valueParams, final String url) {
		// The progress dialog opened here is dismissed in every handler branch, the error branch
		// included.
		showSubmitProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The network call runs on this worker thread; only the handler touches views.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (NameValuePair item : valueParams) {
						params.add(item);
					}
					Log.i("jsonParams", "params: " + params.toString());
					ZBLog.e("jsonParams", PostHttpUrl.PAY_CARD_URL+"params: " + params.toString());
					String response = FangyuanNetworkTool.doPost(params, url);
					// A reply that arrives after the activity starts finishing is dropped instead
					// of being posted.
					if (isFinishing()) {
						return;
					} else {
						if (!TextUtils.isEmpty(response)) {
							final Message msg = new Message();
							msg.obj = response;
							msg.what = 1;
							// A non-empty reply goes to handler as what 1; an empty reply or an
							// exception becomes -1 and the generic error toast.
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(-1);
						}
					}
				} catch (Exception e) {
					if (isFinishing()) {
						return;
					} else {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
	}

	// url跳转支付
	private void payOrderByURL(final List<NameValuePair> valueParams, final String url) {
		ZBLog.e(TAG, "URL = " + url);
		showSubmitProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (NameValuePair item : valueParams) {
						params.add(item);
					}
					Log.i("jsonParams", "params: " + params.toString());
					String response = FangyuanNetworkTool.doPost(params, url);
					if (isFinishing()) {
						return;
					} else {
						if (!TextUtils.isEmpty(response)) {
							final Message msg = new Message();
							msg.obj = response;
							// Same as the SDK path, except that what 2 makes handler read the
							// reply as a final status.
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(-1);
						}
					}
				} catch (Exception e) {
					if (isFinishing()) {
						return;
					} else {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
	}

	/**
	 * Created with the activity, so it handles messages on the main thread where the dialogs and
	 * activity starts are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					dissmissSubmitProgressDialog();
					AppMsgUtils.showInfo(PayCardActivity.this, "请求支付出错,请稍后再试！ ");
					break;
				case 1:// 定开支付
					dissmissSubmitProgressDialog();
					String response = (String) msg.obj;
					ZBLog.e(TAG, "pay response = " + response);
					try {
						// 返回内容带有status时表示下单出错
						JSONObject resultJson = new JSONObject(response);
						String status = resultJson.getString("status");
						if (!TextUtils.isEmpty(status)) {
							String message = resultJson.getString("message");
							sendErrorHandle(message);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// For channel 4 the reply is turned into a payload by APPayJsonUtils.randomPaa
					// and started with mode "00"; the result comes back under
					// APPayAssistEx.REQUESTCODE.
					if (channel == 4) { //通联支付
						String str = null;
						try {
							JSONObject resultJson = new JSONObject(response);
							str = APPayJsonUtils.randomPaa(resultJson).toString();
							APPayAssistEx.startPay(PayCardActivity.this, str, "00");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else { //ping++ 支付
						// Every other SDK channel hands the whole reply as the charge extra to
						// this package's WXPayEntryActivity and waits for REQUEST_CODE_PAYMENT.
						Intent intent = new Intent();
						String packageName = getPackageName();
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
						startActivityForResult(intent, REQUEST_CODE_PAYMENT);
					}
					break;
				case 2: { //URL方式支付
					String resMsg = (String) msg.obj;
					ZBLog.e(TAG, "response = " + resMsg);
					dissmissSubmitProgressDialog();
					try {
						JSONObject resultJson = new JSONObject(resMsg);
						// Status 1 means the server completed the payment; anything else shows the
						// server's message.
						int status = resultJson.getInt("status") ;
						if (status == 1) {
							showSuccessDialog();
						} else {
							String messageStr = resultJson.getString("message");
							sendErrorHandle(messageStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK is handled here; any "pay_result" other than "success" counts as
				// failure.
				String result = data.getExtras().getString("pay_result");
				ZBLog.e(TAG, "result = " + result);
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				// 处理返回值
				if (result.equals("success")) {
					showSuccessDialog();
				} else {
					sendErrorHandle("支付失败！");
				}
			}
		} else if (APPayAssistEx.REQUESTCODE == requestCode && data != null) {
			String payRes = null;
			String payAmount = null;
			String payTime = null;
			try {
				// If the result JSON cannot be read, payRes stays null and the failure dialog is
				// shown.
				JSONObject resultJson = new JSONObject(data.getExtras().getString("result"));
				payRes = resultJson.getString("allinpay_pay_res");
				payAmount = resultJson.getString("payAmount");
				payTime = resultJson.getString("payTime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (payRes != null && payRes.equals("allinpay_pay_success")) {
				showSuccessDialog();
			} else {
				sendErrorHandle("支付失败！");
			}
			ZBLog.e("payResult", "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断传递进来的内容中status是否为2
	 */
	private boolean areadyBy(String str) {
		// True only when the JSON has a "status" string equal to "2"; empty input, bad JSON or a
		// missing key all give false.
		boolean flag = false;
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject jobj = new JSONObject(str);
				if (jobj.has("status")) {
					String status = jobj.getString("status");
					if (!TextUtils.isEmpty(status)) {
						if (status.equals("2")) {
							flag = true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	private void initChannel() {
		// Resets all three values so each call recomputes from countPrice rather than from earlier
		// results.
		channel = -1;
		leqiPrice = 0 ;
		needPrice = countPrice ;
		if (leqi_isSelect) {
			// With countPrice 50 and a balance of 30, leqiPrice is 30, needPrice is 20 and a list
			// channel is still needed; with a balance of 60, leqiPrice is 50, needPrice is 0 and
			// channel becomes 5 without checking the list.
			if ((countPrice - lqbBalance) > 0) { // 大于零
				leqiPrice = lqbBalance; //乐奇宝抵扣的金额
				needPrice = MathUtils.sub(countPrice, lqbBalance); //需要其它渠道支付
				judgeIsSelectChannel();
			} else {
				leqiPrice = countPrice;
				needPrice = 0;
				channel = 5;
			}
		} else {
			judgeIsSelectChannel();
		}
		initLeqiPrice_text();//设置是否选择乐奇宝的显示情况
		// Rounds to two places so floating-point remainders from the subtraction do not show in
		// the footer.
		needPrice = MathUtils.round(needPrice,2);
		footer_sumPrice_text.setText("￥" + needPrice);
	}

	private void initLeqiPrice_text() {
		if (leqi_isSelect) {
			leqiPrice_text.setVisibility(View.VISIBLE) ;
			// While hidden the text is still updated, so turning the balance on shows the current
			// deduction.
			leqiPrice_text.setText("- " + leqiPrice);
		} else {
			leqiPrice_text.setVisibility(View.INVISIBLE) ;
			leqiPrice_text.setText("-" + leqiPrice);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// The boolean extra decides between success and failure; a missing extra counts as
			// failure.
			if (intent.getAction().equals("com.velrelia.jspackage.WEIXIN_PAY_SUCCESS")) {
				boolean weixinRusult = intent.getBooleanExtra(
						"weixinPayResult", false);
				if (weixinRusult) {
					showSuccessDialog();
				} else {
					sendErrorHandle("支付失败!");
				}
			}
		}
	};


	/**
	 * Takes what 1 with the raw result string posted by AilpayRunnable and reads its resultStatus.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					PayResult result = new PayResult((String) msg.obj);
					result.getResult();
					ZBLog.e(TAG, "支付结果resultInfo = " + result.toString());
					String resultStatus = result.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						showSuccessDialog();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PayCardActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							//其他值判断为支付失败
							sendErrorHandle("支付失败");
						}
					}
					break;

				default:
					break;
			}
		};
	};

	/**
	 * Runs PayTask on whatever thread starts it and sends the result to mHandler, so the dialogs
	 * are shown on the main thread.
	 */
	public class AilpayRunnable implements Runnable {
		private String payInfo;

		public AilpayRunnable(String payInfo) {
			this.payInfo = payInfo;
		}

		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(PayCardActivity.this);
			boolean isExist = alipay.checkAccountIfExist(); //检查是否存在支付宝账户
			ZBLog.e(TAG, "isExist = " + isExist);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(payInfo);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void returnHintContent(String result) {
		// Callback for the hint request made in initFooterView.
		hint_text.setText(result) ;
	}

}
