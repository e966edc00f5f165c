/*
 * Account settings screen offering password change, phone binding and logout, with the same
 * login-state rules as AccountActivity. An empty userId on the shared app user hides the password
 * and binding rows. Logout overwrites the stored user with an empty one, reloads it into the app
 * and opens the login screen for a result.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Only these three rows are looked up and given this listener.
	 */
	private LinearLayout changepassword_layout,bind_layout,exit_layout;
	CustomDialog customDialog;
	private String loginStr = "您还没登录，请先登录";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accout_setting);

		initActionBar();
		initView();
	}

	private void initView() {
		changepassword_layout = (LinearLayout)findViewById(R.id.changepassword_layout);
		bind_layout = (LinearLayout)findViewById(R.id.bind_layout);
		exit_layout = (LinearLayout)findViewById(R.id.exit_layout);
		changepassword_layout.setOnClickListener(this);
		bind_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		// The rows are hidden only when app exists and its userId is empty; a null app leaves both
		// visible.
		if(app!=null&&TextUtils.isEmpty(app.getUser_2().getUserId())){
			changepassword_layout.setVisibility(View.GONE);
			bind_layout.setVisibility(View.GONE);
		}else{
			changepassword_layout.setVisibility(View.VISIBLE);
			bind_layout.setVisibility(View.VISIBLE);
		}
	}


	private void initActionBar() {
		navTitleText.setText("账号设置");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountSettingActivity.this.finish();
			}
		});
		next.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tame_layout:
			/**
             * 1.判断用户账号是否存在(状态值)
             * 2.不存在：进入登录界面
             * 3.存在：进入对应页面
			 *  */
			if(app!=null){
				if(TextUtils.isEmpty(app.getUser_2().getUserId())){
					loginOut(loginStr,101);
					break;
				}
			}
			Intent intentfav = new Intent(AccountSettingActivity.this, MyTeamActivity.class);
			startActivity(intentfav);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.fav_layout:
			/**
             * 1.判断用户账号是否存在(状态值)
             * 2.不存在：进入登录界面
             * 3.存在：进入对应页面
			 *  */
			if(app!=null){
				if(TextUtils.isEmpty(app.getUser_2().getUserId())){
					loginOut(loginStr,101);
					break;
				}
			}
			Intent intentfavs = new Intent(AccountSettingActivity.this, UserExtremeActivity.class);
			startActivity(intentfavs);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.changepassword_layout:
			// Password change reuses ForgetActivity2 with a "title" extra, the same route
			// AccountActivity takes.
			Intent intentpwd = new Intent(AccountSettingActivity.this, ForgetActivity2.class);
			intentpwd.putExtra("title","修改密码");
			startActivity(intentpwd);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.bind_layout:
			Intent intentbind = new Intent(AccountSettingActivity.this, UserbindPhone.class);
			startActivity(intentbind);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.exit_layout:
			// Persisting the empty User before reloading keeps the app's in-memory user equal to
			// what is stored.
			Constant.updateInfo = true;
			UserInfoConfigUtils.saveUserInfoData(AccountSettingActivity.this, new User());
			app.setUser(UserInfoConfigUtils.getUserInfoData(AccountSettingActivity.this));
			// The JPush call is made after the local user is cleared and before the login screen
			// starts.
			JPushInterface.setAliasAndTags(getApplicationContext(), null, null, null);
			Intent intentexit = new Intent(AccountSettingActivity.this, UserLoginActivity.class);
			intentexit.putExtra("formForget",true);
			// formForget is true and the request code is 95; this screen is not finished, so it
			// remains under the login screen.
			startActivityForResult(intentexit,95);
			break;
		default:
			break;
		}
	}


}
