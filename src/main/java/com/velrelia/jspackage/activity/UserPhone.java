/*
 * Lets a signed-in user bind a phone number in two steps that share one input field, codeEde. The
 * label of the next button holds the step. With "下一步" the field takes the phone number: isPhone
 * keeps it in phone and getPhoneCode asks the server to send a code. A status 0 reply relabels the
 * button "提交", shows the number and starts the 60 second MyCount that locks the retry button. With
 * "提交" isVc keeps the typed code and bindPhone posts it with the stored user id and token.
 */
package com.velrelia.jspackage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.PhoneCode;
import com.velrelia.jspackage.entity.UpdateUserPhone;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.util.HashMap;

/**
 * Activity behind the bind phone screen; it also listens for clicks on the retry button.
 */
public class UserPhone extends BaseActivity implements View.OnClickListener {
	private EditText codeEde;// 手机号/验证码输入框
	private TextView text1, phoneText;
	private int editStart;
	private int editEnd;
	/**
	 * phone is set by isPhone in the first step and is reused by bindPhone and by the retry
	 * button; code is set by isVc just before bindPhone.
	 */
	private String phone, code;
	private SharedPreferences sharePre;
	private Button again;// 再试试
	/**
	 * The running countdown, kept so onDestroy can cancel it.
	 */
	private MyCount mCount;
	private String userid;
	private String tokenid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userphone);
		initActionbar();
		text1 = (TextView) findViewById(R.id.text1);
		phoneText = (TextView) findViewById(R.id.phoneText);
		codeEde = (EditText) findViewById(R.id.codeEde);
		sharePre = getSharedPreferences("config", Context.MODE_PRIVATE);
		editTextChangedListener();
		text1.setText("请输入你需要绑定的手机号");
		phoneText.setText("");
		phoneText.setHint("我们将发送验证码到这个号码");
		again = (Button) findViewById(R.id.again);
		again.setOnClickListener(this);
		// The retry button stays hidden until a send succeeds and is hidden again whenever the
		// screen returns to the phone step.
		again.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate. Either value is null when its key is
		// absent, and bindPhone sends it as it is.
		userid = sharePre.getString("userid", null);
		tokenid = sharePre.getString("usertoken", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick and onFinish calls from touching the retry button after
		// the activity is destroyed.
		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		// Both the success and the error callback close this progress dialog before doing anything
		// else.
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		GsonRequest<PhoneCode> register = new GsonRequest<PhoneCode>(
				PostHttpUrl.USER_REGISTERCODE_URL, PhoneCode.class,
				new Response.Listener<PhoneCode>() {
					@Override
					public void onResponse(PhoneCode msg) {
						dissmissSubmitProgressDialog();
						if (msg != null) {
							if (!(msg.status == null || msg.status
									.equals(""))) {
								// The status text is parsed as a number: -1 send failed, 1 daily
								// limit reached, -2 bad phone format, 0 sent. Any other number
								// only closes the progress dialog and leaves the screen unchanged.
								int status = Integer.parseInt(msg.status);
								switch (status) {
								case -1:
									showError("发送失败");
									break;
								case 1:
									showError("当天验证次数超过限制");
									break;
								case -2:
									showError("手机格式不对");
									break;
								case 0:
									// Relabelling the button moves the screen to the code step.
									// The field is cleared so the same EditText can take the code,
									// while phoneText shows the number the code went to.
									next.setText("提交");
									text1.setText("我们已发送验证码短信到这个号码");
									phoneText.setHint("");
									phoneText.setText(phone);
									codeEde.setText("");
									codeEde.setHint("请输入六位数验证码");
									again.setVisibility(View.VISIBLE);
									startCount();
									break;
								}
							}
						} else {
							// A null parsed body is treated the same as a network failure.
							showError(getResources().getString(
									R.string.neterror_tip));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dissmissSubmitProgressDialog();
						showError(getResources().getString(
								R.string.neterror_tip));
					}
				}, map, null);
		app.getRequestQueue().add(register);
	}

	/**
	 * 初始定制actionbar
	 */
	private void initActionbar() {
		navTitleText.setText("绑定手机");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the code step this resets every view to the phone step instead of leaving;
				// the same reset is done for the hardware back key in onKeyDown.
				if (next.getText().toString().equals("提交")) {
					next.setText("下一步");
					codeEde.setText("");
					codeEde.setHint("");
					text1.setText("请输入你需要绑定的手机号");
					phoneText.setText("");
					phoneText.setHint("我们将发送验证码到这个号码");
					again.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		});
		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下一步
				String btext = next.getText().toString();
				// The label decides the action, so a request is only sent after its check passes:
				// isPhone before getPhoneCode, isVc before bindPhone.
				if (btext.equals("下一步")) {
					if (isPhone()) {
						getPhoneCode();
					}
				} else if (btext.equals("提交")) {
					// 绑定
					if (isVc()) {
						bindPhone();
					}
				}
			}
		});
	}

	/**
	 * 判断手机号码
	 */
	private boolean isPhone() {
		boolean flag = false;
		// Trimmed first, so input made only of spaces counts as empty. No format check happens
		// here; the server reports a bad format as status -2.
		phone = codeEde.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			flag = true;
		} else {
			showError("手机号码不能为空");
		}
		return flag;
	}

	/**
	 * 判断验证码
	 */
	private boolean isVc() {
		boolean flag = false;
		// The code is taken as typed, without trimming.
		code = codeEde.getText().toString();
		if (!TextUtils.isEmpty(code)) {
			flag = true;
		} else {
			// The dialog only informs the user; both of its callbacks do nothing.
			Dialog.showRadioDialog(this, "验证码不能为空",
					new Dialog.DialogClickListener() {
						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}
					});
		}
		return flag;
	}

	/**
	 * 绑定手机号
	 */
	private void bindPhone() {
		showSubmitProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		// The server needs the user id and token read in onResume, along with the number from the
		// first step and the typed code.
		map.put("userId", userid);
		map.put("phone", phone);
		map.put("token", tokenid);
		map.put("code", code);
		GsonRequest<UpdateUserPhone> gsonRequst = new GsonRequest<UpdateUserPhone>(
				PostHttpUrl.POST_UPDATEPHONE_URL, UpdateUserPhone.class,
				new Response.Listener<UpdateUserPhone>() {
					@Override
					public void onResponse(UpdateUserPhone arg0) {
						dissmissSubmitProgressDialog();
						if (arg0 != null) {
							// Only status "1" counts as bound. The number is then saved under
							// "phone" in the "config" preferences, where UserbindPhone reads it,
							// and on the signed-in user, whom the me tab shows, and the screen
							// closes. Any other status shows the server message.
							if (arg0.Status.equals("1")) {
								// 绑定手机成功
								ConfigFileUtils.save(UserPhone.this, "config",
										"phone", phone);
								app.getUser_2().setPhone(phone);
								finish();
							} else {
								showError(arg0.getMessage());
							}
						} else {
							showError(getResources().getString(
									R.string.neterror_tip));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dissmissSubmitProgressDialog();
						showError(getResources().getString(
								R.string.neterror_tip));
					}
				}, map, null);
		app.getRequestQueue().add(gsonRequst);
	}

	private void editTextChangedListener() {
		codeEde.addTextChangedListener(new TextWatcher() {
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
				editStart = codeEde.getSelectionStart();
				editEnd = codeEde.getSelectionEnd();
				// The cap of 11 applies in both steps. Example: with 11 characters present and a
				// 12th typed at the end, the cursor is at 12..12. delete(11, 12) then removes the
				// new character, and the field stays at 11.
				int max = 11;
				if (s.length() > max) {

					AppMsgUtils.showCenterInfo(UserPhone.this, "手机号码长度达到上限！");
					s.delete(editStart - 1, editEnd);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same reset as the action bar back button. In the code step the event is consumed
			// here; otherwise it is still passed to super afterwards.
			if (next.getText().toString().equals("提交")) {
				next.setText("下一步");
				codeEde.setText("");
				codeEde.setHint("");
				text1.setText("请输入你需要绑定的手机号");
				phoneText.setText("");
				phoneText.setHint("我们将发送验证码到这个号码");
				again.setVisibility(View.GONE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.again:
			// 再试试: the code is sent again to the number kept from the first step.
			startCount();
			getPhoneCode();
			break;

		default:
			break;
		}
	}

	// 启动定时器
	private void startCount() {
		Log.i("lqi", "------------count start");
		// 60 * 1000 gives 60000 ms in total with a tick every 1000 ms, so the button counts down
		// about sixty seconds before it can be pressed.
		mCount = new MyCount(60 * 1000, 1000);
		mCount.start();
	}

	public class MyCount extends AdvancedCountdownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// When the countdown ends, the button is re-enabled and restyled as an active "重试"
			// button.
			again.setTextColor(getResources().getColor(R.color.white));
			again.setText("重试");
			again.setClickable(true);
			again.setBackgroundResource(R.drawable.tange_bto_bg_selector);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			again.setTextColor(getResources().getColor(R.color.fuzhu));
			// The whole seconds left are shown; for example, 45300 ms left gives 45300 / 1000 =
			// 45, shown as "45 秒". Each tick also keeps the button unclickable.
			again.setText(millisUntilFinished / 1000 + " 秒");
			again.setBackgroundResource(R.color.white);
			again.setClickable(false);
		}
	}
}
