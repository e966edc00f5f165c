/*
 * Shows one recruitment passed in as the serializable "battle" extra (venue, time, price, open
 * slots and joiners) and lets the user join, call, view pictures or the map, read the rules, or
 * share it. onCreate reads the extras first, because initShareContent, the share handler from
 * initActionBar and initView all read battle, distance and notice, and shareUrl gets its recruitId
 * query before any share content is built. Views registered in initView are routed to the single
 * onClick switch on view id. Joining goes through login(), which may start the login screen with
 * request code 95; onActivityResult then repeats the owner check so the join button is disabled
 * when the logged-in user created the recruitment.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.entity.RecruitOrders;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.util.ArrayList;

public class RecruitDetails extends BaseActivity implements View.OnClickListener {
	private LinearLayout shuoming, list_layout, chatlayout, lianxilayout1,
			lianxilayout2, maplayout;
	/**
	 * The recruitment being shown, set once in onCreate from the intent; the other methods read it
	 * and assume it is already set.
	 */
	private RecruitOrders.Recruit battle;
	private CircleImageView img_host;
	private ImageView img_hostimg, venue_img, arrow, icon_qizi;
	private TextView text_host, venuetype_text, img_num_text, text_date,
			text_address, text_money, text_distance, text_remark, venueName,
			recruitCount, lackCount,arrowtext;
	private Button pay_bto;
	/**
	 * distance is only displayed, and notice is only forwarded to the payment screen; both come
	 * from intent extras.
	 */
	private String distance = "",notice="";
	private UMSocialService mController;
	/**
	 * onCreate appends "?recruitId=" plus the id once, so a recruitment with id 42 shares
	 * nav_recruitInfo + "?recruitId=42".
	 */
	private String shareUrl = PostHttpUrl.nav_recruitInfo;//分享URL
	/**
	 * Filled by initShareContent; shareContent and circleShareTitle stay empty when the
	 * recruitment has no date, and the share handler then sends empty text.
	 */
	private String  shareTitle="",circleShareTitle="",shareContent="";//分享文字
	/**
	 * Rebuilt from a bundled drawable each time the share button is tapped.
	 */
	private UMImage shareImage;//分享图片
	private RelativeLayout attenlist_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_details);
		// getExtras() must be non-null, and the object stored under "battle" must be a
		// RecruitOrders.Recruit for this cast.
		battle = (RecruitOrders.Recruit) getIntent().getExtras().getSerializable("battle");
		distance = getIntent().getStringExtra("distance");
		notice=getIntent().getStringExtra("notice");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The share panel offers these four platforms, and setPlatformOrder lists them in the same
		// order.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, 
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);
		// Requires battle to be non-null, since its recruitId is read here.
		shareUrl+="?recruitId="+battle.recruitId;
		// The share text must be built after battle is read and before the share button can be
		// tapped.
		initShareContent();
		ChannelUtils.addChannel(this);
		initActionBar();
		initView();
	}

	private void initShareContent() {
		if (battle != null) {
			// Open slots are total minus count as integers, e.g. total "10" and count "7" give 3;
			// both must be numeric strings or Integer.valueOf throws NumberFormatException.
			shareTitle =battle.category+ "人场约"+ String.valueOf(Integer.valueOf(battle.total)-Integer.valueOf(battle.count)) + "散客"+ "\n"  + battle.venueName ;
			if(!TextUtils.isEmpty(battle.date)){
				// substring(5) drops the first five characters, which for a yyyy-MM-dd date leaves
				// MM-dd; the weekday from getWeekOfDate2 and the start time follow.
				shareContent = battle.date.substring(5,battle.date.length()) + FangyuanConst.getWeekOfDate2(battle.date.trim()) + battle.startTime+"\n" + "场已订好,就等你来";
				// The circle share uses this single line as both its title and its content, so it
				// packs date, weekday, start time, category, open slots and venue together.
				circleShareTitle =battle.date.substring(5,battle.date.length()) + FangyuanConst.getWeekOfDate2(battle.date.trim()) + battle.startTime+","+battle.category+ "人场约"+ String.valueOf(Integer.valueOf(battle.total)-Integer.valueOf(battle.count)) + "散客"+","+ 
						battle.venueName;
			}
		}
	}

	private void initView() {
		shuoming = (LinearLayout) findViewById(R.id.shuoming);
		list_layout = (LinearLayout) findViewById(R.id.list_layout);
		venuetype_text = (TextView) findViewById(R.id.venuetype_text);
		img_num_text = (TextView) findViewById(R.id.img_num_text);
		chatlayout = (LinearLayout) findViewById(R.id.chatlayout);
		img_host = (CircleImageView) findViewById(R.id.img_host);
		text_host = (TextView) findViewById(R.id.text_host);
		img_hostimg = (ImageView) findViewById(R.id.img_hostimg);
		venueName = (TextView) findViewById(R.id.venueName);
		venue_img = (ImageView) findViewById(R.id.venue_img);
		venue_img.setOnClickListener(this);
		text_date = (TextView) findViewById(R.id.text_date);
		text_address = (TextView) findViewById(R.id.text_address);
		text_money = (TextView) findViewById(R.id.text_money);
		text_distance = (TextView) findViewById(R.id.text_distance);
		text_remark = (TextView) findViewById(R.id.text_remark);
		lianxilayout1 = (LinearLayout) findViewById(R.id.lianxilayout1);
		lianxilayout2 = (LinearLayout) findViewById(R.id.lianxilayout2);
		maplayout = (LinearLayout) findViewById(R.id.maplayout);
		recruitCount = (TextView) findViewById(R.id.recruitCount);
		lackCount = (TextView) findViewById(R.id.lackCount);
		text_money = (TextView) findViewById(R.id.text_money);
		pay_bto = (Button) findViewById(R.id.pay_bto);
		attenlist_layout=(RelativeLayout) findViewById(R.id.attenlist_layout);
		arrowtext=(TextView) findViewById(R.id.arrowtext);
		arrow=(ImageView) findViewById(R.id.arrow);
		pay_bto.setOnClickListener(this);
		maplayout.setOnClickListener(this);
		lianxilayout1.setOnClickListener(this);
		lianxilayout2.setOnClickListener(this);
		attenlist_layout.setOnClickListener(this);
		shuoming.setOnClickListener(this);
		icon_qizi=(ImageView) findViewById(R.id.icon_qizi);
		// 设置数据
		if (battle != null) {
			// If the logged-in user created this recruitment, the join button is greyed out, made
			// non-clickable and shows its label only as a hint. This must run after
			// setOnClickListener above, because attaching a listener makes a view clickable again.
			String userID = app.getUser_2().getUserId();
			if(!TextUtils.isEmpty(userID)&&!TextUtils.isEmpty(battle.userId)){
				if(battle.userId.equals(userID)){
					pay_bto.setClickable(false);
					pay_bto.setBackgroundResource(R.drawable.btn_not_click);
					pay_bto.setText("");
					pay_bto.setHint("马上报名");
				}
			}
		if (!TextUtils.isEmpty(battle.teamName)) {
			text_host.setText(battle.teamName);
		} else {
			text_host.setText("");
		}
		if (!TextUtils.isEmpty(battle.venueName)) {
			String ishalfStr="";
			if(!TextUtils.isEmpty(battle.isHalf)){
				if(battle.isHalf.equals("0")){
					ishalfStr="全场";
				}else if(battle.isHalf.equals("1")){
					ishalfStr="半场";
				}
			}
			String venueTypePrice=getVenueType(battle.category,"0") + " "+ishalfStr+"" + " ¥"+Integer.valueOf(battle.total)*Integer.valueOf(battle.recruitPrice);
			// The label comes from getVenueType, e.g. category "5" gives 五人场, followed by the
			// venue rent.
			venuetype_text.setText(getVenueType(battle.category,"0") + " 场租: ¥" + battle.venuePrice);
		} else {
			venuetype_text.setText("");
		}
		if (!TextUtils.isEmpty(battle.venueName))
			venueName.setText(battle.venueName);
		else
			venueName.setText("");
		
		// teamColor is parsed to an int and mapped to a drawable id; -1 means no drawable and
		// leaves the layout's image. An empty color is stored back on battle as "0".
		if(!TextUtils.isEmpty(battle.teamColor)){
			int drawableID=FangyuanConst.setColseColor(Integer.valueOf(battle.teamColor.trim()));
			if(drawableID!=-1)
				img_hostimg.setImageResource(drawableID);
		}else{
			battle.teamColor="0";
		}
		// Uses the same MM-dd trimming as the share text, with getWeekOfDate1 for the weekday and
		// the start-end time range, so date must have at least five characters.
		text_date.setText(battle.date.substring(5,battle.date.length())+ " "+FangyuanConst.getWeekOfDate1(battle.date.trim()) + " " + battle.startTime + "-" + battle.endTime);
		text_money.setText("￥"+battle.recruitPrice);
		if (!TextUtils.isEmpty(distance))
			text_distance.setText(distance);
		// With no notice, the whole chatlayout is hidden rather than left empty.
		if (!TextUtils.isEmpty(battle.recruitNotice))
			text_remark.setText(battle.recruitNotice);
		else {
			chatlayout.setVisibility(View.GONE);
		}
		// lackCount shows total minus count and recruitCount shows count/total, e.g. count 7 and
		// total 10 give "3个空位" and "7/10".
		if (!TextUtils.isEmpty(battle.total))
			lackCount.setText(String.valueOf(Integer.valueOf(battle.total)-Integer.valueOf(battle.count))+"个空位");
		recruitCount.setText(Integer.valueOf(battle.count)+"/"+battle.total.trim());
		// 显示球场图片
		String url =  battle.venuePicUrl;
		if (!TextUtils.isEmpty(url)) {
			imageLoader.loadImage(url, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							venue_img.setImageBitmap(loadedImage);
						}
					});
		} else {
			venue_img.setImageResource(R.drawable.venue_defuly_img);
		}
		
		// teamIcon is a resource name resolved by getIDforName; a result of 0 or less falls back
		// to team_icon_1.
		if (!TextUtils.isEmpty(battle.teamIcon)) {
			int imageID=FangyuanConst.getIDforName(this, battle.teamIcon);
			if(imageID>0)
				img_host.setImageResource(imageID);
			else
				img_host.setImageResource(R.drawable.team_icon_1);
		} else
			img_host.setImageResource(R.drawable.team_icon_1);
		if (!TextUtils.isEmpty(battle.venueLocation)) {
			text_address.setText(battle.venueLocation);
		} else
			text_address.setText("");
		// Status "2" marks the recruitment as full: here it swaps the flag icon, and in onClick it
		// blocks joining.
		if(!TextUtils.isEmpty(battle.recruitStatus)&&battle.recruitStatus.equals("2")){
			icon_qizi.setImageResource(R.drawable.icon_qizinormal);
		}
		// The picture-count badge appears only when the first URL is non-empty, and it then shows
		// the whole array length.
		String[] urls = battle.picArray;
		if (urls != null && urls.length > 0) {
			if(!TextUtils.isEmpty(urls[0])){
				img_num_text.setVisibility(View.VISIBLE);
				img_num_text.setText(urls.length + "");
			}
		}
		
		// One inflated row per joiner is added to list_layout with icon, name and headcount; the
		// price column is hidden and all text uses the fuzhu color. With no joiners, the expand
		// label and arrow are hidden and tapping attenlist_layout does nothing.
		if(battle.joiner!=null&&battle.joiner.size()>0){
			for (MyRecruitList.Joiner joiner : battle.joiner) {
				View convertView = LayoutInflater.from(this).inflate(R.layout.atten_recruit_detalis_list_item2, null, false);
				CircleImageView user_icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
				TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
				TextView price_text = (TextView) convertView.findViewById(R.id.price_text);
				TextView sum_text = (TextView) convertView.findViewById(R.id.sum_text);
				imageLoader.displayImage(joiner.getIcon(),user_icon);
				name_text.setText(joiner.getName());
				sum_text.setText("报"+joiner.getCount()+"人");
				price_text.setVisibility(View.INVISIBLE);
				name_text.setTextColor(getResources().getColor(R.color.fuzhu));
				price_text.setTextColor(getResources().getColor(R.color.fuzhu));
				sum_text.setTextColor(getResources().getColor(R.color.fuzhu));
				list_layout.addView(convertView);
			}
		}else{
			arrowtext.setVisibility(View.INVISIBLE);
			arrow.setVisibility(View.INVISIBLE);
		}
		}
	}

	private void initActionBar() {
		// The right nav button acts as the share button.
		navRightBtn.setVisibility(View.VISIBLE);
		navTitleText.setText("约散客详情");
		
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RecruitDetails.this.finish();
			}
		});

		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share image is decoded from the reshare_img drawable on every tap.
				InputStream is = getResources().openRawResource(R.drawable.reshare_img);
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
			    Bitmap bmp = bmpDraw.getBitmap();
				shareImage = new UMImage(RecruitDetails.this, bmp);
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareImage(shareImage);
				weixinContent.setTargetUrl(shareUrl);
				weixinContent.setTitle(shareTitle);
				weixinContent.setShareContent(shareContent);
				// Each platform gets its own content object registered on mController, and all of
				// them are set before openShare shows the panel.
				mController.setShareMedia(weixinContent);
				
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareImage(shareImage);
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareUrl);
				mController.setShareMedia(qqShareContent);
				
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareImage(shareImage);
				circleMedia.setTitle(circleShareTitle);
				circleMedia.setShareContent(circleShareTitle);
				circleMedia.setTargetUrl(shareUrl);
				mController.setShareMedia(circleMedia);

				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent("乐奇足球");
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(shareUrl);
				// The newline in shareTitle becomes a space here, so the category line and the
				// venue name share one line.
				qzone.setTitle(shareTitle.replaceAll("\n", " "));
				qzone.setShareImage(shareImage);
				mController.setShareMedia(qzone);				

				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setShareImage(shareImage);
				sinaContent.setShareContent(shareContent);
				sinaContent.setTitle(shareTitle);
				sinaContent.setTargetUrl(shareUrl);
				mController.setShareMedia(sinaContent);
				
				TencentWbShareContent tencentContent=new TencentWbShareContent();
				tencentContent.setShareImage(shareImage);
				tencentContent.setTargetUrl(shareUrl);
				tencentContent.setShareContent(shareContent);
				tencentContent.setTitle(shareTitle);
				mController.setShareMedia(tencentContent);
				
				mController.getConfig().closeToast();
				mController.openShare(RecruitDetails.this, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Joining needs a login; a full recruitment (status "2") only shows a toast. maxNum passes
		// the open slots, total minus count, and time passes the already formatted date text.
		case R.id.pay_bto:
			if (login()) {
				if(battle.recruitStatus.equals("2")){
					Toast.makeText(this, "已约满", Toast.LENGTH_LONG).show();
					return;
				}
				intent = new Intent(this, RecruitPayActivity.class);
				intent.putExtra("recruitId", battle.recruitId);
				intent.putExtra("venueId", battle.venueId);
				intent.putExtra("venueName", battle.venueName);
				intent.putExtra("time", text_date.getText().toString());
				intent.putExtra("category", battle.category);
				intent.putExtra("notice", notice);
				intent.putExtra("singlePrice", battle.recruitPrice);
				intent.putExtra("maxNum", Integer.parseInt(battle.total)-Integer.parseInt(battle.count));
				startActivity(intent);
			}
			break;
		case R.id.venue_img:
			// The pager receives every picture URL, starts at index 0, and also gets
			// battle.originalPic.
			String[] urls = battle.picArray;
			if (urls != null && urls.length > 0) {
				intent = new Intent(this, ImagePagerActivity.class);
				ArrayList<String> images = new ArrayList<String>();
				for (int i = 0; i < urls.length; i++) {
					images.add(urls[i]);
				}
				intent.putStringArrayListExtra("image_urls", images);
				intent.putExtra("image_index", 0);
				intent.putExtra("thumbnailPic", "");
				intent.putExtra("originalPic", battle.originalPic);
				startActivity(intent);
			}
			break;
		case R.id.lianxilayout1:
			// The contact row asks for confirmation in a CustomDialog before dialing; either
			// button dismisses it, only ok_bto dials, and an empty number does nothing.
			if (!TextUtils.isEmpty(battle.recruitPhone)) {
				customDialog = new CustomDialog(this, "球队电话",
						battle.recruitPhone, "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {

							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(RecruitDetails.this,
											battle.recruitPhone);
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.lianxilayout2:
			// Same confirm-then-dial flow, using the phone number held by app.
			if (!TextUtils.isEmpty(app.getLqPhone())) {
				customDialog = new CustomDialog(this, "乐奇电话",
						app.getLqPhone(), "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {

							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(RecruitDetails.this,
											app.getLqPhone());
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.maplayout:
			// The map screen receives the venue coordinates, name and address.
			intent = new Intent(this, BaiduMapActivity.class);
			intent.putExtra("longitude",battle.longitude);
			intent.putExtra("latitude", battle.latitude);
			intent.putExtra("name", battle.venueName);
			intent.putExtra("address", battle.venueLocation);
			startActivity(intent);
			break;
		case R.id.shuoming://招募说明
			intent=new Intent(this, WebViewActivity.class);
			intent.putExtra("url", PostHttpUrl.explainRecruit);
			intent.putExtra("title","招募说明" );
			// Request code 98 gets no special handling in onActivityResult.
			startActivityForResult(intent, 98);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.attenlist_layout:
			// Toggles the joiner list between VISIBLE and INVISIBLE and swaps the label and arrow
			// icon; INVISIBLE keeps the space the list takes.
			if(battle.joiner!=null&&battle.joiner.size()>0){
				if(list_layout.getVisibility()==View.INVISIBLE){
					arrowtext.setText("收起");
					arrow.setImageResource(R.drawable.category_icon_up);
					list_layout.setVisibility(View.VISIBLE);
				}else{
					arrowtext.setText("展开");
					arrow.setImageResource(R.drawable.category_icon_down);
					list_layout.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * Returns true at once when a user id is present. Otherwise it shows a prompt and returns
	 * false so the caller stops; ok_bto opens UserLoginActivity with request code 95, which
	 * onActivityResult handles.
	 */
	private boolean login() {
		boolean isLogin=true;
		if(TextUtils.isEmpty(app.getUser_2().getUserId())){
			isLogin=false;
			customDialog=new CustomDialog(RecruitDetails.this, "提示",
					"您还没有登录,确定登录吗？", "确定", "取消",
					new CustomDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							switch (v.getId()) {
							case R.id.ok_bto:
								Intent intent = new Intent(RecruitDetails.this,UserLoginActivity.class);
								startActivityForResult(intent, 95);
								break;
							}
							customDialog.dismiss();
						}
					});
			customDialog.show();
		}
		return isLogin;
	}
	/**
	 * Maps category tags "3", "5", "7" and "11" to their labels and any other tag to the empty
	 * string; categoryTag must be non-null.
	 */
	private String getVenueType(String categoryTag,String isHalf) {
		String result = "";
		if(isHalf.equals("0")){
			
		}else if(isHalf.equals("1")){
			
		}
		if (categoryTag.equals("3")) {
			result = "三人场";
		} else if (categoryTag.equals("5")) {
			result = "五人场";
		} else if (categoryTag.equals("7")) {
			result = "七人场";
		} else if (categoryTag.equals("11")) {
			result = "十一人场";
		}
		if(TextUtils.isEmpty(result)){
			result="";
		}
		return result;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request 95 is handled, whatever its resultCode, and the button state is
		// refreshed because the newly logged-in user may be the creator.
		if(requestCode == 95){
			String userID = app.getUser_2().getUserId();
			if(!TextUtils.isEmpty(userID)&&!TextUtils.isEmpty(battle.userId)){
				if(battle.userId.equals(userID)){
					pay_bto.setClickable(false);
					pay_bto.setBackgroundResource(R.drawable.btn_not_click);
					pay_bto.setText("");
					pay_bto.setHint("马上报名");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
