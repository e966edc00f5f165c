/*
 * Screen for signing up and paying for places in a recruit. It reads the unit price, head-count
 * cap, venue and notice text from the launching intent, and lets the user set a nickname and a
 * head count and optionally apply a coupon and their stored balance. Every change to the count,
 * coupon or balance toggle goes through calculatePrice, which recomputes the total, the balance
 * share, the amount still due and the payment channel, then refreshes the price views. On pay,
 * createPayRecruit snapshots that state; channel -1 hands the due amount to SDKPayActivity, and
 * any other channel posts the order from a background thread whose reply comes back through a
 * Handler.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.CouponInfo;
import com.velrelia.jspackage.entity.PayRecruit;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;
import com.velrelia.jspackage.utils.MathUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the no-double-click target for the pay button and coupon row, and as the plain
 * click listener for the minus and plus controls.
 */
public class RecruitPayActivity extends BaseActivity implements NoDoubleClickListener.ClickListener,View.OnClickListener {
	private TextView venue_name_text,category_text,time_text,sumPrice_text,footer_sumPrice_text;
	private LinearLayout leqi_layout,fav_layout;
	private EditText nickname_edit,number_edit;
	private TextView reduce_text,add_text;
    private TextView notice_text;
	
	/**
	 * Cursor range captured in the nickname watcher, so that the character just typed can be cut
	 * once the length limit is reached.
	 */
	private int editBallTeamStart;
	private int editBallTeamEnd;
	
	private TextView lqbBalance_text;
	private TextView leqiPrice_text;
	private ToggleButton ios_tb;
	private TextView fav_hint_text;
	private Button pay_bto;
	private ProgressBar lqb_progress;
	
	private String recruitId,recruitNickName;
	private PayRecruit payRecruit;
	
	private double singPrice;//单价
	private double leqiPrice;//乐奇宝实付
	private double needPrice;//还需要支付
	private double lqbBalance;//乐奇宝余额
	private boolean leqi_isSelect = false;//乐奇宝是否选中
	private boolean pav_isSelect = false;//是否用了优惠券
	private String pavCode = "";
	private CouponInfo.Coupon selectCoupon;//选中优惠券对象
	private double pavPrice;//优惠券价格
    private String venueId;
    private double sumPrice;
	private int num = 1;
    /**
     * Upper bound for num, taken from the "maxNum" extra; the text watcher and the plus control
     * both clamp to it.
     */
    private int maxNum = 0;

	/**
	 * Links the coupon screen opened in onNoDoubleClick to its result in onActivityResult.
	 */
	private static final int PAV_REQUEST_CODE = 101;
	
	/**
	 * Payment channel chosen by calculatePrice: -1 means an amount is still due and goes to the
	 * SDK payment screen, 0 a free recruit, 5 fully covered by balance, 6 fully covered by the
	 * coupon.
	 */
	private int channel = -1;
	private static final String TAG = "RecruitPayActivity";

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		this.setContentView(R.layout.activity_recruit_pay);
		initActionBar();
        // The "singlePrice" extra must be a numeric string, since Double.parseDouble throws on
        // null or unparsable text.
        singPrice = Double.parseDouble(getIntent().getStringExtra("singlePrice"));
        ZBLog.e(TAG,"singPrice = " + singPrice);
        maxNum = getIntent().getIntExtra("maxNum",0);
        venueId = getIntent().getStringExtra("venueId");
        recruitId = getIntent().getStringExtra("recruitId");
        // The saved nickname is keyed by user id, so each account gets its own prefill;
        // createPayRecruit writes the same key.
        recruitNickName = ConfigFileUtils.getConfigInfo(this, "config", app.getUser_2().getUserId() + "recruitNickName");
		footer_sumPrice_text = (TextView) findViewById(R.id.footer_sumPrice_text);
		pay_bto = (Button) findViewById(R.id.pay_bto);
		
		// initTopView fills the nickname field from recruitNickName, so it must run after that
		// value is loaded. Both view setups must finish before calculatePrice, which writes into
		// views from each of them.
		initTopView();
		initMiddleView();
		
		pay_bto.setOnClickListener(new NoDoubleClickListener(this));
		
