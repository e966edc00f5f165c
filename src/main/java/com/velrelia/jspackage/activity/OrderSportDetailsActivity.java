/*
 * Shows the details of one activity order that OrderSportActivity hands over in the "bean" extra,
 * with its channel code already turned into a display name. onCreate sets up the action bar and
 * reads the bean, and then initView binds the views and fills them in one pass. Price rows are
 * hidden or filled depending on their amounts, and text rows write their Chinese label even when
 * the value is empty.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.OrderAct;

// 活动订单详情
public class OrderSportDetailsActivity extends BaseActivity {

	private TextView email, age, sex, resCount, name, phone, restime,  allprice2, allprice4,allprice3,
			activityName, price, channel;
	private LinearLayout lqb_layout;
	private LinearLayout channel_layout;
	private OrderAct.OrderActDetails bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_details);
		initActionBar();
		// Must be set before initView, which reads it. A missing extra leaves every view with its
		// layout defaults.
		bean = (OrderAct.OrderActDetails) getIntent().getSerializableExtra("bean");
		initView();
	}

	private void initView() {
		activityName = (TextView) this.findViewById(R.id.activityName);
		price = (TextView) this.findViewById(R.id.price);
		age = (TextView) this.findViewById(R.id.age);
		sex = (TextView) this.findViewById(R.id.sex);
		name = (TextView) this.findViewById(R.id.name);
		phone = (TextView) this.findViewById(R.id.phone);
		restime = (TextView) this.findViewById(R.id.restime);
		email = (TextView) this.findViewById(R.id.email);
		resCount = (TextView) this.findViewById(R.id.resCount);
		channel = (TextView) this.findViewById(R.id.channel);
		allprice2 = (TextView) this.findViewById(R.id.allprice2);
		allprice3 = (TextView) this.findViewById(R.id.allprice3);
		allprice4 = (TextView) this.findViewById(R.id.allprice4);
		channel_layout = (LinearLayout) this.findViewById(R.id.channel_layout);
		lqb_layout = (LinearLayout) this.findViewById(R.id.lqb_layout);
		
		if (bean != null) {
			// The channel row depends on the total price. Zero or less hides the row; otherwise it
			// shows the channel name and the total as the amount.
			if(bean.getAllPrice()<=0){
				channel_layout.setVisibility(View.GONE);
			}else{
				channel.setText(bean.getPlayChnnel()+"：");
				allprice4.setText("-￥"+bean.getAllPrice());
			}
			// The lqb row is hidden when its amount is zero or less, but allprice3 is still filled
			// below.
			if(bean.getLqbPrice()<=0){
				lqb_layout.setVisibility(View.GONE);
			}
			allprice2.setText("￥"+bean.getAllPrice());
			allprice3.setText("-￥"+bean.getLqbPrice());
			if (!TextUtils.isEmpty(bean.getActivityName())) {
				activityName.setText(bean.getActivityName());
			}
			price.setText("报名费：" + bean.getPrice() + "/人");
			if (!TextUtils.isEmpty(bean.getName())) {
				name.setText("姓名：" + bean.getName());
			} else {
				name.setText("姓名：");
			}
			
			age.setText("年龄：" + bean.getAge());
			
			if (!TextUtils.isEmpty(bean.getSex())) {
				// Only "1" is shown as 男; any other non-empty value is shown as 女.
				if (bean.getSex().equals("1")) {
					sex.setText("性别：男");
				} else {
					sex.setText("性别：女");
				}
			} else {
				sex.setText("性别：");
			}
			
			// Overwrites the 姓名 text set above, so the name view ends up with the 联系人 label.
			if (!TextUtils.isEmpty(bean.getName())) {
				name.setText("联系人：" + bean.getName());
			} else {
				name.setText("联系人：");
			}
			if (!TextUtils.isEmpty(bean.getPhone())) {
				phone.setText("联系电话：" + bean.getPhone());
			} else {
				phone.setText("联系电话：");
			}
			if (!TextUtils.isEmpty(bean.getRegistrationDate())) {
				restime.setText("报名时间：" + bean.getRegistrationDate());
			} else {
				restime.setText("报名时间：");
			}
			if (!TextUtils.isEmpty(bean.getEmail())) {
				email.setText("邮箱：" + bean.getEmail());
			} else {
				email.setText("邮箱：");
			}
			
			
			// The registration count is printed as it is, with no check for empty or zero.
			resCount.setText("报名人数：" + bean.getRegistrationCount());
		}
	}

	private void initActionBar() {
		navTitleText.setText("活动订单详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		next.setVisibility(View.GONE);
	}
}
