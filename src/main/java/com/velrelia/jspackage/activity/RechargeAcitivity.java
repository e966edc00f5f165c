/*
 * Runs a top-up screen where the user types an amount or picks a preset one, checks one payment
 * channel in a list that can be expanded, and confirms with either the action-bar next button or
 * the confirm button. Both entry points check the amount and the channel, then payChageByChannel
 * builds a request URL and paySDKYinLian sends it through the app's Volley queue. The reply is
 * handed either to APPayAssistEx or to WXPayEntryActivity. Results come back through
 * onActivityResult, the broadcast receiver or ailpayHandler, and all of them end in showAppayRes.
 * In CHARGE mode an advert list is also fetched and shown.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.allinpay.appayassistex.APPayAssistEx;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.ActAdapter;
import com.velrelia.jspackage.adapter.PayListAdapter;
import com.velrelia.jspackage.adapter.RechargeGridAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.CustomDialog.ConfirmDialogListener;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.customui.Dialog.DialogClickListener;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.customui.OrderStatusLayout.OrderStatusCallBackProtocal;
import com.velrelia.jspackage.entity.AdvertList;
import com.velrelia.jspackage.entity.AdvertList.Advert;
import com.velrelia.jspackage.entity.PayWay;
import com.velrelia.jspackage.utils.APPayJsonUtils;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.PayResult;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAcitivity extends BaseActivity implements
		OnItemClickListener, OnClickListener,
		OrderStatusCallBackProtocal {

	private static final String TAG = null;

	private Button payconfirm;

	private MyListView payChannel_lv;
	private GridView grid_recharge;
 
	private EditText edit;

	private PayListAdapter adapter;

	/**
	 * Backing list shared with PayListAdapter; initPayChanleData clears and refills this same
	 * list, so the adapter only needs notifyDataSetChanged afterwards.
	 */
	private List<PayWay> payWays;

	private MyListView advertlist;

	/**
	 * Posted as the advert request's parameters; setOrderpostParam replaces it with an empty map.
	 */
	private HashMap<String, String> postOrderParam;

	private AdvertList myAdvertList;

	private ActAdapter myActAdapter;

	private LinearLayout shrink_layout;

	private View shrinkView;

	/**
	 * Read from the "payType" intent extra. "CHARGE" enables the amount grid, the adverts, the pay
	 * flow and the delayed finish; "ORDER" only changes the title.
	 */
	private String payType;

	/**
	 * Raw text of the amount field, sent unchanged as the money parameter.
	 */
	private String total_fee;

	// 充值 走服务器下订单
	private HashMap<String, String> mChargeMap;

	/**
	 * Channel code of the checked PayWay, set as a side effect of isPlayingOther ("-1" when
	 * nothing is checked). payChageByChannel and the response listener read it, so isPlayingOther
	 * must run before them.
	 */
	private String tempChannel;
	
	public static final int CouponResult = 2;
	public static final int COUPON = 3;
	/**
	 * Message code that mHandler turns into finish().
	 */
	public static final int PAY_RESULT=5;

	/**
	 * Matched in onActivityResult to recognise the WXPayEntryActivity launch.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	// IWXAPI 是第三方app和微信通信的openapi接口
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;
	private RechargeGridAdapter rechargeAdapter;
	/**
	 * Preset amounts for the grid; tapping one copies its text into edit.
	 */
	ArrayList<String> list;
	/**
	 * Screen width in pixels, filled by getResolution and handed to ActAdapter, so it must be set
	 * before initAdvertList runs.
	 */
	float width;

	/**
	 * Advert image options: act_default for empty, failed and loading images, memory and disk
	 * caching, EXACTLY scaling, RGB_565 and a 300 ms fade-in.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.act_default)
			.showImageOnFail(R.drawable.act_default)
			.showImageOnLoading(R.drawable.act_default).resetViewBeforeLoading(true).cacheOnDisc(true)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

	// 广告列表返回后刷新列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the whatTag given to getAdvertLists: 0 replaces the shown adverts and 1
			// appends to them.
			switch (msg.what) {
			case 0:
				AdvertList newAdvertList = (AdvertList) msg.obj;
				List<Advert> items = newAdvertList.getList();
				// ActAdapter was built on myAdvertList.getList(), so the contents are changed in
				// place and the adapter is then notified.
				myAdvertList.
						getList().clear();
				if (newAdvertList != null && newAdvertList.getList() != null
						&& newAdvertList.getList().size() > 0) {
					myAdvertList.getList().addAll(items);
					myActAdapter.notifyDataSetChanged();
					// The list height is recalculated only when rows were added; the empty branch
					// only notifies.
					FangyuanConst.chageLvHeight(advertlist);
				} else {
					myActAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				AdvertList newAdvertList1 = (AdvertList) msg.obj;
				List<Advert> items1 = newAdvertList1.getList();
				if (newAdvertList1 != null && newAdvertList1.getList() != null
						&& newAdvertList1.getList().size() > 0) {
					myAdvertList.
							getList().addAll(items1);
				}
				myActAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 处理支付宝支付结果
	private Handler ailpayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();
				// 判断resultStatus 为9000则代表支付成功
				String resultCode = payResult.getResultStatus();
				// A resultStatus of "9000" takes the success path, "8000" only shows a toast and
				// leaves the screen open, and any other value shows the failure dialog.
				if (TextUtils.equals(resultCode, "9000")) {
					showAppayRes("支付成功", true);
				} else if (TextUtils.equals(resultCode, "8000")) {
					Toast.makeText(RechargeAcitivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					showAppayRes("支付失败", false);
				}
				break;
			}
			default:
				break;

			}
		}
	};

	/**
	 * PayTask.pay returns the result string directly, so this runnable hands the string to
	 * ailpayHandler with what 1, to be handled on the thread that owns that handler.
	 */
	public class AilpayRunnable implements Runnable {
		private String payInfo;

		public AilpayRunnable(String payInfo) {
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			PayTask alipay = new PayTask(RechargeAcitivity.this);
			String result = alipay.pay(payInfo);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			ailpayHandler.sendMessage(msg);
		}

	}

	/**
	 * Closes the screen when showAppayRes posts PAY_RESULT after its 1000 ms delay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY_RESULT:
				finish();
				break; 
			default:
				break;
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy. The boolean extra "weixinPayResult"
	 * defaults to false when it is absent, which counts as a failure.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.velrelia.jspackage.WEIXIN_PAY_SUCCESS")) {
				boolean weixinRusult = intent.getBooleanExtra(
						"weixinPayResult", false);
				 if (weixinRusult) {
					showAppayRes("充值成功！", true);
				} else {
					showAppayRes("充值失败！", false);
				}
			}
		}
	};

	/**
	 * Two result sources are handled. The WXPayEntryActivity launch counts only with RESULT_OK,
	 * and only a pay_result of "success" is a success. The APPayAssistEx result carries a JSON
	 * string whose allinpay_pay_res must be "allinpay_pay_success".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 支付结果通知 */
		if (requestCode == REQUEST_CODE_PAYMENT
				&& resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			ZBLog.e(TAG, "result = " + result);
			data.getExtras().getString("error_msg");
			data.getExtras().getString("extra_msg");
				 if (result.equals("success")) {
					showAppayRes("充值成功！", true);
				} else {
					showAppayRes("充值失败！", false);
				}
		}else if(APPayAssistEx.REQUESTCODE == requestCode){
			// When the APPayAssistEx result has no data, no message is shown.
			if(data != null){
				String result = null;
				// Malformed JSON leaves result null, which falls through to the failure dialog.
				try {
					result = new JSONObject(data.getExtras().getString("result")).getString("allinpay_pay_res");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(result) && result.equals("allinpay_pay_success")){
					showAppayRes("充值成功！",true);
				}else{
					showAppayRes("充值失败！", false);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * On success only a delayed finish is scheduled, and only in CHARGE mode; str is not shown,
	 * and in ORDER mode nothing happens. On failure str appears in a one-button dialog held in
	 * customDialog, and the button dismisses it.
	 */
	public void showAppayRes(String str, boolean type) {
		if (type) {
			if (payType.equals("CHARGE")) {
				mHandler.sendEmptyMessageDelayed(PAY_RESULT,1000);
			}
		} else {
			customDialog = new CustomDialog(this, str,
					"确定", new ConfirmDialogListener() {

						@Override
						public void onDialogClick(View v) {
							customDialog.dismiss();
						}
					});
			customDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		// Must be paired with the unregisterReceiver call in onDestroy.
		BroadCastUtils.registerMyReceiver(this, "com.velrelia.jspackage.WEIXIN_PAY_SUCCESS",
				myReceiver);
		initActionbar();
		// Runs before initAdvertList because width is passed to ActAdapter.
		getResolution();
		Constant.CLICK_POSITION = -1;
		payChannel_lv = (MyListView) findViewById(R.id.paychannel_listview);
		grid_recharge = (GridView) findViewById(R.id.recharge_grid);
 
		payconfirm = (Button) findViewById(R.id.payconfirm_btn);
		// Inflated with no parent so it can be added as the list footer below.
		shrinkView = LayoutInflater.from(this).inflate(
				R.layout.pay_channel_shrink_layout, null, false);
		shrink_layout = (LinearLayout) shrinkView
				.findViewById(R.id.shrink_layout);

		payconfirm.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit_amount); 
		payWays = new ArrayList<PayWay>();
		payChannel_lv.setOnItemClickListener(this);
		// Starts with only the first channel listed; tapping the footer later fills in all four.
		initPayChanleData(true);
		// The footer occupies position payWays.size(), which onItemClick treats as the expand row.
		payChannel_lv.addFooterView(shrinkView);
		adapter = new PayListAdapter(this, payWays);
		payChannel_lv.setAdapter(adapter);

		payType = getIntent().getStringExtra("payType");

		if (payType.equals("CHARGE")) {
			initAdvertList();
			initGrid_recharge();
		}

		shrink_layout.setOnClickListener(this);
	}

	private void getResolution() { // 获取分辨率
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		width = dm.widthPixels;
	}

	/**
	 * Sets the title from payType. The next button repeats the same checks as payconfirm_btn in
	 * onClick, so both paths must be changed together.
	 */
	private void initActionbar() {

		payType = getIntent().getStringExtra("payType");
		if (payType.equals("CHARGE")) {
			navTitleText.setText("充值");
		} else if (payType.equals("ORDER")) {
			navTitleText.setText("支付订单");
		}
		navLeftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		next.setVisibility(View.VISIBLE);
		next.setText("下一步");
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 充值
				if (payType.equals("CHARGE")) {
					total_fee =edit.getText().toString();
					
					Log.i("lqi", "total_fee: "+total_fee);

					if (total_fee == null | total_fee.equals("")) {
						// The dialog's buttons do nothing; the user just corrects the amount.
						Dialog.showRadioDialog(RechargeAcitivity.this, "您还未填写充值金额",
								new DialogClickListener() {

									@Override
									public void confirm() {

									}

									@Override
									public void cancel() {

									}
								});
					} else if (isPlayingOther()) { // 未选择支付渠道
						Dialog.showRadioDialog(RechargeAcitivity.this, "您还未选择支付渠道",
								new DialogClickListener() {

									@Override
									public void confirm() {

									}

									@Override
									public void cancel() {

									}
								});
					} else {
						// 充值扣款
						payChageByChannel();
					}
				}
			}
		});
	}

	/**
	 * Builds the adapter on the empty list first, then loads with whatTag 0 so that the first
	 * reply replaces the contents.
	 */
	private void initAdvertList() {
		myAdvertList = new AdvertList();
		advertlist = (MyListView) findViewById(R.id.advertlist);

		myActAdapter = new ActAdapter(this, this, myAdvertList.getList(),
				handler, imageLoader, options, width, true);
		advertlist.setAdapter(myActAdapter);
		setOrderpostParam(1);
		getAdvertLists(0);
	}

	/**
	 * 初始化请求参数
	 *
	 * @param orderType
	 */
	public void setOrderpostParam(int orderType) {
		// Always creates an empty map, whatever orderType is passed.
		postOrderParam = new HashMap<String, String>();
	}

	// 从服务器获取广告列表
	public void getAdvertLists(final int whatTag) {

		showLoadingProgressDialog("");
		GsonRequest<AdvertList> myRequest = new GsonRequest<AdvertList>(
				PostHttpUrl.POST_GETPIC_URL, AdvertList.class,
				new Response.Listener<AdvertList>() {

					@Override
					public void onResponse(AdvertList response) {
						dissmissLoadingProgressDialog();
						if (response != null) {
							Message msg = handler.obtainMessage();
							msg.what = whatTag;
							msg.obj = response;
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();

					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	/**
	 * true lists only the first entry (code "1"); false lists four entries with codes 1, 3, 2, 4
	 * in that order. Every entry is rebuilt unchecked, so expanding clears any earlier choice. For
	 * example, after expanding, position 1 means code "3".
	 */
	private void initPayChanleData(boolean isSinge) {
		payWays.clear();
		if (isSinge) {
			payWays.add(new PayWay("支付宝", false, "1"));
		} else {
			payWays.add(new PayWay("支付宝", false, "1"));
			payWays.add(new PayWay("微信支付", false, "3"));
			payWays.add(new PayWay("银联支付",false,"2"));
			payWays.add(new PayWay("通联支付",false,"4"));
		}
	}

	/**
	 * 充值
	 */
	private void initGrid_recharge() {
		initRechargeList();
		rechargeAdapter = new RechargeGridAdapter(list, this);
		grid_recharge.setAdapter(rechargeAdapter);
		grid_recharge.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rechargeAdapter.setPosition(position);
				rechargeAdapter.notifyDataSetChanged();
				TextView tv_amount = (TextView) view.findViewById(R.id.amount);
				edit.setText(tv_amount.getText()); 
			}
		});
	}

	private void initRechargeList() {
		list = new ArrayList<String>();
		list.add("500");
		list.add("1000");
		list.add("3000");
		list.add("5000");

	}

	/**
	 * 充值扣款
	 */
	private void payChageByChannel() {	
		
		if(Integer.parseInt(tempChannel) == 3 && !Unitl.isInstalled(this,"com.tencent.mm")){
			AppMsgUtils.showAlert(this, "您还没有安装微信，请选择其他支付渠道");
		}else {
			showSubmitProgressDialog();

			mChargeMap = new HashMap<String, String>();
			mChargeMap.put("userId", app.getUser_2().getUserId());
			mChargeMap.put("money", total_fee);
			mChargeMap.put("token", app.getUser_2().getToken());
			mChargeMap.put("apiVersion", "1.5");
			mChargeMap.put("payChannel", tempChannel+"");

			String YinLianUrl = HttpUtil.getRequestData(mChargeMap, "utf-8",
					PostHttpUrl.USER_CHARGE);

			paySDKYinLian(YinLianUrl);

		}
	}

	private void paySDKYinLian(String url) {
		ZBLog.e(TAG, "url = " + url);
		// Volley's StringRequest with only a URL sends a GET, so every parameter travels in the
		// URL built by payChageByChannel.
		StringRequest mStringRequest = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						dissmissSubmitProgressDialog();
						ZBLog.e("response", "response = " + response);

						if (response != null) {
							
							try {
								JSONObject resultJson = new JSONObject(response);
								// Any non-empty status counts as an error, and its message is
								// shown. A reply without status throws JSONException, which is
								// only logged, and the flow goes on to the payment step.
								String errorCode = resultJson.getString("status");
								if (!TextUtils.isEmpty(errorCode)) {
									String errorInfo = resultJson
											.getString("message");
									showAppayRes(errorInfo, false);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// Channel "4" turns the reply into the APPayAssistEx payload and
							// starts it with mode "00". Its result arrives in onActivityResult
							// under APPayAssistEx.REQUESTCODE.
							if(tempChannel.equals("4")){
								try {
									JSONObject resultJson = new JSONObject(response);
									String rpaStr = APPayJsonUtils.randomPaa(resultJson).toString();
									ZBLog.e(TAG, "通联str = "+rpaStr);
									APPayAssistEx.startPay(RechargeAcitivity.this, rpaStr, "00");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								// Every other channel code forwards the whole reply to this
								// package's WXPayEntryActivity under the charge extra, and the
								// result comes back as REQUEST_CODE_PAYMENT.
								Intent intent = new Intent();
								String packageName = getPackageName();
								ComponentName componentName = new ComponentName(packageName,
										packageName + ".wxapi.WXPayEntryActivity");
									intent.setComponent(componentName);
								
								intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
									startActivityForResult(intent, REQUEST_CODE_PAYMENT);
							}
						}
					}

				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						AppMsgUtils.showInfo(RechargeAcitivity.this,
								"请求支付出错,请稍后再试！ ");
					}
				});
		app.getRequestQueue().add(mStringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While the footer is visible, position payWays.size() is the footer row, so tapping it
		// expands the list. For example, with the single-entry list, position 1 expands it.
		if (shrink_layout.getVisibility() == View.VISIBLE) {
			if (position == payWays.size()) {// 收起
				shrink_layout.setVisibility(View.GONE);
				initPayChanleData(false);
			} else {
				// Tapping a row toggles that row and unchecks all others, so at most one channel
				// is ever checked.
				for (int i = 0; i < payWays.size(); i++) {
					if (position == i) {
						payWays.get(i).setCheck(!payWays.get(i).isCheck());
					} else {
						payWays.get(i).setCheck(false);
					}
				}
			}
		} else {
			for (int i = 0; i < payWays.size(); i++) {
				if (position == i) {
					payWays.get(i).setCheck(!payWays.get(i).isCheck());
				} else {
					payWays.get(i).setCheck(false);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 是否未选择付款方式，选中时记录渠道编码
	 *
	 * @return 未选择时为true
	 */
	private boolean isPlayingOther() {
		// Returns at the first checked entry; the toggle logic in onItemClick ensures there is at
		// most one.
		for (PayWay payWay : payWays) {
			if (payWay.isCheck()) {
				tempChannel = payWay.getChannelCode();
				return false;
			}
		}
		tempChannel = "-1";
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Same validation and pay path as the action-bar next button in initActionbar.
		case R.id.payconfirm_btn: {// 充值
			if (payType.equals("CHARGE")) {
				total_fee = edit.getText().toString();
				
				Log.i("lqi", "total_fee: "+total_fee);

				if (total_fee == null | total_fee.equals("")) {
					Dialog.showRadioDialog(this, "您还未填写充值金额",
							new DialogClickListener() {
								@Override
								public void confirm() {
								}

								@Override
								public void cancel() {
								}
							});
				} else if (isPlayingOther()) { // 未选择支付渠道
					Dialog.showRadioDialog(this, "您还未选择支付渠道",
							new DialogClickListener() {

								@Override
								public void confirm() {

								}

								@Override
								public void cancel() {

								}
							});
				} else {
					// 充值扣款
					payChageByChannel();
				}
			}
			break;
		}
		case R.id.shrink_layout: {
			// Clicking the footer itself hides it and rebuilds the full unchecked channel list,
			// then refreshes the adapter.
			shrink_layout.setVisibility(View.GONE);
			initPayChanleData(false);
			adapter.notifyDataSetChanged();
			break;
		}
		}
	}

	@Override
	public void onOrderStatusClickCallBack() {
		// Confirming calls app.leqiExit and stores "我的订单" in Constant.currFagTag; cancelling does
		// nothing.
		Dialog.showRadioDialog(RechargeAcitivity.this, "支付超时，该订单取消",
				new DialogClickListener() {

					@Override
					public void confirm() {
						app.leqiExit();
						Constant.currFagTag = "我的订单";
					}

					@Override
					public void cancel() {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

}
