/*
 * Settings menu that routes to the profile, team, favourites, password, phone-binding and logout
 * screens. Login state is read from the shared app object's user: an empty userId counts as logged
 * out. That state hides the password and binding rows, and it sends taps on the team and
 * favourites rows to the inherited loginOut prompt. Logging out overwrites the stored user with an
 * empty one and opens the login screen for a result.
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

public class AccountActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout account_layout,changepassword_layout,bind_layout,tame_layout,fav_layout,exit_layout;
	CustomDialog customDialog;
	/**
	 * Message passed to loginOut when a logged-out user taps a row that needs an account.
	 */
	private String loginStr = "您还没登录，请先登录";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accout);

		initActionBar();
		initView();
	}

	private void initView() {
		account_layout = (LinearLayout)findViewById(R.id.account_layout);
		changepassword_layout = (LinearLayout)findViewById(R.id.changepassword_layout);
		bind_layout = (LinearLayout)findViewById(R.id.bind_layout);
		tame_layout = (LinearLayout)findViewById(R.id.tame_layout);
		fav_layout = (LinearLayout)findViewById(R.id.fav_layout);
		exit_layout = (LinearLayout)findViewById(R.id.exit_layout);
		changepassword_layout.setOnClickListener(this);
		bind_layout.setOnClickListener(this);
		tame_layout.setOnClickListener(this);
		fav_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		account_layout.setOnClickListener(this);
		// The rows are hidden only when app exists and its userId is empty; if app is null both
		// rows stay visible.
		if(app!=null&&TextUtils.isEmpty(app.getUser_2().getUserId())){
			changepassword_layout.setVisibility(View.GONE);
			bind_layout.setVisibility(View.GONE);
		}else{
			changepassword_layout.setVisibility(View.VISIBLE);
			bind_layout.setVisibility(View.VISIBLE);
		}
	}


	private void initActionBar() {
		navTitleText.setText("设置");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountActivity.this.finish();
			}
		});
		next.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The profile row opens without any login check, unlike the team and favourites rows.
		case R.id.account_layout:
            Intent intentuser = new Intent(AccountActivity.this,AccountDetailsActivity.class);
            startActivity(intentuser);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.tame_layout:
			/**
             * 1.判断用户账号是否存在(状态值)
             * 2.不存在：进入登录界面
             * 3.存在：进入对应页面
			 *  */
            if(app!=null){
    			if(TextUtils.isEmpty(app.getUser_2().getUserId())){
    				// loginOut gets the message and 101; the break inside the if leaves the
    				// switch, so MyTeamActivity is not started.
    				loginOut(loginStr,101);
    				break;
    			}
    		}
			Intent intentfav = new Intent(AccountActivity.this, MyTeamActivity.class);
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
			Intent intentfavs = new Intent(AccountActivity.this, UserExtremeActivity.class);
			startActivity(intentfavs);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.changepassword_layout:
			// Password change goes through ForgetActivity2, with the "title" extra as the only
			// value passed.
			Intent intentpwd = new Intent(AccountActivity.this, ForgetActivity2.class);
			intentpwd.putExtra("title","修改密码");
			startActivity(intentpwd);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.bind_layout:
			Intent intentbind = new Intent(AccountActivity.this, UserbindPhone.class);
			startActivity(intentbind);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.exit_layout:
			// Logout order: flag updateInfo, persist an empty User, then reload the app's user
			// from storage so the in-memory user matches what was saved.
			Constant.updateInfo = true;
            UserInfoConfigUtils.saveUserInfoData(AccountActivity.this, new User());
            app.setUser(UserInfoConfigUtils.getUserInfoData(AccountActivity.this));
            // The JPush alias and tags call is made after the local user is cleared and before the
            // login screen opens.
            JPushInterface.setAliasAndTags(getApplicationContext(), null, null, null);
			Intent intentexit = new Intent(AccountActivity.this, UserLoginActivity.class);
            intentexit.putExtra("formForget",true);
            // The login screen gets formForget set to true and request code 95; this activity is
            // not finished, so it stays on the back stack beneath the login screen.
            startActivityForResult(intentexit,95);
			break;
		default:
			break;
		}
	}


}
