/*
 * Profile editor that loads the signed-in user's details from the server, fills the form and posts
 * edits back. onCreate wires the views, then getUserDetailInfo requests the profile and
 * initViewForData copies non-empty fields into the form. Sex and city are picked through
 * DialogManage dialogs that call back into pickerOnclick with a type tag. The save button runs
 * updateUserDetailInfo, which validates the form before posting. Both requests carry the stored
 * userId and token from the shared app object.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserDetail;
import com.velrelia.jspackage.listener.PickerListener;
import com.velrelia.jspackage.listener.SelectTeamFlagListener;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.DialogManage;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountDetailsActivity extends BaseActivity implements View.OnClickListener,SelectTeamFlagListener,PickerListener{

	private EditText ed_name,ed_age,ed_height,ed_weight,ed_content;
	private TextView tv_sex,tv_city;
	private LinearLayout sex_layout,city_layout;
	private Button btn_save;
	CustomDialog customDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accoutdetails);

		initActionBar();
		initView();
		getUserDetailInfo();
		
	}

	private void initView() {
		ed_name = (EditText)findViewById(R.id.ed_name);
		ed_age = (EditText)findViewById(R.id.ed_age);
		ed_height = (EditText)findViewById(R.id.ed_height);
		ed_weight = (EditText)findViewById(R.id.ed_weight);
		ed_content = (EditText)findViewById(R.id.ed_content);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_city = (TextView)findViewById(R.id.tv_city);
		sex_layout = (LinearLayout)findViewById(R.id.sex_layout);
		city_layout = (LinearLayout)findViewById(R.id.city_layout);
		btn_save = (Button)findViewById(R.id.btn_save);
		sex_layout.setOnClickListener(this);
		city_layout.setOnClickListener(this);
		btn_save.setOnClickListener(this);

	}


	private void initActionBar() {
		navTitleText.setText("个人资料");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountDetailsActivity.this.finish();
			}
		});
		next.setVisibility(View.GONE);
	}

	/**
	 * Missing or zero-valued fields leave the widget's current text untouched, so a null response
	 * or null data leaves the whole form as laid out.
	 */
	private void initViewForData(UserDetail ud){
		if(ud!=null&&ud.getData()!=null){
			if(!TextUtils.isEmpty(ud.getData().getUserName())){
				ed_name.setText(ud.getData().getUserName());
			}
			// Sex 1 shows 男 and 0 shows 女; any other number leaves the sex label unchanged.
			if(ud.getData().getUserSex()==1){
				tv_sex.setText("男");
			}else if(ud.getData().getUserSex()==0){
				tv_sex.setText("女");
			}
			if(ud.getData().getUserAge()>0){
				ed_age.setText(""+ud.getData().getUserAge());
			}
			if(ud.getData().getUserHeight()>0){
				ed_height.setText(""+ud.getData().getUserHeight());
			}
			if(ud.getData().getUserWeight()>0){
				// The server weight is 1000 times the shown value, and integer division drops the
				// remainder: 65000 shows "65", and 65500 also shows "65".
				ed_weight.setText(""+ud.getData().getUserWeight()/1000);
			}
			if(!TextUtils.isEmpty(ud.getData().getCity())){
				tv_city.setText(ud.getData().getCity());
			}
			if(!TextUtils.isEmpty(ud.getData().getUserSign())){
				ed_content.setText(ud.getData().getUserSign());
			}
		}

	}


	/**
	 * Loads the profile with the stored userId and token, through the app-wide Volley queue.
	 */
	private void getUserDetailInfo(){

		// The loading dialog is shown before the request is queued; both response paths dismiss
		// it.
		showLoadingProgressDialog("加载中...");
		final HashMap<String, String> postmap = new HashMap<String, String>();

		postmap.put("userId", app.getUser_2().getUserId());
		postmap.put("token", app.getUser_2().getToken());

		RequestQueue mRequestQueue = app.getRequestQueue();

		GsonRequest<UserDetail> gsonRequst = new GsonRequest<UserDetail>(
				PostHttpUrl.getUserDetailInfo, UserDetail.class,
				new Response.Listener<UserDetail>() {
					@Override
					public void onResponse(UserDetail mail) {
						dissmissLoadingProgressDialog();
						initViewForData(mail);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						// Errors without a network response, and statuses other than 401, only
						// close the loading dialog.
						if (error.networkResponse!= null){
							if (error.networkResponse.statusCode == 401) {
								Dialog.showRadioDialog(AccountDetailsActivity.this, "您的登录信息已过期,请重新登录", new Dialog.DialogClickListener() {
									@Override
									public void confirm() {
										// Confirming an expired session overwrites the stored user
										// with an empty User, reloads that into the app and opens
										// login with request code 95; cancel does nothing.
										UserInfoConfigUtils.saveUserInfoData(AccountDetailsActivity.this, new User());
										app.setUser(UserInfoConfigUtils.getUserInfoData(AccountDetailsActivity.this));
										Intent intent = new Intent(AccountDetailsActivity.this, UserLoginActivity.class);
										startActivityForResult(intent,95);
									}

									@Override
									public void cancel() {

									}
								});
							}
						}
					}
				}, postmap, null);

		// Timeout, retry count and backoff come from Constant, the same policy the save request
		// uses.
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		mRequestQueue.add(gsonRequst);
	}

	private void updateUserDetailInfo(){
		// Fields are checked in a fixed order, and the first failing one shows its toast and
		// returns before any dialog or request, so nothing is sent. Name, age, height, weight and
		// sex are required; sign and city are optional.
		final HashMap<String, String> postmap = new HashMap<String, String>();

		if(!TextUtils.isEmpty(ed_name.getText().toString().trim())){
			postmap.put("userName", ed_name.getText().toString().trim());
		}else{
			Toast.makeText(AccountDetailsActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!TextUtils.isEmpty(ed_age.getText().toString().trim())){
			// Values above 100 are rejected, so "100" passes and "101" does not.
			if(Integer.valueOf(ed_age.getText().toString().trim())>100){
				Toast.makeText(AccountDetailsActivity.this, "年龄需小于100", Toast.LENGTH_SHORT).show();
				return;
			}
			postmap.put("userAge", ed_age.getText().toString().trim());
		}else{
			Toast.makeText(AccountDetailsActivity.this, "年龄不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!TextUtils.isEmpty(ed_height.getText().toString().trim())){
			postmap.put("userHeight", ed_height.getText().toString().trim());
		}else{
			Toast.makeText(AccountDetailsActivity.this, "身高不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!TextUtils.isEmpty(ed_weight.getText().toString().trim())){
			// This reverses the load scaling: "65" entered is sent as "65000".
			postmap.put("userWeight", ""+Integer.valueOf(ed_weight.getText().toString().trim())*1000);
		}else{
			Toast.makeText(AccountDetailsActivity.this, "体重不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!TextUtils.isEmpty(ed_content.getText().toString().trim())){
			postmap.put("userSign", ed_content.getText().toString().trim());
		}

		// A non-empty sex label other than 男 or 女 passes this check but adds no userSex entry.
		if(!TextUtils.isEmpty(tv_sex.getText().toString().trim())){

			if(tv_sex.getText().toString().trim().equals("男")){
				postmap.put("userSex", "1");
			}else if(tv_sex.getText().toString().trim().equals("女")){
				postmap.put("userSex", "0");
			}
		}else{
			Toast.makeText(AccountDetailsActivity.this, "性别不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!TextUtils.isEmpty(tv_city.getText().toString().trim())){
			postmap.put("city", tv_city.getText().toString().trim());
		}
		
		

		// The credentials are added only after validation succeeds, just before the loading dialog
		// is shown.
		postmap.put("userId", app.getUser_2().getUserId());
		postmap.put("token", app.getUser_2().getToken());

		showLoadingProgressDialog("加载中...");
		RequestQueue mRequestQueue = app.getRequestQueue();

		GsonRequest<UserDetail> gsonRequst = new GsonRequest<UserDetail>(
				PostHttpUrl.updateUserDetail, UserDetail.class,
				new Response.Listener<UserDetail>() {
					@Override
					public void onResponse(UserDetail mail) {
						dissmissLoadingProgressDialog();
						if(mail!=null){
							// Only status "1" counts as success, showing a toast and closing the
							// screen; any other status leaves the form open with no message.
							if(mail.getStatus().equals("1")){
								Toast.makeText(AccountDetailsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								AccountDetailsActivity.this.finish();
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
					}
				}, postmap, null);

		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		mRequestQueue.add(gsonRequst);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_layout:
			List<String> listdata = new ArrayList<String>();
			// The picker lists 女 first, then 男; the current label text is passed along with the
			// list.
			listdata.add("女");
			listdata.add("男");
			DialogManage.showDialog(AccountDetailsActivity.this,"性别",listdata, "sex" , tv_sex.getText().toString(),this);
			break;
		case R.id.city_layout:
			// City names come from the "cityAndarea" entry of the "config" store, parsed as JSON
			// into CityList, and are listed in stored order.
			String cityAreaStr = ConfigFileUtils.getConfigInfo(AccountDetailsActivity.this, "config", "cityAndarea");
			CityList cityListEntiy = GsonTools.getjson(cityAreaStr, CityList.class);
			ArrayList<CityList.City> cityData = cityListEntiy.getCityList();
			List<String> listcity = new ArrayList<String>();
			for (CityList.City item : cityData) {
				listcity.add(item.getCityName());
			}
			DialogManage.showDialog(AccountDetailsActivity.this, "城市",listcity, "city" , tv_city.getText().toString(),this);
			break;
		case R.id.btn_save:
			updateUserDetailInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Required by SelectTeamFlagListener; the body is empty, so calls have no effect.
	 */
	@Override
	public void selectTeamFlag(int iconPostion) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 10 from any activity started here reloads the profile; other codes only
		// reach the superclass.
		if(resultCode==10){
			getUserDetailInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void pickerOnclick(String pickerType,final String result) {
		if(pickerType.equals("sex")){
			tv_sex.setText(result);
		}else if(pickerType.equals("city")){
			tv_city.setText(result);
		}

	}
}
