/*
 * Shows a game registration's price and goods, fetches the user's 乐奇宝 balance and lets the user
 * apply it to the order. The fields sumPrice, lqbBalance and leqi_isSelect feed initNeedPriceText,
 * which recomputes leqiPrice, needPrice and channel each time the toggle changes. When the pay
 * button is pressed, the order goes to SDKPayActivity when channel is -1; otherwise it is posted
 * directly on a background thread. That thread reports back through handler with message 1
 * (response JSON) or -1 (failure). onResume refreshes the credentials in currGamePay before each
 * balance request.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GoodsListvideAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.entity.Game;
import com.velrelia.jspackage.entity.GamePay;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;
import com.velrelia.jspackage.utils.MathUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePayActivity extends BaseActivity implements NoDoubleClickListener.ClickListener{
	
	protected final static String TAG = "GamePayActivity";
	private TextView game_name_text;
	private TextView gametype;
	private Button pay_bto;
	private TextView lqbBalance_text;
	private ToggleButton ios_tb;
	private TextView leqiPrice_text;
	private ProgressBar lqb_progress;
	private TextView totalPrice;
	private MyListView listview;
	private Game.GameItem currGameItem;
	private GoodsListvideAdapter gridvideAdapter;
	private TextView footer_sumPrice_text;
	/**
	 * Only turned on from the toggle when lqbBalance is above 0; every uncheck clears it.
	 */
	private boolean leqi_isSelect=false;
	private double sumPrice=0;//原价格
	private double needPrice;//需要支付的
	private double leqiPrice;//乐奇支付的
	/**
	 * Stays 0 until updateBlance gets a successful response, so turning the toggle on before then
	 * shows the low-balance prompt.
	 */
	private double lqbBalance;
	/**-1 跳转第三方支付;5 乐奇代币*/
	private int channel=-1;
	private CustomDialog customDialog;
	/**
	 * Read from the intent extra "currGamePay" and then updated (userid, token, orderFee,
	 * payChannel, lkb) before being sent or passed on.
	 */
	private GamePay currGamePay;
	/**
	 * Filled from the pay response's "data" key and passed to the order details screen.
	 */
	private String orderId;
	private View line;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_pay);
		initActionbar();
		// Both extras must be read before initHeaderview and initNeedPriceText, which dereference
		// them.
		currGameItem = (Game.GameItem) getIntent().getSerializableExtra("currGameItem");
		currGamePay = (GamePay) getIntent().getSerializableExtra("currGamePay");
		pay_bto = (Button) findViewById(R.id.pay_bto);
		footer_sumPrice_text = (TextView) findViewById(R.id.footer_sumPrice_text);
		initHeaderview();
		initFooterView();
		// Runs while lqbBalance is still 0 and the toggle is off, so channel ends as -1 unless the
		// total is 0.
		initNeedPriceText();
		pay_bto.setOnClickListener(new NoDoubleClickListener(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * 重新设置UserID,设置TOKEN,确保用户信息重新登录后是新的
		 * */
		currGamePay.setUserid(app.getUser_2().getUserId());
		currGamePay.setToken(app.getUser_2().getToken());
		updateBlance();//更新余额
	}
	private void initFooterView() {
		lqbBalance_text = (TextView) findViewById(R.id.lqbBalance_text);
		ios_tb=(ToggleButton) findViewById(R.id.ios_tb);
		leqiPrice_text = (TextView) findViewById(R.id.leqiPrice_text);
		lqb_progress = (ProgressBar) findViewById(R.id.lqb_progress);
		
		ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					if(lqbBalance>0){
						// Flips the flag rather than setting it; it is normally false here because
						// each uncheck resets it.
						leqi_isSelect=leqi_isSelect?false:true;
						initNeedPriceText();
					}else{//乐奇宝余额不足，弹出提示
						// After 100 ms the toggle is forced back off, which fires this listener
						// again with isChecked false and recomputes the prices.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AppMsgUtils.showInfo(GamePayActivity.this, "您的乐奇宝余额不足,请充值！");
								ios_tb.setChecked(false);
							}
						},100);
					}
				}else{
					leqi_isSelect=false;
					initNeedPriceText();
				}
				
			}
		});
	}
	/**
	 * Posts userId and token. On Status "1" it hides the spinner, shows the toggle and stores the
	 * balance. On -1 it shows a non-cancelable dialog that leads to startLogin.
	 */
	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", currGamePay.getUserid());
		paramMap.put("token", currGamePay.getToken());
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(
				PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class,
				new Response.Listener<UserLeqibao>() {
					@Override
					public void onResponse(UserLeqibao response) {
						if (response.Status.equals("1")) {
							lqb_progress.setVisibility(View.GONE);
							ios_tb.setVisibility(View.VISIBLE);
							lqbBalance_text.setText(response.balance + "元");
							lqbBalance=Double.parseDouble(response.balance);
						} else if (Integer.parseInt(response.Status) == -1) {
							customDialog = new CustomDialog(
								GamePayActivity.this,
								"提示",
								GamePayActivity.this.getResources().getString(R.string.kick_logout_hint),
								"确定",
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
						// A 401 status and this exact IOException message are both treated as an
						// expired login and lead to the same loginOut call.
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
		updateBlanceRequest
				.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
						Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}
	
	private void initHeaderview() {
		line = (View) findViewById(R.id.line);
		game_name_text = (TextView) findViewById(R.id.game_name_text);
		game_name_text.setText(currGameItem.getActiveName());
		gametype = (TextView) findViewById(R.id.gametype);
		gametype.setText(currGameItem.getActiveInstitution());
		// needPrice and sumPrice both start at the order total, and orderFee is fixed here from
		// sumPrice; later toggling never changes orderFee.
		needPrice = currGamePay.getTotalPrice();
		sumPrice=currGamePay.getTotalPrice();
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		currGamePay.setOrderFee(new StringBuilder().append(sumPrice).toString());
		totalPrice.setText("￥"+sumPrice);
		listview = (MyListView) findViewById(R.id.listview);
		// The goods list and its divider are hidden when goods is null or empty, but the adapter
		// is still given that list.
		if (currGameItem.getGoods() != null&& currGameItem.getGoods().size()>0) {
			listview.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		gridvideAdapter = new GoodsListvideAdapter(this,currGameItem.getGoods(), false);
		listview.setAdapter(gridvideAdapter);
	}
	private void initActionbar() {
		navTitleText.setText("选择支付方式");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onNoDoubleClick(View v) {
		// With channel -1, the remaining needPrice and the balance share (lkb) go to
		// SDKPayActivity. Otherwise the balance covers everything, or the total is 0, so the order
		// is posted directly.
		if (channel == -1) {
			currGamePay.setPayChanel(new StringBuilder().append(channel).toString());
			currGamePay.setLkbNum(new StringBuilder().append(leqiPrice).toString());
			Intent intent = new Intent(this, SDKPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("currGamePay", currGamePay);
			intent.putExtras(bundle);
			intent.putExtra("needPrice", needPrice);
			intent.putExtra("payType", "game_pay");
			startActivity(intent);
		} else {// 乐奇代币支付
			currGamePay.setPayChanel(new StringBuilder().append(channel).toString());
			currGamePay.setLkbNum(new StringBuilder().append(leqiPrice).toString());
			goPay();
		}
		
	}
	/**
	 * 底部金额显示改变
	 */
	 private void initNeedPriceText(){
		// All outputs are reset first, so the result depends only on sumPrice, lqbBalance and
		// leqi_isSelect. Example: sumPrice 30 and balance 12.5, selected, give leqiPrice 12.5,
		// needPrice 17.5 and channel -1. Balance 50 gives leqiPrice 30, needPrice 0 and channel 5.
		channel=-1;
		needPrice=sumPrice;
		leqiPrice=0;
		// A zero total always uses channel 5, whether or not the toggle is on.
		if(needPrice==0){//0元的情况，默认选中乐奇币支付
			needPrice=0;
			leqiPrice=0;
			channel=5;
		}else{
			if(leqi_isSelect){//使用乐奇币支付
				if(sumPrice-lqbBalance>0){//余额不足以支付
					leqiPrice=lqbBalance;
					needPrice=MathUtils.sub(sumPrice, lqbBalance);
				}else{
					leqiPrice=sumPrice;
					channel=5;
					needPrice=0;
				}
			}
		}
		// Displays leqiPrice as computed; only needPrice goes through MathUtils.round with 2
		// before being shown.
		initLeqiPrice_text();
		needPrice=MathUtils.round(needPrice, 2);
		footer_sumPrice_text.setText("￥"+needPrice);
	}
	private void initLeqiPrice_text() {
		if(leqi_isSelect){
			leqiPrice_text.setVisibility(View.VISIBLE);
			leqiPrice_text.setText("- "+leqiPrice);
		}else{
			// The text is still updated while hidden, so it matches leqiPrice when it becomes
			// visible.
			leqiPrice_text.setVisibility(View.INVISIBLE);
			leqiPrice_text.setText("-"+leqiPrice);
		}
		
	}
	/**
	 * Builds the form fields from currGamePay. The goods list is serialized to JSON with Gson, and
	 * totalPrice and orderFee are both sent.
	 */
	private void goPay() {
		// 支付
		HashMap<String, String> mPayMap = new HashMap<String, String>();
		mPayMap.put("userId", currGamePay.getUserid());
		mPayMap.put("activeId", currGamePay.getActivityId());
		mPayMap.put("teamName", currGamePay.getTeamName());
		mPayMap.put("contact", currGamePay.getName());
		mPayMap.put("phone", currGamePay.getPhone());
		// Exactly one of teamCustomPic and teamIcon carries a value; the other is sent as an empty
		// string.
		if (!TextUtils.isEmpty(currGamePay.getTeamCustomPic())) {
			mPayMap.put("teamCustomPic", currGamePay.getTeamCustomPic());
			mPayMap.put("teamIcon", "");
		} else {
			mPayMap.put("teamIcon", currGamePay.getTeamIcon());
			mPayMap.put("teamCustomPic", "");
		}
		mPayMap.put("goods", new Gson().toJson(currGamePay.getGoodsList()));
		mPayMap.put("paySource", currGamePay.getPaySource());
		mPayMap.put("payChannel", currGamePay.getPayChanel());
		mPayMap.put("orderFee", currGamePay.getOrderFee());
		mPayMap.put("lkb", currGamePay.getLkbNum());
		mPayMap.put("apiVersion", currGamePay.getApiVersion());
		mPayMap.put("totalPrice", new StringBuilder().append(
				currGamePay.getTotalPrice()).toString());
		mPayMap.put("token", currGamePay.getToken());
		Log.i(TAG, "activeId = " + currGamePay.getActivityId() + ", payChannel = " + currGamePay.getPayChanel());
		payOrderByURL(HttpUtil.getRequestData1(mPayMap), PostHttpUrl.pay_money);
	}
	
	
	/**
	 * Shows the submit progress dialog, then runs the POST off the main thread. Nothing is sent to
	 * handler once the activity is finishing.
	 */
	private void payOrderByURL(final List<NameValuePair> valueParams,
			final String url) {
		ZBLog.e(TAG, "url = " + url);
		showSubmitProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The parameters are copied into a new list before doPost is called.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (NameValuePair nameValuePair : valueParams) {
						params.add(nameValuePair);
					}
					String json = FangyuanNetworkTool.doPost(params, url);
					if (!GamePayActivity.this.isFinishing()) {
						if (!TextUtils.isEmpty(json)) {
							Message msg = new Message();
							msg.obj = json;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							// An empty response body is reported the same way as an exception,
							// with message -1.
							handler.sendEmptyMessage(-1);
						}
					}
				} catch (Exception e) {
					if (!GamePayActivity.this.isFinishing()) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
	}
	/**
	 * Shows the String in msg.obj as the body of a cancelable prompt dialog.
	 */
	Handler payErrorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				String msgstr = (String) msg.obj;
				customDialog = new CustomDialog(
						GamePayActivity.this,
						"提示",
						msgstr,
						"确定",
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
		
	};
	/**
	 * status 1 支付成功，其他情况显示返回的message
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created as a field on the main thread, so these cases run on the UI thread and can
			// touch views and dialogs.
			switch (msg.what) {
			case -1:
				dissmissSubmitProgressDialog();
				AppMsgUtils.showInfo(GamePayActivity.this, "请求支付出错,请稍后再试！ ");
				break;
			case 1:
				dissmissSubmitProgressDialog();
				String result = (String) msg.obj;
				ZBLog.e(TAG, "response = " + result);
				try {
					JSONObject object = new JSONObject(result);
					int status = object.getInt("status");
					// orderId is read before the status check, so a successful payment already has
					// it when startMain opens the details screen.
					if (object.has("data")) {
						orderId = object.getString("data");
					}
					// Status 1 means success. Any other status shows the server's message, but
					// only if it is non-empty.
					if (status == 1) {
						startMain(true);
					} else {
						String msgstr=object.getString("message");
						if(!TextUtils.isEmpty(msgstr)){
							
							customDialog = new CustomDialog(
									GamePayActivity.this,
									object.getString("message"),
									"确定",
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
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Optionally shows a success alert. After 1000 ms it calls app.leqiExit and opens
	 * GameOrderDetailsActivity with orderId and isPay set to true.
	 */
	public void startMain(boolean isShow) {
		if (isShow)
			AppMsgUtils.showAlert(GamePayActivity.this, "支付成功！");

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				app.leqiExit();
				Intent intent = new Intent(GamePayActivity.this,
						GameOrderDetailsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("isPay", true);
				startActivity(intent);
			}
		}, 1000);
	}
	/**
	 * Saves an empty User to clear the stored login, reloads it into app, then opens the login
	 * screen with -1.
	 */
	private void startLogin() {
		UserInfoConfigUtils.saveUserInfoData(this, new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(this));
		StartActivityUtils.startLoginActivity(this, -1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 marks a return from login, so the balance is fetched again with the new
		// credentials.
		if (requestCode==5) {//登录标志
			updateBlance();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
