/*
 * Runs a two-step phone registration screen. Step one collects the phone number and password; step
 * two collects a verification code. The label of the inherited next button doubles as the step
 * marker: "下一步" means step one and "完成" means step two. The click handler dispatches on that
 * label, while the back handlers check whether codelayout is visible. Each server call is a Volley
 * GsonRequest sent with a form map and wrapped in the submit progress dialog. A MyCount timer held
 * in mCount locks the again button for sixty seconds after a code is requested.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.CheckPhone;
import com.velrelia.jspackage.entity.PhoneCode;
import com.velrelia.jspackage.entity.RegisterUser;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;
import com.velrelia.jspackage.utils.AppMsgUtils;

import java.util.HashMap;

public class UserRegisterActivity2 extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button again; // 重试
	private LinearLayout codelayout, reslayout;
	private EditText phonEde, codeEde, passwordEd;
	private TextView phoneText;
	/**
	 * Current countdown; replaced on each startCount and set to null when the nav back button
	 * leaves the code step or the activity is destroyed.
	 */
	private MyCount mCount;
	/**
	 * phone, vc and password are filled in as side effects of isPhone, isVc and isPsw, so the
	 * request methods send whatever the last validation read.
	 */
	private String phone; // 手机号
	private String vc;  //验证码
	private String password; // 密码
	/**
	 * Selection bounds captured in afterTextChanged to find where the over-long character was
	 * inserted.
	 */
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		initActionbar();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its onTick and onFinish no longer touch the again button once the
		// activity is gone.
		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}
	}

	private void initViews() {
		reslayout = (LinearLayout) findViewById(R.id.reslayout);
		codelayout = (LinearLayout) findViewById(R.id.codelayout);
		phonEde = (EditText) findViewById(R.id.phonEde);
		passwordEd = (EditText) findViewById(R.id.passwordEd);
		codeEde = (EditText) findViewById(R.id.codeEde);
		phoneText = (TextView) findViewById(R.id.phoneText);
		again = (Button) findViewById(R.id.again);
		again.setOnClickListener(this);
		editTextChangedListener();
	}

	private void initActionbar() {

		navTitleText.setText("注册");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the code step this returns to step one: it restores the step-one label,
				// clears the code, swaps the layouts back and drops the timer. On step one it
				// closes the screen.
				if (codelayout.getVisibility() == View.VISIBLE) {
					next.setText("下一步");
					codeEde.setText("");
					codeEde.setHint("请输入六位数验证码");
					codelayout.setVisibility(View.GONE);
					reslayout.setVisibility(View.VISIBLE);
					mCount.cancel();
					mCount = null;
				} else {
					finish();
				}
			}
		});

		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Step one validates phone and password, then asks the server to check the phone;
				// step two validates password and code, then registers.
				String text = next.getText().toString();
				if (text.equals("下一步")) {
					if (isPhone() && isPsw()) {
						checkPhone();
					}
				} else if(text.equals("完成")){

					if (isPsw() && isVc()) {
						postUserRegiseter();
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
				// Caps the number at 11 characters by deleting the character just before the
				// cursor; e.g. typing a 12th digit at the end leaves selection 12..12, so
				// delete(11, 12) removes it and 11 digits remain.
				if (s.length() > 11) {
					AppMsgUtils.showCenterInfo(UserRegisterActivity2.this, "手机号码长度达到上限！");
					s.delete(editStart - 1, editEnd);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same checks and request as the step-two next button.
		case R.id.tv_commit:
			if (isPsw() && isVc()) {
				postUserRegiseter();
			}
			break;
		case R.id.again:
			// Asking for a new code starts the 60 second lock before the request is sent, so the
			// again button is disabled even if the send fails.
			if (isPhone()) {
				startCount();
				getPhoneCode();
			}
			break;
		default:
			break;
		}
	}

	private boolean isPhone() {
		boolean ispass = false;
		// Only emptiness after trimming is checked here; the length is held to 11 by the text
		// watcher.
		String tmp_phone = phonEde.getText().toString().trim();
		if (!TextUtils.isEmpty(tmp_phone)) {
			phone = tmp_phone;
			ispass = true;
		} else {
			showError("手机号码不能为空");
		}
		return ispass;
	}

	private boolean isPsw() {
		boolean ispass = false;
		password = passwordEd.getText().toString().trim();
		// Accepts 6 to 18 characters after trimming: "abc12" (5 characters) fails, an 18-character
		// password passes.
		if (password.length() < 6 || password.length() > 18) {
			showError("密码长度不能少于六位或者超过十八位");
		} else {
			ispass = true;
		}
		return ispass;
	}

	private boolean isVc() {
		boolean ispass = false;
		// Unlike phone and password, the code is read without trimming.
		vc = codeEde.getText().toString();
		if (!TextUtils.isEmpty(vc)) {
			ispass = true;
		} else {
			showError("验证码不能为空");
		}
		return ispass;
	}

	// 发起注册请求
	public void postUserRegiseter() {

		// Posts source, phone, password and code; the source value is a fixed string.
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("source", "360");
		map.put("phone", phone);
		map.put("password", password);
		map.put("code",vc);
		GsonRequest<RegisterUser> gRequest = new GsonRequest<RegisterUser>(
				PostHttpUrl.POST_REGISTER_URL, RegisterUser.class,
				new Response.Listener<RegisterUser>() {
					@Override
					public void onResponse(final RegisterUser response) {
						dissmissSubmitProgressDialog();
						// The server message appears in a one-button dialog, and confirming closes
						// the screen only when status is "1". A null response shows a generic
						// failure; a response with an empty message shows nothing.
						if (response != null) {
							if (!TextUtils.isEmpty(response.getMessage())) {
								Dialog.showRadioDialog(UserRegisterActivity2.this,
										response.getMessage(),
										new Dialog.DialogClickListener() {
											@Override
											public void cancel() {
											}

											@Override
											public void confirm() {
												if (response.getStatus().equals("1")) {
													finish();
												}
											}
										});
							}
						} else {
							showError("注册失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						showError("注册失败");
					}
				}, map, null);

		// Timeout, retry count and backoff multiplier come from Constant, the same values used by
		// all three requests here.
		gRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gRequest);
	}

	// 获取验证码
	private void getPhoneCode() {

		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		GsonRequest<PhoneCode> gRequest = new GsonRequest<PhoneCode>(
				PostHttpUrl.USER_REGISTERCODE_URL, PhoneCode.class,
				new Response.Listener<PhoneCode>() {
					@Override
					public void onResponse(final PhoneCode response) {
						dissmissSubmitProgressDialog();
						if (response != null) {
							if (TextUtils.isEmpty(response.status)) {
								showError(getResources().getString(R.string.neterror_tip));
							} else {
								// Status 0 means the code was sent: switch to step two, echo the
								// phone, relabel next and restart the timer. Statuses 1, -1 and -2
								// show the server message or a fixed fallback; any other value
								// shows nothing.
								int status = Integer.parseInt(response.status);
								final String message = response.Message;
								switch (status) {
								case 0:
									reslayout.setVisibility(View.GONE);
									codelayout.setVisibility(View.VISIBLE);
									phoneText
											.setText(phonEde.getText().toString().trim());
									next.setText("完成");
									startCount();
									break;
								case 1:
									if (!TextUtils.isEmpty(message)) {
										showError(message);
									} else {
										showError("当天验证次数超过限制");
									}
									break;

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
								}
							}
						} else {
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

		gRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gRequest);

	}

	/**
	 * Asks the server about the phone. On status 0 it moves to the code step exactly as a
	 * successful code send does; otherwise it shows the server message or a default failure text.
	 */
	private void checkPhone() {
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);

		GsonRequest<CheckPhone> gRequest = new GsonRequest<CheckPhone>(
				PostHttpUrl.USER_CHECKPHONE_URL, CheckPhone.class,
				new Response.Listener<CheckPhone>() {
					@Override
					public void onResponse(final CheckPhone response) {
						dissmissSubmitProgressDialog();
						if (response != null) {
							if (TextUtils.isEmpty(response.getStatus())) {
								showError(getResources().getString(R.string.neterror_tip));
							} else {
								int status = Integer.parseInt(response.getStatus());

								switch (status) {
								case 0:
									reslayout.setVisibility(View.GONE);
									codelayout.setVisibility(View.VISIBLE);
									phoneText
											.setText(phonEde.getText().toString().trim());
									next.setText("完成");
									startCount();
									break;
								default:
									String msg = "发送验证码失败";
									if (!TextUtils.isEmpty(response.getMessage())) {
										msg = response.getMessage();
									}
									showError(msg);
									break;
								}
							}
						} else {
							showError(getResources().getString(R.string.neterror_tip));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Skips dismissing the dialog and showing the error when the activity is
						// already finishing.
						if(!isFinishing()){
							dissmissSubmitProgressDialog();
							showError(getResources().getString(R.string.neterror_tip));
						}
					}
				}, map, null);

		gRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gRequest);
	}

	/* 返回键：验证码页面时回到上一步，否则关闭页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the code step returns to step one with the same view resets as the nav
			// button; on step one it closes the screen.
			if (codelayout.getVisibility() == View.VISIBLE) {
				next.setText("下一步");
				codeEde.setText("");
				codeEde.setHint("请输入六位数验证码");
				codelayout.setVisibility(View.GONE);
				reslayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	private void startCount() {
		Log.i("lqi", "------------count start");
		// Runs 60000 ms in 1000 ms steps.
		mCount = new MyCount(60000, 1000);
		mCount.start();
	}

	/**
	 * Drives the again button: each tick shows the whole seconds left and disables the button, and
	 * finish re-enables it with its normal look.
	 */
	public class MyCount extends AdvancedCountdownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			again.setTextColor(getResources().getColor(R.color.white));
			again.setText("重试");
			again.setClickable(true);
			again.setBackgroundResource(R.drawable.tange_bto_bg_selector);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			again.setTextColor(getResources().getColor(R.color.fuzhu));
			// Integer division truncates: 45800 ms left shows "45 秒".
			again.setText(millisUntilFinished / 1000 + " 秒");
			again.setBackgroundResource(R.color.white);
			again.setClickable(false);
		}
	}
}