		calculatePrice();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ZBLog.e(TAG,"onResume()");
		// Runs after onCreate and again each time the screen comes back, for example from the
		// coupon or SDK payment screen, so the balance and the prices built on it are refreshed.
		updateBlance();

	}

	/**
	 * 乐奇宝余额接口请求
	 */
	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>( 
				PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class, 
				new Response.Listener<UserLeqibao>() {
					
					@Override
					public void onResponse(UserLeqibao response) {
						// Only a "1" status hides the progress bar and reveals the toggle, so the
						// balance can't be picked before a value has arrived.
						if(response.Status.equals("1")){
							lqb_progress.setVisibility(View.GONE);
							ios_tb.setVisibility(View.VISIBLE);
							
							lqbBalance_text.setText(response.balance + "元");
							// Storing the balance and recalculating lets an already-selected
							// balance adjust to the new amount.
							lqbBalance = Double.parseDouble(response.balance);
							calculatePrice();
						}else if(Integer.parseInt(response.Status) == -1){
							//账号异常，请重新登录
							customDialog = new CustomDialog(RecruitPayActivity.this,"提示", getResources().getString(R.string.kick_logout_hint),"确定", new CustomDialog.ConfirmDialogListener() {
								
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
						// An HTTP 401 and an IOException carrying that exact authentication
						// message are both handled as an expired login; other failures are
						// ignored.
						if(error.networkResponse!=null){
							if(error.networkResponse.statusCode == 401){
								loginOut("您的登录信息已过期", 5);
							}
						}else{
							if ("java.io.IOException: No authentication challenges found".equalsIgnoreCase(error.getMessage())) {
								loginOut("您的登录信息已过期", 5);
						    }
						}
					}
				}, paramMap, null);
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);

	}
	
	private void initActionBar(){
		navTitleText.setText("散客报名");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initTopView(){
		venue_name_text= (TextView)findViewById(R.id.venue_name_text);
		category_text= (TextView)findViewById(R.id.category_text);
		time_text= (TextView)findViewById(R.id.time_text);
		sumPrice_text= (TextView)findViewById(R.id.sumPrice_text);
		
		venue_name_text.setText(getIntent().getExtras().getString("venueName"));
		category_text.setText(BasicTypeConvertUtils.getCateoryString(getIntent().getStringExtra("category")));
		time_text.setText(getIntent().getStringExtra("time"));


		nickname_edit = (EditText)findViewById(R.id.nickname_eidt);
		nickname_edit.setText(recruitNickName);
		
		reduce_text = (TextView)findViewById(R.id.reduce_text);
		add_text = (TextView)findViewById(R.id.add_text);
		number_edit = (EditText)findViewById(R.id.number_edit);

		// A phone keypad limits input mostly to digits; the count watcher handles anything that
		// still fails to parse.
		number_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		reduce_text.setOnClickListener(this);
		add_text.setOnClickListener(this);
		number_edit.addTextChangedListener(new OnTextChangeListener());
		
		// Attached after the prefill text is set, so loading the saved nickname doesn't trigger
		// the length check.
		editTextChangedListener();
	}

	
	private void initMiddleView(){
		leqi_layout = (LinearLayout)findViewById(R.id.leqi_layout);
		fav_layout=(LinearLayout)findViewById(R.id.fav_layout);
		lqbBalance_text = (TextView) findViewById(R.id.lqbBalance_text);
		ios_tb = (ToggleButton)findViewById(R.id.ios_tb);
		leqiPrice_text = (TextView)findViewById(R.id.leqiPrice_text);
		lqb_progress = (ProgressBar)findViewById(R.id.lqb_progress);
		fav_hint_text = (TextView)findViewById(R.id.fav_hint_text);
		notice_text = (TextView)findViewById(R.id.notice_text);
        // Collapses blank-line pairs into single line breaks; the "notice" extra must be present,
        // as replace is called on it directly.
        notice_text.setText(getIntent().getStringExtra("notice").replace("\n\n","\n"));
		
		// A free recruit hides the coupon and balance rows, so the toggle and coupon listeners are
		// never attached.
		if(singPrice == 0){
			leqi_layout.setVisibility(View.GONE);
			fav_layout.setVisibility(View.GONE);
		}else{
			fav_layout.setOnClickListener(new NoDoubleClickListener(this));
			
			ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// A selection only counts when a positive balance is known. Otherwise
					// leqi_isSelect stays as it was and the switch is flipped back 100 ms later,
					// outside this callback, with a top-up hint.
					if(lqbBalance > 0){
						
						leqi_isSelect = isChecked;
						
						calculatePrice();
					}else{
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								AppMsgUtils.showInfo(RecruitPayActivity.this,"您的乐奇宝余额不足,请充值！");
								ios_tb.setChecked(false);
							}
						}, 100);
					}
					
				}
			});
		}
		
	}


	private void editTextChangedListener() {
		nickname_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editBallTeamStart = nickname_edit.getSelectionStart();
				editBallTeamEnd = nickname_edit.getSelectionEnd();
				// Once the word count reaches 15, the span from one character before the cursor to
				// the selection end is removed, which drops the character just typed when nothing
				// is selected.
				if (HttpUtil.getWordCount(s.toString()) >= 15) {
					AppMsgUtils.showInfo( RecruitPayActivity.this,"名称长度达到上限！");
					s.delete(editBallTeamStart - 1, editBallTeamEnd);
				}
                // The field text is read again here because the delete above may have changed it;
                // this value is what the pay check and createPayRecruit use.
                recruitNickName = nickname_edit.getText().toString();
			}
		});
	}
	
	//处理支付错误的Handler
	Handler payErrorHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				String message=(String) msg.obj;
				customDialog = new CustomDialog(RecruitPayActivity.this, message, "确定", new CustomDialog.ConfirmDialogListener() {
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
	 * 发送错误Handle
	 */
	public void sendErrorHandle(String errorMessage) {
		String message = errorMessage;
		// The dialog is shown 200 ms after the call, on the thread that owns payErrorHandler.
		Message errormsg=payErrorHandler.obtainMessage();
		errormsg.obj =message;
		payErrorHandler.sendMessageDelayed(errormsg,200);
	}
	
	//处理支付请求结果的Handler
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			// Runs on the thread that built the activity, so the network thread in payOrderByURL
			// can safely trigger dialogs and navigation through it. Both cases close the submit
			// progress dialog.
			switch(msg.what){
			case 1:
				dissmissSubmitProgressDialog();
				String response = (String)msg.obj;
				ZBLog.e(TAG, "response = " + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);

					// getInt and getString throw JSONException when a key is missing; that
					// exception is only printed, so no dialog appears.
					int status = jsonObject.getInt("status");
					
					if (status == 1) {
						startMain(true);

						
					} else {
						if(!TextUtils.isEmpty(jsonObject.getString("message"))){
							customDialog = new CustomDialog(RecruitPayActivity.this, jsonObject.getString("message"), "确定", new CustomDialog.ConfirmDialogListener() {
								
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
			// Sent when the server reply is empty or the request threw.
			case -1:
				dissmissSubmitProgressDialog();
				AppMsgUtils.showInfo(RecruitPayActivity.this, "请求支付出错,请稍后再试！ ");
				break;
			}
			
		}
	};

	
	public void startMain(boolean isShow){
		if(isShow){
            AppMsgUtils.showAlert(this, "支付成功！");
        }
		// The 1 s delay gives the success alert time to show before the exit call and the order
		// broadcast (action "com.velrelia.jspackage.ORDER_INDEX", value 5).
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//关闭activity
				app.leqiExit();
				
				//发送广播
                BroadCastUtils.sendMyBroadCast2(RecruitPayActivity.this, "com.velrelia.jspackage.ORDER_INDEX",5);
			}
		}, 1000);

	}
	
	//token过期，重新登录
	private void startLogin(){
		// Overwrites the stored user with a freshly built User and reloads it into app before
		// opening the login screen.
		UserInfoConfigUtils.saveUserInfoData(this, new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(this));
		StartActivityUtils.startLoginActivity(this, -1);
	}

	/**
	 * Example for a price of 30 and num 2: sumPrice 60. With a 10 coupon and a balance of 20,
	 * 60-10-20 = 30 > 0, so leqiPrice 20, needPrice 30 and channel -1. With a balance of 100,
	 * leqiPrice is 60-10 = 50, needPrice 0 and channel 5.
	 */
	private void calculatePrice() {
        if(singPrice==0){
            sumPrice = 0;
            channel = 0;
            needPrice = 0;
            leqiPrice = 0;
        }else{
            // Each call starts again from channel -1 with nothing taken from balance, so earlier
            // selections leave no leftover values.
            sumPrice= singPrice * num;
            channel = -1;
            needPrice = sumPrice;
            leqiPrice = 0;
            if(pav_isSelect){

                // A coupon worth at least the total, for example 60 off 60, clears the whole
                // amount: channel 6 with no balance used.
                if((sumPrice-pavPrice)>0){
                    if(leqi_isSelect){
                        if((sumPrice - pavPrice - lqbBalance)>0){
                            leqiPrice = lqbBalance;
                            needPrice = MathUtils.sub(MathUtils.sub(sumPrice,pavPrice),lqbBalance);
                        }else{
                            // needPrice still equals sumPrice here, so the balance share is
                            // exactly the remainder after the coupon.
                            leqiPrice = MathUtils.sub(needPrice,pavPrice);
                            needPrice = 0;
                            channel = 5;
                        }
                    }else {
                        needPrice = MathUtils.sub(sumPrice,pavPrice);
                    }
                }else{
                    channel = 6;
                    needPrice = 0;
                    leqiPrice = 0;
                }
            }else{
                if(leqi_isSelect){
                    // Without a coupon: a price of 30, num 2 and a balance of 20 give leqiPrice 20
                    // and needPrice 40; a balance of 100 gives leqiPrice 60, channel 5 and
                    // needPrice 0.
                    if((sumPrice - lqbBalance)>0){
                        leqiPrice = lqbBalance;
                        needPrice = MathUtils.sub(sumPrice,lqbBalance);
                    }else{
                        leqiPrice = sumPrice;
                        channel = 5;
                        needPrice = 0;
                    }
                }
            }
        }

		
		initPav_tv();
		
		initLeqiPrice_text();

        sumPrice_text.setText("￥" + sumPrice);
        // Only needPrice is rounded to two decimals, and that rounded value is later handed to
        // SDKPayActivity; sumPrice and leqiPrice are shown unrounded.
        needPrice = MathUtils.round(needPrice,2);
        footer_sumPrice_text.setText("￥"+needPrice);
	}

	private void initLeqiPrice_text() {
		if(leqi_isSelect){
			leqiPrice_text.setVisibility(View.VISIBLE);
			leqiPrice_text.setText("- "+leqiPrice);
		}else{
			// INVISIBLE keeps the label's space in the layout while hiding the stale amount.
			leqiPrice_text.setVisibility(View.INVISIBLE);
			leqiPrice_text.setText("-"+leqiPrice);
		}
		
	}

	private void initPav_tv() {
		if(pav_isSelect){
			fav_hint_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			fav_hint_text.setText(pavPrice+"");
		}else{
			fav_hint_text.setTextColor(getResources().getColor(R.color.lost));
			fav_hint_text.setText("请选择");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==PAV_REQUEST_CODE){
			if (resultCode == RESULT_OK){
				
					selectCoupon=(CouponInfo.Coupon) data.getSerializableExtra("selectCoupon");
					
					// A null coupon from the picker clears the coupon, so calculatePrice goes back
					// to the no-coupon branch.
					if(selectCoupon == null){
						pavCode = "";
						pav_isSelect = false;
						calculatePrice();
					}else{
						pav_isSelect = true;
						// The coupon value keeps its fractional part, e.g. "4.6" stays 4.6.
						pavPrice = MathUtils.round(Double.parseDouble(selectCoupon.couponPrice), 2);
						pavCode = selectCoupon.couponCode;
						calculatePrice();
					}
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch(v.getId()){
		case R.id.fav_layout:
			Intent couponIntent = new Intent(this,CouponActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("couponByType","couponByOrder");
            bundle.putString("venueId",venueId);
			// The current coupon is sent back to the picker, so it can show what is already
			// selected.
			bundle.putSerializable("selectCoupon", selectCoupon);
			couponIntent.putExtras(bundle);
			startActivityForResult(couponIntent, PAV_REQUEST_CODE);
			break;
		case R.id.pay_bto:
			// recruitNickName is updated by the nickname watcher, so an emptied field blocks
			// payment here.
			if(TextUtils.isEmpty(recruitNickName)){
				customDialog = new CustomDialog(RecruitPayActivity.this, "请输入昵称", "确定", new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						customDialog.dismiss();
					}
				});
				customDialog.show();
			}else {
				createPayRecruit();
				
				// createPayRecruit must run first, since both branches read payRecruit and channel
				// -1 needs needPrice from the last calculatePrice.
				if(channel == -1){
					Intent intent = new Intent(this,SDKPayActivity.class);
					Bundle recruitBundle = new Bundle();
					recruitBundle.putParcelable("payRecruit", payRecruit);
					intent.putExtras(recruitBundle);
					intent.putExtra("needPrice",needPrice);
                    intent.putExtra("payType","recruit_pay");
					startActivity(intent);

				}else{
					payOrderByURL();
				}
			}
			break;	
		}
	}
	
	
	
	/**
	 * 请求支付订单
	 */
	private void payOrderByURL() {
		
		showSubmitProgressDialog();
		
		// The POST runs off the main thread. Its result reaches handler only while the activity
		// isn't finishing, as 1 with the body or -1 on an empty reply or an exception.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response = null;
				
				try {
					HashMap<String,String> paramMap = new HashMap<String,String>();
					paramMap.put("recruitId", payRecruit.getRecruitId());
					paramMap.put("userId", payRecruit.getUserId());
					paramMap.put("nickName", payRecruit.getNickName());
					paramMap.put("num", payRecruit.getNum()+"");//人数
					paramMap.put("couponCode", payRecruit.getCouponCode());
					paramMap.put("lkb", payRecruit.getLkb());//乐奇宝使用
					paramMap.put("payChannel", payRecruit.getPayChannel());//支付渠道
					paramMap.put("paySource", payRecruit.getPaySource());
					paramMap.put("apiVersion", payRecruit.getApiVersion());
					
					response = FangyuanNetworkTool.doPost(HttpUtil.getRequestData1(paramMap), PostHttpUrl.RECRUIT_PAY_URL);

					if(!isFinishing()){
						if (!TextUtils.isEmpty(response)) 
						{
							Message msg = new Message();
							msg.obj = response;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(-1);
						}
					}
					
				} catch (Exception e) {
					if(!isFinishing()){
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				}
			}
		});
		
		thread.start();
	}

	private void createPayRecruit() {

        // Saves the nickname so onCreate can prefill it next time for the same user.
        ConfigFileUtils.save(this,"config",app.getUser_2().getUserId()+"recruitNickName",recruitNickName);

		payRecruit = new PayRecruit();
		payRecruit.setRecruitId(recruitId);
		payRecruit.setUserId(app.getUser_2().getUserId());
		payRecruit.setNickName(recruitNickName);
		payRecruit.setNum(num);
		payRecruit.setCouponCode(pavCode);
		// lkb is the balance share as a decimal string, for example "20.0", sent with the channel
		// as the payment split.
		payRecruit.setLkb(leqiPrice + "");
		payRecruit.setPayChannel(channel+"");
	}

	class OnTextChangeListener implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			// An empty field sets num to 1 without rewriting the text, so the user can clear the
			// field and type again.
			if(numString!=null&&!numString.equals("")){
				// The phone input type also allows characters such as "+" or "*"; parseInt throws
				// on them and the last valid count is put back.
				int numInt;
				try {
					numInt = Integer.parseInt(numString);
				} catch (NumberFormatException e) {
					number_edit.setText(String.valueOf(num));
					return;
				}
				// setText here runs this watcher again. Example: with maxNum 4, typing "7" sets
				// num to 4 and the text to "4", and the second pass takes the in-range branch.
				if(numInt < 1){
					AppMsgUtils.showInfo(RecruitPayActivity.this,"人数不能少于一位");
					num = 1;
					number_edit.setText("1");
				}else {
					if (numInt>maxNum){
						AppMsgUtils.showInfo(RecruitPayActivity.this,"可报名数达到上限");
						num = maxNum;
						number_edit.setText(maxNum+"");
					}else {
						// Moves the cursor to the end so the count keeps reading naturally as
						// digits are added.
						number_edit.setSelection(number_edit.getText().toString().length());
						num = numInt;
					}
				}
			}else{
				num = 1;
			}
			// Each accepted or corrected count reprices the order, so sumPrice and needPrice track
			// num.
			calculatePrice();
		}
	}

	@Override
	public void onClick(View v) {
		String numString1 =  number_edit.getText().toString();
		if(numString1!=null && !numString1.equals("")){
			switch (v.getId()) {
				case R.id.reduce_text:
					// Steps num first and reverts it when out of range, so a rejected step leaves
					// num and the text unchanged. Example: num 1 minus gives 0, which reverts to 1
					// with a hint.
					num = --num;
					if (num < 1) {
						num = num + 1;
						AppMsgUtils.showInfo(this, "人数不能少于一位");
					} else {
						// Writing the text also fires the count watcher, which accepts the
						// in-range value and recalculates as well.
						number_edit.setText(String.valueOf(num));
					}
					break;

				case R.id.add_text:
					num =  ++num;
					if (num > maxNum){
						num = num - 1;
						AppMsgUtils.showInfo(this,"可报名数达到上限");
					}else {
						number_edit.setText(String.valueOf(num));
					}
					break;
			}
		}else{
			// An empty field resets the count to 1 instead of stepping from a count that isn't
			// shown.
			num = 1;
			number_edit.setText("1");
		}
		calculatePrice();
	}
}
