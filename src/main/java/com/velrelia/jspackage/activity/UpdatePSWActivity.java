/*
 * Changes the signed-in user's password. The commit button checks the old password's length, then
 * isPsw checks the new password and its confirmation; only when both pass does it show a progress
 * dialog and call upNewPWD. That posts the user id and token from the "config" preferences
 * together with the old and new passwords. Either response path hides the dialog and shows the
 * server message or a failure text, and the screen stays open.
 */
package com.velrelia.jspackage.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.ClearEditText;
import com.velrelia.jspackage.customui.TipDialog;
import com.velrelia.jspackage.entity.UpdatePWDInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 * 
 */
public class UpdatePSWActivity extends BaseActivity {
	private ClearEditText et_oldpwd, et_newpwd, et_pswagin;
	// 提交
	private TextView tv_commit;
	private String password;
	private String passwordA;
	private TipDialog tipDia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.changepsw);
		initActionBar();
		initView();
	}

	private void initView() {
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		et_oldpwd = (ClearEditText) this.findViewById(R.id.edit_oldpsw);
		et_newpwd = (ClearEditText) this.findViewById(R.id.edit_newpsw);
		et_pswagin = (ClearEditText) this.findViewById(R.id.edit_pswagin);

		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old password must be 6 to 18 characters, so 5 fails and 18 passes; this
				// counts the untrimmed text, unlike the trimmed new-password check.
				if (et_oldpwd.getText().length() > 5 && et_oldpwd.getText().length() < 19) {
					if (isPsw()) {
						// This dialog is dismissed by both request listeners.
						showSubmitProgressDialog();
						upNewPWD();
					}
				} else {
					showError("旧密码长度不能少于六位或者超过十八位");
				}
			}
		});
	}

	private void upNewPWD() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sharedPre = getSharedPreferences("config", MODE_PRIVATE);
		// Both values are null when the keys are not stored, and are put into the map as read.
		String userid = sharedPre.getString("userid", null);
		String tokenid = sharedPre.getString("usertoken", null);
		map.put("userId", userid);
		map.put("token", tokenid);
		map.put("oldPassword", et_oldpwd.getText().toString().trim());
		map.put("newPassword", et_newpwd.getText().toString().trim());
		GsonRequest<UpdatePWDInfo> gsonRequst = new GsonRequest<UpdatePWDInfo>(PostHttpUrl.POST_UPDATEPWD_Url, UpdatePWDInfo.class, new Response.Listener<UpdatePWDInfo>() {

			@Override
			public void onResponse(UpdatePWDInfo updatePWDInfo) {
				dissmissSubmitProgressDialog();
				// Success and failure replies alike are reported through getMessage; nothing here
				// closes the screen, so the user leaves with the back button.
				if (!TextUtils.isEmpty(updatePWDInfo.getMessage())) {
					showError(updatePWDInfo.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissSubmitProgressDialog();
				showError("修改密码失败");
			}
		}, map, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * 检查密码输入框是否正确
	 * 
	 * @return
	 */
	private boolean isPsw() {
		boolean ispsw = false;
		password = et_newpwd.getText().toString().trim();
		passwordA = et_pswagin.getText().toString().trim();
		// Both fields must trim to 6 to 18 characters before they are compared; a length error is
		// reported before a mismatch, and only one error shows per tap.
		if (password.length() >= 6 && passwordA.length() >= 6 && password.length() < 19 && passwordA.length() < 19) {
			if (password.equals(passwordA)) {
				ispsw = true;
			} else {
				showError("密码输入不一致");
			}
		} else {
			showError("密码长度不能少于六位或者超过十八位");
		}
		return ispsw;
	}

	private void initActionBar() {
		navTitleText.setText("修改密码");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
