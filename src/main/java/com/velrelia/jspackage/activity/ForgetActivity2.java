/*
 * Lets the user reset a password by phone: it collects a phone number, a new password and an SMS
 * code, asks the server to send the code, then posts all three to the reset endpoint. isPhone,
 * isPsw and isVc copy the input into the phone, password and vc fields, so they must pass before
 * getPhoneCode or upLoadReg, which send those fields. A MyCount timer disables the resend label
 * for 60 seconds after a code request. If the title reads 修改密码, a successful reset also clears the
 * stored user, clears the push alias and tags, and opens the login screen.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.PhoneCode;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserFor;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.HashMap;

/**
 * 找回密码
 * 修改密码也使用此类
 * navTitleText为修改密码则是修改密码
 */
public class ForgetActivity2 extends BaseActivity implements View.OnClickListener {

	private Button btn_SignIn;
	private EditText phonEde;
	private EditText passwordEd;
	private EditText codeEde;
	/**
	 * Countdown that drives the resend label; onDestroy cancels it so its ticks stop touching
	 * views after the screen closes.
	 */
	private MyCount mCount;
	private TextView again;
	private String phone;
	private String password;
	private String vc;
	/**
	 * Cursor range captured in afterTextChanged, used to delete the character just typed when the
	 * phone length limit is passed.
	 */
	private int editStart;
	private int editEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initActionbar();
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCount!=null) {
			mCount.cancel();
			mCount = null;
		}
	}
	
	private void initViews() {
		btn_SignIn = (Button) findViewById(R.id.btn_SignIn);
		phonEde = (EditText) findViewById(R.id.phonEde);
		passwordEd = (EditText) findViewById(R.id.passwordEd);
		codeEde = (EditText) findViewById(R.id.codeEde);
		again = (TextView) findViewById(R.id.again);
		
		again.setOnClickListener(this);
		btn_SignIn.setOnClickListener(this);
		
		editTextChangedListener();
	}
	
	private void initActionbar() {
		navTitleText.setText("找回密码");
		// A non-empty "title" extra replaces the default title; upLoadReg later compares this
		// title with 修改密码 to decide whether to log the user out.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			navTitleText.setText(getIntent().getStringExtra("title"));
		}
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// 8 is View.GONE, so this button starts hidden.
		next.setVisibility(8);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String str = next.getText().toString();
				// The button's label sets the step: 下一步 validates the phone and password and
				// requests a code, and 完成 (set after a status 0 reply) validates the password and
				// code and submits.
				if(str.equals("下一步")){
					if(isPhone()&&isPsw()){
						getPhoneCode();
					}
				}else if(str.equals("完成")){
					if(isPsw()&&isVc()){
						upLoadReg();
					}
				}
			}
		});
	}

	private void editTextChangedListener() {
		phonEde.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = phonEde.getSelectionStart();
				editEnd = phonEde.getSelectionEnd();
				// Caps the number at 11 characters: typing a 12th at the end leaves the selection
				// at 12, so delete(11, 12) removes only that character.
				if (s.length() > 11) {
					// 删除多余输入的字（不会显示出来）
					AppMsgUtils.showCenterInfo(ForgetActivity2.this,"手机号码长度达到上限！");
					s.delete(editStart - 1, editEnd);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_commit:
			if(isPsw()&&isVc()){
				upLoadReg();
			}
			break;
		case R.id.again:
			if(isPhone()){
				// The countdown starts before the request returns, so the resend label is blocked
				// even if sending fails.
				startCount();
				getPhoneCode();
			}
			break;
		case R.id.btn_SignIn:
			if(isPsw()&&isVc()){
				upLoadReg();
			}
			break;
		}
	}
	private boolean isPhone() {
		String tmp_phone = phonEde.getText().toString().trim();
		if (!TextUtils.isEmpty(tmp_phone)) {
			phone = tmp_phone;
			return true;
		}
		showError("手机号码不能为空");
		return false;
	}
	private boolean isPsw(){
		password = passwordEd.getText().toString().trim();
		// Accepts 6 to 18 characters after trimming; for example "12345" fails and "123456"
		// passes.
		if(password.length()<6||password.length()>18){
			showError("密码长度不能少于六位或者超过十八位");
			return false;
		}
		return true;
	}
	private boolean isVc() {
		// Unlike the phone and password, the code is not trimmed, so spaces alone count as a code.
		vc = codeEde.getText().toString();
		if(!TextUtils.isEmpty(vc)){
			return true;
		}
		showError("验证码不能为空");
		return false;
	}
	public void upLoadReg() {
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		// vc stays null only if isVc has never run, and then no code parameter is sent.
		if(vc!=null){
			map.put("code",vc);
		}
		GsonRequest<UserFor> gRequest = new GsonRequest<UserFor>(PostHttpUrl.POST_FORGET_URL,
				UserFor.class, new Response.Listener<UserFor>() {
			@Override
			public void onResponse(UserFor response1) {
				dissmissSubmitProgressDialog();
				// A non-null reply with an empty message only closes the progress dialog and shows
				// nothing.
				if(response1!=null){
					if (!TextUtils.isEmpty(response1.getMessage())) {
						customDialog = new CustomDialog(ForgetActivity2.this, "提示",response1.getMessage(),
								"确定",
								new CustomDialog.ConfirmDialogListener() {
									@Override
									public void onDialogClick(View view) {
										customDialog.dismiss();
										clearET();
										if (mCount != null) {
											mCount.cancel();
										}
										// Reads the title set in initActionbar: in change-password
										// mode it saves an empty User so the app's user is reset,
										// then goes to login with formForget=true.
										if(navTitleText.getText().toString().trim().equals("修改密码")){
											UserInfoConfigUtils.saveUserInfoData(ForgetActivity2.this, new User());
											app.setUser(UserInfoConfigUtils.getUserInfoData(ForgetActivity2.this));
											//注销用户tag
											JPushInterface.setAliasAndTags(getApplicationContext(), null, null,null); 
											startActivityForResult(new Intent(ForgetActivity2.this, UserLoginActivity.class).putExtra("formForget", true),95);
											overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
											finish();
										}else{
											finish();
										}
									}
								});
							customDialog.show();
					}
				}else{
					customDialog = new CustomDialog(ForgetActivity2.this, "提示",
							"找回账号失败", "确定",
							new CustomDialog.ConfirmDialogListener() {
								@Override
								public void onDialogClick(View view) {
									customDialog.dismiss();
								}
							});
					customDialog.show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissSubmitProgressDialog();
				customDialog = new CustomDialog(ForgetActivity2.this, "提示",
						"找回账号失败", "确定",
						new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View view) {
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
		}, map, null);
		// Timeout, retry count and backoff come from Constant; the code request in getPhoneCode
		// keeps Volley's default policy.
		gRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gRequest);
	}
	private void clearET(){
		phonEde.setText("");
		passwordEd.setText("");
		codeEde.setText("");
	}
	private void getPhoneCode() {
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		GsonRequest<PhoneCode> request = new GsonRequest<PhoneCode>(PostHttpUrl.USER_REGISTERCODE_URL,
				PhoneCode.class, new Response.Listener<PhoneCode>() {
					@Override
					public void onResponse(PhoneCode pc) {
						dissmissSubmitProgressDialog();
						if(pc!=null){
							if(TextUtils.isEmpty(pc.status)){
								showError(getResources().getString(R.string.neterror_tip));
							}else{
								// Status 0 means the code was sent; -1, -2 and 1 show the server
								// message or a local fallback, and any other status shows nothing.
								int status = Integer.parseInt(pc.status);
								String message = pc.Message;
								switch (status) {
								case 0:
									next.setText("完成");
									startCount();
									break;
								default:
									switch (status) {
									case -1:
										if (!TextUtils.isEmpty(message)) {
											showError(message);
										} else {
											showError("发送失败");
										}
										break;
									case -2:
										if (!TextUtils.isEmpty(message)) {
											showError(message);
										} else {
											showError("手机格式不对");
										}
										break;
									case 1:
										if (!TextUtils.isEmpty(message)) {
											showError(message);
										} else {
											showError("当天验证次数超过限制");
										}
										break;
									}
									break;
								}
							}
						}else{
							showError("发送失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						showError(getResources().getString(R.string.neterror_tip));
					}
				}, map, null);
		app.getRequestQueue().add(request);
	}
	private void startCount() {
		Log.i("lqi", "------------count start");
		// Runs 60 seconds with a tick every second; each call builds a new timer and stores it in
		// mCount.
		mCount = new MyCount(60000, 1000);
		mCount.start();
	}
	public class MyCount extends AdvancedCountdownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end the label turns back into a clickable 重试 button, which routes to
			// getPhoneCode through onClick.
			again.setTextColor(getResources().getColor(R.color.white));
			again.setText("重试");
			again.setClickable(true);
			again.setBackgroundResource(R.drawable.tange_bto_bg_selector);
		}
		@Override
		public void onTick(long millisUntilFinished, int percent) {
			again.setTextColor(getResources().getColor(R.color.fuzhu));
			// Whole seconds left, rounded down: 45300 ms shows "45 秒".
			again.setText(millisUntilFinished / 1000 + " 秒");
			again.setBackgroundResource(R.color.white);
			again.setClickable(false);
		}
	}
}
