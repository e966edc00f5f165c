/*
 * Shows the details of one event (赛事) order passed in through the launching Intent. onCreate sets
 * the layout and action bar, then reads the "bean" extra, and initView binds every view and fills
 * it from that bean in one pass. The price rows show the total and the deductions, and each text
 * row puts its Chinese label before the value. The goods list becomes inflated rows added to
 * goods_layout, two goods per row.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.OrderGame;

import java.util.ArrayList;
import java.util.List;

// 赛事订单详情
public class OrderGameDetailsActivity extends BaseActivity {

	private TextView teamName,venueName,time,activityName,name,phone,restime,channel,allprice2,allprice3,allprice4;
	private LinearLayout goods_layout,channel_layout;
	/**
	 * Order read from the "bean" extra. When the extra is absent, every view keeps its layout
	 * defaults.
	 */
	private OrderGame.GameDetails bean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_details);
		initActionBar();
		// initView reads bean, so bean must be assigned before initView runs.
		bean = (OrderGame.GameDetails) getIntent().getSerializableExtra("bean");
		initView();
	}

	private void initView() {
		activityName = (TextView) this.findViewById(R.id.activityName);
		venueName = (TextView) this.findViewById(R.id.venueName);
		time = (TextView) this.findViewById(R.id.time);
		teamName = (TextView) this.findViewById(R.id.teamName);
		name = (TextView) this.findViewById(R.id.name);
		phone = (TextView) this.findViewById(R.id.phone);
		restime = (TextView) this.findViewById(R.id.restime);
		goods_layout = (LinearLayout) this.findViewById(R.id.goods_layout);
		channel = (TextView) this.findViewById(R.id.channel);
		allprice2 = (TextView) this.findViewById(R.id.allprice2);
		allprice3 = (TextView) this.findViewById(R.id.allprice3);
		allprice4 = (TextView) this.findViewById(R.id.allprice4);
		channel_layout = (LinearLayout) this.findViewById(R.id.channel_layout);
		
		if(bean!=null){
			
			// A channel price of zero or less hides the whole payment channel row. Otherwise the
			// row shows the channel name and that price as a deduction.
			if(bean.getChnnelPrice()<=0){
				channel_layout.setVisibility(View.GONE);
			}else{
				channel.setText(bean.getPlayChnnel()+"：");
				allprice4.setText("-￥"+bean.getChnnelPrice());
			}
			allprice2.setText("￥"+bean.getAllPrice());
			allprice3.setText("-￥"+bean.getLqbPrice());
			if(!TextUtils.isEmpty(bean.getActivityName())){
				activityName.setText(bean.getActivityName());
			}
			// An empty value still writes the bare label, so each row always shows at least its
			// label.
			if(!TextUtils.isEmpty(bean.getVenueName())){
				venueName.setText("球场："+bean.getVenueName());
			}else{
				venueName.setText("球场：");
			}
			
			// Only the start date decides the branch; the end date is appended as it is.
			if(!TextUtils.isEmpty(bean.getStartDate())){
				time.setText("时间："+bean.getStartDate()+"至"+bean.getEndDate());
			}else{
				time.setText("时间：");
			}
			
			if(!TextUtils.isEmpty(bean.getTeamName())){
				teamName.setText("球队名称："+bean.getTeamName());
			}else{
				teamName.setText("球队名称：");
			}
			
			if(!TextUtils.isEmpty(bean.getName())){
				name.setText("联系人："+bean.getName());
			}else{
				name.setText("联系人：");
			}
			
			if(!TextUtils.isEmpty(bean.getPhone())){
				phone.setText("联系电话："+bean.getPhone());
			}else{
				phone.setText("联系电话：");
			}
			
			if(!TextUtils.isEmpty(bean.getRegistrationDate())){
				restime.setText("报名时间："+bean.getRegistrationDate());
			}else{
				restime.setText("报名时间：");
			}
			
			// Copies the goods so that the layout code below always works on a non-null list,
			// which may be empty.
			List<OrderGame.GoodsInfo> goodsDetails =  new ArrayList<OrderGame.GoodsInfo>();
			if(bean.getGoodsList()!=null&&bean.getGoodsList().size()>0){
				for (OrderGame.GoodsInfo item : bean.getGoodsList()) {
					goodsDetails.add(item);
				}
			}
			
			if(goodsDetails != null && goodsDetails.size()>0){
				if(goodsDetails.size()>=2){
					
					// Steps by two so that each inflated goods_item row holds two goods. For
					// example, five goods give rows (0,1), (2,3) and (4), and the last row leaves
					// goodsprice2 as the layout has it.
					for(int i=0;i<goodsDetails.size();i+=2){
						
						// Inflated with a null parent, so the row is attached only by the addView
						// call below.
						View view = LayoutInflater.from(this).inflate(R.layout.goods_item, null);
						TextView goodsprice1 = (TextView) view.findViewById(R.id.goodsprice1);
						TextView goodsprice2 = (TextView) view.findViewById(R.id.goodsprice2);

						OrderGame.GoodsInfo goods1 = goodsDetails.get(i);// 偶数为奇数的上架商品
						if((i+1)<goodsDetails.size()){
							OrderGame.GoodsInfo goods2 = goodsDetails.get(i+1);
							goodsprice2.setText(goods2.goodsName+": "+"￥"+goods2.goodsPrice);
						}
						
						goodsprice1.setText(goods1.goodsName+": "+"￥"+goods1.goodsPrice);
						
						goods_layout.addView(view);
					}					
				}else{
					// A single good gets one row with only goodsprice1 filled.
					OrderGame.GoodsInfo goods1 = goodsDetails.get(0);
					View view = LayoutInflater.from(this).inflate(R.layout.goods_item, null);
					TextView goodsprice1 = (TextView) view.findViewById(R.id.goodsprice1);
					goodsprice1.setText(goods1.goodsName+": "+"￥"+goods1.goodsPrice);
					goods_layout.addView(view);
				}
			}
		}
	}

	private void initActionBar() {
		navTitleText.setText("赛事订单详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The right-hand action bar button is not used on this screen.
		next.setVisibility(View.GONE);
	}
}
