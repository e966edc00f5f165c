/*
 * Shows a dialog that binds or changes the user's phone number with an SMS code. Tapping the code
 * button checks the phone number, starts a 60-second countdown on that button and posts the number
 * to the code endpoint. Tapping confirm checks the phone number and the code, then posts userId,
 * phone, token and code to the update endpoint. isPhone and isVc store the phone and vc fields
 * that getPhoneCode and bindPhone read, so the checks must run first.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.entity.PhoneCode;
import com.velrelia.jspackage.entity.UpdateUserPhone;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 */
public class BindingPhoneDialog extends android.app.Dialog implements
		View.OnClickListener {
	private VfDialog vfDia;
	private boolean isCommitRequested = false;
	private int countdowm = 60;
	private Context context;
	private TextView tv_vcode, tv_confirem, tv_cancle;
	private MyCount mCount;
	private String phone, vc;
	private TipDialog tipDialog;
	private EditText et_phone, et_vc;
	private String userId;
	private String token;
	private Map<String, String> map;
	private RequestQueue queen;
	private int theme;
	private RequestQueue requestQueen;

	public BindingPhoneDialog(Context context, String userId, String token) {
		super(context, R.style.VcDialog);
		this.context = context;
		this.userId = userId;
		this.token = token;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_diabind);
		// This queue is created only here, so getPhoneCode needs onCreate to have run first.
		requestQueen = Volley.newRequestQueue(context);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_vc = (EditText) findViewById(R.id.edit_vc);
		tv_vcode = (TextView) findViewById(R.id.vcode);
		tv_confirem = (TextView) findViewById(R.id.tv_bindconfirm);
		tv_cancle = (TextView) findViewById(R.id.tv_bindcancle);
		tv_confirem.setTextColor(0xff1e90ff);
		tv_cancle.setTextColor(0xff1e90ff);
		tv_vcode.setOnClickListener(this);
		tv_confirem.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

			switch (v.getId()) {
			case R.id.vcode:
				if (isPhone()) {
					// The countdown starts before the request is sent and does not depend on its
					// result, so the button stays locked for the full minute even if the request
					// fails.
					startCount();
					getPhoneCode();
				}
				break;
			case R.id.tv_bindconfirm:
				if (isPhone() && isVc()) {
					bindPhone();
				}
				break;
			case R.id.tv_bindcancle:
				dismiss();
				break;
			}
	}

	@SuppressWarnings({"deprecation" })
	public class MyCount extends AdvancedCountdownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Integer division drops the fraction, so 59500 ms left shows as "59 秒".
			tv_vcode.setText(millisUntilFinished / 1000 + " 秒");
			// Each tick makes the button unclickable again, which blocks a second code request
			// while the countdown runs.
			tv_vcode.setClickable(false);
			tv_vcode.setBackgroundColor(context.getResources().getColor(
					R.color.color_text_main_gray_defaultfont));
		}

		@Override
		public void onFinish() {
			// Puts back the original label, makes the button clickable and turns it green.
			tv_vcode.setText("获取验证码");
			tv_vcode.setClickable(true);
			tv_vcode.setBackgroundColor(context.getResources().getColor(
					R.color.color_main_green));
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		// This local map hides the map field, so the code request does not change the map that
		// bindPhone sends.
		HashMap<String, String> map = new HashMap<>();
		// phone holds the trimmed value that isPhone stored just before this call.
		map.put("phone", phone);
		final GsonRequest<PhoneCode> gRequest = new GsonRequest<>(
				PostHttpUrl.USER_REGISTERCODE_URL, PhoneCode.class,
				new Response.Listener<PhoneCode>() {
					@Override
					public void onResponse(PhoneCode response) {
						Log.i("lqi", "---验证码：status:  " + response.status
								+ "\n" + "code: " + response.code);
						// A null or empty status shows nothing. Statuses 1 and -2 both show the
						// same wrong-format tip, and any other number is ignored.
						if (!(response.status == null || response.status
								.equals(""))) {
							int status = Integer.parseInt(response.status);
							switch (status) {
							case 1:
								tipDialog = new TipDialog(context,
										R.style.TipDialog, "提示", "手机格式不对",
										new TipDialog.ConfirmDialogListener() {
											@Override
											public void onDialogClick(View v) {
												tipDialog.dismiss();
											}
										});
								tipDialog.show();

								break;
							case -2:
								tipDialog = new TipDialog(context,
										R.style.TipDialog, "提示", "手机格式不对",
										new TipDialog.ConfirmDialogListener() {
											@Override
											public void onDialogClick(View v) {
												tipDialog.dismiss();
											}
										});
								tipDialog.show();
								break;
							default:
								break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map, null);

		requestQueen.add(gRequest);
	}

	/**
	 * 检测手机
	 */
	private boolean isPhone() {
		// Leading and trailing spaces are trimmed before HttpUtil.isMobile checks the number, so "
		// 13800000000 " is checked as "13800000000".
		String tmp_phone = et_phone.getText().toString().trim();
		if (!HttpUtil.isMobile(tmp_phone)) {
			tipDialog = new TipDialog(context, R.style.TipDialog, "提示",
					"请输入正确手机号", new TipDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							tipDialog.dismiss();
						}
					});
			tipDialog.show();
			return false;
		} else {
			// Only a number that passes the check is stored for the later requests.
			this.phone = tmp_phone;
			return true;
		}
	}

	/**
	 * 检测验证码
	 */
	private boolean isVc() {
		// The code is not trimmed, so a code of only spaces counts as non-empty and passes.
		vc = this.et_vc.getText().toString();
		if (!TextUtils.isEmpty(vc)) {
			return true;
		} else {
			tipDialog = new TipDialog(context, R.style.TipDialog, "提示",
					"验证码不能为空", new TipDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							tipDialog.dismiss();
						}
					});
			tipDialog.show();
			return false;
		}
	}

	/**
	 * 修改或绑定手机
	 */
	private void bindPhone() {
		// The field is read again without trimming, so the number sent and saved may differ from
		// the trimmed one that passed isPhone.
		final String phone = et_phone.getText().toString();
		map = new HashMap<>();
		map.put("userId", userId);
		map.put("phone", phone);
		map.put("token", token);
		map.put("code", vc);
		// bindPhone builds a new queue on each call, separate from requestQueen.
		queen = Volley.newRequestQueue(context);
		GsonRequest<UpdateUserPhone> gsonRequst = new GsonRequest<UpdateUserPhone>(
				PostHttpUrl.POST_UPDATEPHONE_URL, UpdateUserPhone.class,
				new Response.Listener<UpdateUserPhone>() {
					@Override
					public void onResponse(
							final UpdateUserPhone updateUserPhone) {
						// Only the status string "1" counts as success. Then the phone is saved
						// under "phone" in the "config" preferences before the dialog closes.
						if (updateUserPhone.Status.equals("1")) {
							SharedPreferences sharedPre = context
									.getSharedPreferences("config", 0);
							SharedPreferences.Editor editor = sharedPre.edit();
							editor.putString("phone", phone);
							editor.commit();
							Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT)
									.show();
							dismiss();
						} else {
							// On any other status the dialog closes and the server's message is
							// shown.
							dismiss();
							Toast.makeText(context,
									updateUserPhone.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure also closes the dialog, so the user must open it again
						// to retry.
						dismiss();
						Toast.makeText(context, "网络异常，验证失败",
								Toast.LENGTH_SHORT).show();
					}
				}, map, null);
		if (queen != null) {
			queen.add(gsonRequst);
		}
	}

	/**
	 * 开启计时
	 */
	private void startCount() {
		Log.i("lqi", "------------count start");
		// 60000 ms with a 1000 ms interval gives one label update per second for a minute.
		mCount = new MyCount(60000, 1000);
		mCount.start();
	}

}
