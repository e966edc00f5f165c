/*
 * Shows the payment screen for a team's venue order and works out how much is still owed after an
 * optional coupon and an optional lqb balance deduction. onCreate reads the PayOrderInfo and
 * TeamEntity extras and fixes the order total, and onResume fetches the current balance from the
 * server. Every toggle change or coupon result calls initNeedPriceText, which recomputes the
 * balance share, the remaining amount and the channel code and refreshes the labels. The pay
 * button either hands the remainder to SDKPayActivity or, when nothing remains, posts the order on
 * a worker thread and handles the reply through handler.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GoodShowListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.entity.CouponInfo;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.entity.VenueGoodsList;
import com.velrelia.jspackage.listener.HintContentListener;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;
import com.velrelia.jspackage.utils.GetHintContentUtils;
import com.velrelia.jspackage.utils.MathUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives debounced clicks for the coupon row and the pay button through NoDoubleClickListener,
 * and receives the hint text requested in onCreate through HintContentListener.
 */
public class PayChannelActivity extends BaseActivity implements
		NoDoubleClickListener.ClickListener, HintContentListener {

	private static final String TAG = "PayChannelActivity";
	private GoodShowListAdapter goodAdapter;

	// views
	private LinearLayout fav_layout;
	private TextView lqbBalance_text, fav_hint_text, leqiPrice_text,
			venue_price_text, footer_sumPrice_text, hint_text, team_name,
			sum_price_text;
	private ImageView  team_color;
	private ToggleButton ios_tb;
	private Button pay_bto;
	private ProgressBar lqb_progress;
	private CircleImageView team_icon;
	private MyListView good_detalis_Listview;

	private List<VenueGoodsList.GoodsEntity> newGoodses;
	// datas
	private TeamEntity teamEntity;
	/**
	 * Set once in onCreate and never changed afterwards; every price calculation starts from it.
	 */
	private double sumPrice; // 订单总价
	/**
	 * Stays 0 until updateBlance gets a successful reply, so a toggle made before that is rejected
	 * as a zero balance.
	 */
	private double lqbBalance; // 乐奇宝余额
	private double needPrice; // 需要支付的钱
	private double leqiPrice; // 使用乐奇宝支付的钱
	private boolean leqi_isSelect = false; // 乐奇宝支付是否被选
	private boolean pav_isSelect = false; // 代金券是否被选

	private CouponInfo.Coupon selectCoupon;

	private static final int PAV_REQUEST_CODE = 101;

	private PayOrderInfo orderPay;

	private String venueId, pavCode;
	private double pavPrice;
	
	/**
	 * -1 means an amount is left for SDKPayActivity; 5 means the balance covers the rest; 6 means
	 * the coupon alone covers the total.
	 */
	private int channel = -1; // 支付渠道

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initActionBar();

		orderPay = getIntent().getParcelableExtra("payOrderInfo");

		teamEntity = getIntent().getExtras().getParcelable("teamEntity");
		venueId = orderPay.getVenueId();
		// The fee is kept to two decimal places, e.g. "45.6" stays 45.6. A null or non-numeric
		// fee throws here, before any view is set up.
		sumPrice = MathUtils.round(Double.parseDouble(orderPay.getOrderFee()), 2);// 订单总费用
		footer_sumPrice_text = (TextView) findViewById(R.id.footer_sumPrice_text);
		hint_text = (TextView) findViewById(R.id.hint_text);
		pay_bto = (Button) findViewById(R.id.pay_bto);

		// No coupon or balance is selected yet, so the full total is due.
		needPrice = sumPrice;
		footer_sumPrice_text.setText("￥" + needPrice);
		initTopView();
		initMiddleView();
		pay_bto.setOnClickListener(new NoDoubleClickListener(this));
		// Asks for hint type 2; the text arrives later in returnHintContent.
		GetHintContentUtils.getHintForType(app.getRequestQueue(),
				2, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume()");
		// The user id and balance are refreshed every time the screen returns to the foreground,
		// not only on first launch.
		orderPay.setUserId(app.getUser_2().getUserId());
		updateBlance();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets a shared static in Constant when this screen is destroyed.
		Constant.CLICK_POSITION = -1;
	}
	private void initActionBar() {
		navTitleText.setText("支付订单");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initTopView() {
		team_icon = (CircleImageView) findViewById(R.id.team_icon);
		team_name = (TextView) findViewById(R.id.team_name);
		team_color = (ImageView) findViewById(R.id.team_color);
		sum_price_text = (TextView) findViewById(R.id.sum_price_text);
		venue_price_text = (TextView) findViewById(R.id.venue_price_text);
		good_detalis_Listview = (MyListView)findViewById(R.id.good_detalis_Listview);
		team_name.setText(teamEntity.getTeamName());
		team_color.setImageResource(BasicTypeConvertUtils
				.getTeamColorIconForString(teamEntity.getTeamColor()));
		if(!TextUtils.isEmpty(teamEntity.getTeamCustomPic())){
			ExampleApplication.imageLoader.displayImage(teamEntity.getTeamCustomPic(), team_icon, ExampleApplication.options);
		}else{
			team_icon.setImageResource(BasicTypeConvertUtils
					.getTeamIconForImageName(teamEntity.getTeamIcon()));	
		}
		sum_price_text.setText("￥" + sumPrice);
		venue_price_text.setText("￥"+getIntent().getStringExtra("venuePrice"));
		newGoodses = getIntent().getParcelableArrayListExtra("selectGoods");
		goodAdapter = new GoodShowListAdapter(this, newGoodses,
				orderPay.getIsHalf());
		good_detalis_Listview.setAdapter(goodAdapter);
	}

	private void initMiddleView() {
		fav_layout = (LinearLayout) findViewById(R.id.fav_layout);
		lqbBalance_text = (TextView) findViewById(R.id.lqbBalance_text);
		ios_tb = (ToggleButton) findViewById(R.id.ios_tb);
		leqiPrice_text = (TextView) findViewById(R.id.leqiPrice_text);
		lqb_progress = (ProgressBar) findViewById(R.id.lqb_progress);
		fav_hint_text = (TextView) findViewById(R.id.fav_hint_text);

		fav_layout.setOnClickListener(new NoDoubleClickListener(this));
		ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (lqbBalance > 0) {
						// The flag is flipped rather than set. Unchecking always clears it, so a
						// check normally turns it on.
						leqi_isSelect = !leqi_isSelect;
						initNeedPriceText();
					} else {
						// With no balance, the toggle is unchecked again after 100 ms. That
						// re-enters this listener through the else branch, which clears the flag
						// and recomputes the prices.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								AppMsgUtils.showInfo(PayChannelActivity.this,
										"您的乐奇宝余额不足,请充值！");
								ios_tb.setChecked(false);
							}
						}, 100);
					}
				} else {
					leqi_isSelect = false;
					initNeedPriceText();
				}
			}
		});

	}

	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(
				PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL,
				UserLeqibao.class,
				new Response.Listener<UserLeqibao>() {

					@Override
					public void onResponse(UserLeqibao response) {
						// Only status "1" updates the balance and shows the toggle in place of the
						// progress bar. Status -1 forces a new login through a dialog that cannot
						// be cancelled.
						if (response.Status.equals("1")) {
							lqb_progress.setVisibility(View.GONE);
							ios_tb.setVisibility(View.VISIBLE);
							lqbBalance_text.setText(response.balance + "元");
							// Only the stored balance changes here. If the toggle is already on,
							// the amounts are not recomputed until the next toggle or coupon
							// change.
							lqbBalance = Double.parseDouble(response.balance);
							ZBLog.e("lqbBalance", "lqbBalance = " + lqbBalance);
						} else if (Integer.parseInt(response.Status) == -1) {
							customDialog = new CustomDialog(
									PayChannelActivity.this, "提示",
									"您的账号在其它地方登入", "确定",
									new CustomDialog.ConfirmDialogListener() {

										@Override
										public void onDialogClick(View v) {
											customDialog.dismiss();
											startLogin();
										}
									});
							customDialog.setCancelable(false);
							customDialog.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// An HTTP 401, or the quoted IOException message when there is no
						// response, both end in loginOut with code 5. Any other error is ignored.
						if (error.networkResponse != null) {
							if (error.networkResponse.statusCode == 401) {
								loginOut("您的登录信息已过期", 5);
							}
						} else {
							if ("java.io.IOException: No authentication challenges found"
									.equalsIgnoreCase(error.getMessage())) {
								loginOut("您的登录信息已过期", 5);
							}
						}
					}
				}, paramMap, null);
		// Timeout, retry count and backoff come from the shared values in Constant.
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}

	/**
	 * After a one-second delay, opens OrderDetails with forPay set and then calls app.leqiExit.
	 * isShow only controls whether the success message is shown first.
	 */
	public void startMain(boolean isShow) {
		if (isShow) {
			AppMsgUtils.showAlert(PayChannelActivity.this, "支付成功！");
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intentmatch = new Intent(PayChannelActivity.this,
						OrderDetails.class);
				intentmatch.putExtra("forPay", true);
				startActivity(intentmatch);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
				app.leqiExit(); // 退出应用
			}
		}, 1000);
	}

	private void startLogin() {
		// Stores an empty User, loads it back into the application object, and then opens the
		// login screen.
		UserInfoConfigUtils.saveUserInfoData(this, new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(this));
		StartActivityUtils.startLoginActivity(this, -1);
	}

	private void payInfoByChannel() {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String test = gson.toJson(orderPay);
		HashMap<String, String> mPayMap = new HashMap<String, String>();
		mPayMap.put("jsonParam", test);
		mPayMap.put("token", app.getUser_2().getToken());
		payOrderByURL(HttpUtil.getRequestData1(mPayMap),
				PostHttpUrl.NEW_PAY_URL);
	}

	private void payOrderByURL(final List<NameValuePair> valueParams,
			final String url) {
		ZBLog.e("PayChannelActivity", "url = "+url);
		showSubmitProgressDialog();
		// The POST runs off the main thread. Its outcome goes back to the UI through handler: what
		// 1 carries a non-empty body, and what -1 reports an empty body or an exception. Nothing
		// is sent once the activity is finishing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (Iterator iterator = valueParams.iterator(); iterator
							.hasNext();) {
						NameValuePair item = (NameValuePair) iterator.next();
						params.add(item);
					}
					Log.i("jsonParams", "params: " + params.toString());
					String response = FangyuanNetworkTool.doPost(params, url);
					if (!isFinishing()) {
						if (!TextUtils.isEmpty(response)) {
							Message msg = new Message();
							msg.obj = response;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(-1);
						}
					}
				} catch (Exception e) {
					if (!isFinishing()) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
	}

	Handler payErrorHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				String message = (String) msg.obj;
				customDialog = new CustomDialog(PayChannelActivity.this,
						message, "确定", new CustomDialog.ConfirmDialogListener() {

							@Override
							public void onDialogClick(View v) {
								customDialog.dismiss();
							}
						});
				customDialog.setCancelable(true);
				customDialog.show();
			}
		}
	};

	/**
	 * Created with the activity, so handleMessage runs on the main thread and may touch views and
	 * dialogs.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dissmissSubmitProgressDialog();
				String response = (String) msg.obj;
				ZBLog.e(TAG, "response = " + response);
				try {
					JSONObject resultJson = new JSONObject(response);
					// Status 1 leads to startMain(true). Any other status shows the server's
					// message if one exists. A body that is not JSON is only printed, after the
					// progress dialog has already been hidden.
					int status = resultJson.getInt("status");
					if (status == 1) {
						startMain(true);
					} else {
						if (!isFinishing()) {
							if (!TextUtils.isEmpty(resultJson
									.getString("message"))) {
								customDialog = new CustomDialog(
										PayChannelActivity.this,
										resultJson.getString("message"), "确定",
										new CustomDialog.ConfirmDialogListener() {

											@Override
											public void onDialogClick(View v) {
												customDialog.dismiss();
											}
										});
								customDialog.setCancelable(true);
								customDialog.show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:
				dissmissSubmitProgressDialog();
				AppMsgUtils.showInfo(PayChannelActivity.this,
						"请求支付出错,请稍后再试！ ");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化实付金额
	 */
	private void initNeedPriceText() {
		// All three outputs are reset first, so each result depends only on the current flags,
		// total, coupon value and balance.
		channel = -1;
		needPrice = sumPrice;
		leqiPrice = 0;
		if (pav_isSelect) {
			// Example with total 100, coupon 30 and balance 50, both selected: 100-30-50=20 is
			// above 0, so leqiPrice becomes 50, needPrice 20 and channel stays -1.
			if (sumPrice - pavPrice > 0) {
				if (leqi_isSelect) {
					if (sumPrice - pavPrice - lqbBalance > 0) {
						leqiPrice = lqbBalance;
						 needPrice = MathUtils.sub(MathUtils.sub(sumPrice, pavPrice), lqbBalance);
					} else {
						// needPrice still equals sumPrice at this point. With balance 80,
						// leqiPrice becomes 100-30=70 and nothing is left to pay.
						leqiPrice = MathUtils.sub(needPrice, pavPrice);
						needPrice = 0;
						channel = 5;
					}
				}else{
					needPrice = MathUtils.sub(sumPrice, pavPrice);
				}
			}else{
				// A coupon worth at least the total, e.g. 120 against 100, covers everything. The
				// balance share stays 0 even when the toggle is on, so its label shows "- 0.0".
				channel = 6;
				needPrice = 0;
				leqiPrice = 0;
			}
		} else if (leqi_isSelect) {
			if (sumPrice - lqbBalance > 0) {
				leqiPrice = lqbBalance;
				 needPrice = MathUtils.sub(sumPrice, lqbBalance);
			} else {
				leqiPrice = sumPrice;
				channel = 5;
				needPrice = 0;
			}
		}
		initPav_tv();
		initLeqiPrice_text();
		// needPrice is rounded to two places for the footer and for the SDK extra. leqiPrice is
		// not rounded.
		needPrice = MathUtils.round(needPrice, 2);
		footer_sumPrice_text.setText("￥" + needPrice);
	}

	/**
	 * 初始化抵扣量乐奇宝数量
	 */
	private void initLeqiPrice_text() {
		if (leqi_isSelect) {
			leqiPrice_text.setVisibility(View.VISIBLE);
			leqiPrice_text.setText("- " + leqiPrice);
		} else {
			leqiPrice_text.setVisibility(View.INVISIBLE);
			leqiPrice_text.setText("-" + leqiPrice);
		}
	}

	/**
	 * 初始化代金券抵扣显示
	 */
	private void initPav_tv() {
		if (pav_isSelect) {
			fav_hint_text.setTextColor(getResources().getColor(
					R.color.cyan_text_color));
			// Shows the coupon value as a double, e.g. 9.5 shows as "9.5".
			fav_hint_text.setText(pavPrice + "");
		} else {
			fav_hint_text.setTextColor(getResources().getColor(R.color.lost));
			fav_hint_text.setText("未使用代金券");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the coupon screen leaves the previous selection unchanged. An OK result with
		// no coupon clears it.
		if (requestCode == PAV_REQUEST_CODE && resultCode == RESULT_OK) {
			selectCoupon = (CouponInfo.Coupon) data
					.getSerializableExtra("selectCoupon");
			if (selectCoupon == null) {
				// 取消使用代金券
				pavCode = "";
				pav_isSelect = false;
				initNeedPriceText();
			} else {
				pav_isSelect = true;
				// The coupon value keeps its fractional part, e.g. "9.5" stays 9.5, in the same
				// units as sumPrice.
				pavPrice = MathUtils.round(Double
						.parseDouble(selectCoupon.couponPrice), 2);
				// pavCode stays null until a coupon result arrives, and that null is what
				// setCouponCode receives.
				pavCode = selectCoupon.couponCode;
				initNeedPriceText();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.fav_layout:
			Intent couponIntent = new Intent(this, CouponActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("couponByType", "couponByOrder");
			bundle.putString("venueId", venueId);
			// Passes the current coupon, which may be null, along with the venue id to
			// CouponActivity.
			bundle.putSerializable("selectCoupon", selectCoupon);
			couponIntent.putExtras(bundle);
			startActivityForResult(couponIntent, PAV_REQUEST_CODE);
			break;
		case R.id.pay_bto:
			// Copies the latest computed values into the order, e.g. a balance share of 50 becomes
			// "50.0" and channel -1 becomes "-1".
			orderPay.setLkb(leqiPrice+"");
			orderPay.setPayChannel(channel+"");
			orderPay.setCouponCode(pavCode);
			orderPay.setCardId("");
			// With no coupon or balance selected, or with an amount still left, payment continues
			// in SDKPayActivity with needPrice. Channels 5 and 6 post the order directly.
			if (channel == -1) {
				Intent intent = new Intent(this,SDKPayActivity.class);
				Bundle bundleIntent = new Bundle();
				bundleIntent.putParcelable("orderPay", orderPay);
				intent.putExtras(bundleIntent);
				intent.putExtra("needPrice", needPrice);
				intent.putExtra("payType", "venue_pay");
				startActivity(intent);
			} else {

				payInfoByChannel();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void returnHintContent(String result) {
		// Fills the hint line with the text fetched for hint type 2 in onCreate.
		hint_text.setText(result);
	}
}
