/*
 * Shows the details of one posted match order, a Battle read from the launching intent, and lets
 * the user share it, call a phone number, open a map, view venue photos or respond to it. onCreate
 * reads the Battle first, then sets up the social share service, share link and share texts, the
 * action bar and the views. All later handlers read that same battle field. Tapping the challenge
 * button checks for a logged-in user, then posts the request with Volley. The server reply decides
 * whether the next screen opens directly or only after a confirmation dialog.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.BattleOrders.Battle;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.Unitl;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class  ResverDetails extends BaseActivity implements OnClickListener{
	/**
	 * Set once in onCreate from the "battle" extra; every handler below reads it without
	 * reloading.
	 */
	private Battle battle;
	private TextView challengeBtn,img_num_text;
	private CircleImageView img_host2,img_host;
	private TextView text_host,text_date,text_address,text_money,text_server,text_slogan,
	name_text,venue_type;
	private ImageView img_hostimg,venue_img;
	private LinearLayout maplayout,lianxilayout1,lianxilayout2;
	private View actionbarView;
    private View rootLayout;
    
    /** 
     * 分享数据
     */
	private String shareUrl = "" , shareTitle = "" , circleShareTitle = "" , shareContent="" ;
	private UMSocialService mController;
	private UMImage shareImage;
	private ArrayList<String> condition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resver_detail);
		// Must run before the share URL and initShareContent, which both dereference battle.
		battle = (Battle) getIntent().getExtras().getSerializable("battle");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Limits the share panel to four platforms, and the next call fixes their order to match.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
        ChannelUtils.addChannel(this);
        shareUrl = PostHttpUrl.nav_battleInfo + "?orderId=" + battle.orderId ;
        initShareContent();
		initActionBar();
		initView();
	}
	
	private void initView(){
		img_num_text = (TextView) findViewById(R.id.img_num_text);
		img_host2 = (CircleImageView) findViewById(R.id.img_host2);//第一支队图像
		img_host = (CircleImageView) findViewById(R.id.img_host);//第一支队名称图像及滚动
		text_host = (TextView) findViewById(R.id.text_host);//第一支队名
		img_hostimg = (ImageView) findViewById(R.id.img_hostimg);
		
		name_text = (TextView) findViewById(R.id.name_text);
		venue_type = (TextView) findViewById(R.id.venue_type);
		venue_img = (ImageView) findViewById(R.id.venue_img);
		venue_img.setOnClickListener(this);
		text_date = (TextView) findViewById(R.id.text_date);//约战时间
		text_address = (TextView) findViewById(R.id.text_address);//约战地址
		text_money = (TextView) findViewById(R.id.text_money);//约战收费
		text_server = (TextView) findViewById(R.id.text_server);//约战服务费
		text_slogan = (TextView) findViewById(R.id.text_slogan);//约战内容
		maplayout = (LinearLayout) findViewById(R.id.maplayout);
		maplayout.setOnClickListener(this);
		challengeBtn = (TextView) findViewById(R.id.challengeBtn);
		challengeBtn.setOnClickListener(this);
		
		lianxilayout1 = (LinearLayout) findViewById(R.id.lianxilayout1);
		lianxilayout2 = (LinearLayout) findViewById(R.id.lianxilayout2);
		lianxilayout1.setOnClickListener(this);
		lianxilayout2.setOnClickListener(this);

		if (battle != null){
			if (!TextUtils.isEmpty(battle.BattleTeamName)){
				text_host.setText(battle.BattleTeamName);
			}else{
				text_host.setText("");
			}
			if (!TextUtils.isEmpty(battle.venueName)){
				name_text.setText(battle.venueName+"("+battle.venueSize+")");
			}else{
				name_text.setText("");;
			}
			if (!TextUtils.isEmpty(battle.venueSize)){
				venue_type.setText(battle.venueSize);
			}else{
				venue_type.setText("");
			}
			
			if (!TextUtils.isEmpty(battle.BattleTeamColor)){
				// The color code is trimmed and parsed as an integer, so a non-numeric value
				// throws here. A result of -1 leaves the layout's default image.
				int drawableID=FangyuanConst.setColseColor(Integer.valueOf(battle.BattleTeamColor.trim()));
				if (drawableID!=-1){
					img_hostimg.setImageResource(drawableID);
				}
			}else{
				// An empty color is stored back as "0", which changes the Battle object that is
				// later handed on to the next screen.
				battle.BattleTeamColor="0";
			}
			
			text_date.setText(getDate(battle));
			
			if (!TextUtils.isEmpty(battle.venuePrice)){
				// Both prices must be exactly the string "0" to show the free label. A value like
				// "0.0" goes to the summing branch instead.
				if ("0".equals(battle.venuePrice)&&"0".equals(battle.refereePrice)){
					text_money.setText("免费");
				}else{
					// An empty referee price counts as 0. For example, venuePrice "150.5" plus
					// refereePrice "50" gives 200.5, Math.round gives 201, and the text becomes
					// "￥201".
					float rp_f=0;
					String rp=battle.refereePrice;
					if (!TextUtils.isEmpty(rp)){
						rp_f=Float.parseFloat(battle.refereePrice);
					}
					float ftmp =Float.parseFloat(battle.venuePrice)+rp_f;
					int price=Math.round(ftmp);
					text_money.setText("￥"+price);
				}
			}else{
				text_money.setText("");
			}
			
			// The service note is set only when a referee price exists: "0" gives the excluded
			// text and any other value gives the included text. When it is empty, the layout text
			// stays.
			if (!TextUtils.isEmpty(battle.refereePrice)){
				text_server.setText("不含裁判服务费");
				if (!TextUtils.isEmpty(battle.refereePrice)&&!battle.refereePrice.equals("0")){
					text_server.setText("含裁判服务费");
				}
			}
			
			String url = battle.venuePicUrl;
			if (!TextUtils.isEmpty(url)) {
				// Loads asynchronously and sets the bitmap on venue_img only on success. A failed
				// load leaves whatever image the layout had.
				imageLoader.loadImage(url,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								venue_img.setImageBitmap(loadedImage);
							}
						});
			}else {
				venue_img.setImageResource(R.drawable.venue_defuly_img);
			}
			
			if (!TextUtils.isEmpty(battle.teamBadge)) {
				// Looks the badge name up as a resource ID. A non-positive result, or an empty
				// name, falls back to team_icon_1 on both avatar views.
				int imageID = FangyuanConst.getIDforName(this,battle.teamBadge);
				if (imageID > 0) {
					img_host.setImageResource(imageID);
					img_host2.setImageResource(imageID);
				} else {
					img_host.setImageResource(R.drawable.team_icon_1);
					img_host2.setImageResource(R.drawable.team_icon_1);
				}
			} else {
				img_host.setImageResource(R.drawable.team_icon_1);
				img_host2.setImageResource(R.drawable.team_icon_1);
			}
			if (!TextUtils.isEmpty(battle.battleDeclaration)){
				text_slogan.setText(battle.battleDeclaration);
			}else{
				text_slogan.setText("该球队没有订场留言");
			}
			String[] urls = battle.picArray;
			// The picture count badge becomes visible only when the first URL is non-empty. It
			// then shows the full array length, e.g. 3 for three URLs.
			if (urls!=null&&urls.length>0){
				if (!TextUtils.isEmpty(urls[0])){
					img_num_text.setVisibility(android.view.View.VISIBLE);
					img_num_text.setText(urls.length+"");
				}
			}
		}
		if (!TextUtils.isEmpty(battle.venueLocaltion)) {
			text_address.setText(battle.venueLocaltion);
		} else {
			text_address.setText("");
		}
		// When the logged-in user posted this order, the challenge button is restyled and made
		// unclickable, so onClick never reaches the challenge case for it.
		if (battle.BattleUserId.equals(app.getUser_2().getUserId())){
			challengeBtn.setBackgroundResource(R.drawable.order_buttom_normal_w_press);
			challengeBtn.setClickable(false);
		}
	}
	/*
	 * 分享初始化数据
	 */
	private void initShareContent(){
		// Without a battle, all four share strings keep their empty defaults.
		if (battle==null) return;
		String startTime = "";
		if (!TextUtils.isEmpty(battle.matchTime)) { 
			// Keeps the text before the first dash, so a matchTime of "19:00-21:00" gives "19:00".
			startTime = battle.matchTime.split("-")[0] ;
		}
		shareTitle = battle.venueSize+",约对手"+"\n"
				+ battle.venueName;
		// substring(5) drops the first five characters of matchDay, and a short or null matchDay
		// throws here. The weekday text comes from the trimmed full day string.
		shareContent =battle.matchDay.substring(5, battle.matchDay.length())+FangyuanConst.getWeekOfDate2(battle.matchDay.trim())
				+ startTime + "\n"
				+ "场地费￥"+battle.venuePrice; 
		// A single-line variant for the share targets that use it as both title and content: day,
		// weekday, start time, venue fee, size and venue name.
		circleShareTitle = battle.matchDay.substring(5, battle.matchDay.length())+FangyuanConst.getWeekOfDate2(battle.matchDay.trim())
				+ startTime + " "
				+ "场地费￥"+battle.venuePrice + "," 
		        + battle.venueSize+",约对手"
	            + battle.venueName; 
	}

	private void initActionBar() {
		// actionbarView and rootLayout are looked up here but are not read anywhere else in this
		// class.
		actionbarView = getSupportActionBar().getCustomView().findViewById(R.id.actionbarview);
        rootLayout = findViewById(R.id.rootLayout);
		navRightBtn.setVisibility(android.view.View.VISIBLE);
		navTitleText.setText("约球队详情");
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the share image as a raw stream each time the share button is pressed, and
				// decodes it into the bitmap that all four share contents reuse.
				InputStream is = getResources().openRawResource(R.drawable.share_img); 
			    BitmapDrawable bmpDraw = new BitmapDrawable(is);   
			    Bitmap bmp = bmpDraw.getBitmap();
			    
			    shareImage = new UMImage(ResverDetails.this, bmp);
				// 设置微信好友分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				//设置分享图片
				weixinContent.setShareImage(shareImage);
				//设置分享内容跳转URL
				weixinContent.setTargetUrl(shareUrl);
				//设置title
				weixinContent.setTitle(shareTitle);
				//设置分享文字
				weixinContent.setShareContent(shareContent);
				// Each setShareMedia call registers content for its own platform, so all four must
				// be set before openShare shows the panel.
				mController.setShareMedia(weixinContent);
				
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareUrl);
				qqShareContent.setShareImage(shareImage);
				mController.setShareMedia(qqShareContent);
				

				CircleShareContent circleMedia = new CircleShareContent();
				//设置分享文字
				circleMedia.setTitle(circleShareTitle);
				//设置点击分享内容的跳转链接
				circleMedia.setTargetUrl(shareUrl);
				// Circle and QZone both use circleShareTitle as their body text, while the
				// WeChat-friend and QQ contents use shareTitle with shareContent.
				circleMedia.setShareContent(circleShareTitle);
				//设置分享图片
				circleMedia.setShareImage(shareImage);
				mController.setShareMedia(circleMedia);

				QZoneShareContent qzone = new QZoneShareContent();
				//设置分享图片
				qzone.setShareImage(shareImage);
				qzone.setTitle(shareTitle);
				qzone.setShareContent(circleShareTitle);
				qzone.setTargetUrl(shareUrl);
				mController.setShareMedia(qzone);
				// Turns off the share SDK's own result toasts before the panel opens.
				mController.getConfig().closeToast();
            	mController.openShare(ResverDetails.this,false);  				
			}
		});
	}
	
    @Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.venue_img:
			   // Copies every picture URL into a list and opens the pager at index 0. An empty or
			   // null array makes the tap do nothing.
			   String[] urls = battle.picArray;
               if (urls!=null&&urls.length>0){
                 Intent imageIntent = new Intent(this,ImagePagerActivity.class);
   			     ArrayList<String> arrayList=new ArrayList<String>();
   			     for (int i=0;i<urls.length; i++){
   				  arrayList.add(urls[i]);
   			     }
   			     imageIntent.putStringArrayListExtra("image_urls", arrayList);
   			     imageIntent.putExtra("image_index", 0);
   			     imageIntent.putExtra("thumbnailPic", "");
   			     imageIntent.putExtra("originalPic", battle.originalPic);
   			     startActivity(imageIntent);
   			     overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
               }
			break;
		case R.id.lianxilayout1://球队电话
			// Only the confirm button dials. Any button in the dialog dismisses it, and an empty
			// number shows no dialog at all.
			if (!TextUtils.isEmpty(battle.venuePhone)){
				customDialog = new CustomDialog(ResverDetails.this, "球队电话" , battle.venuePhone ,
						"确定", "取消", new CustomDialog.ConfirmDialogListener() {
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(ResverDetails.this, battle.venuePhone);
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.lianxilayout2://乐奇电话
			// Reads the number from the application object on both display and dial, so the dialog
			// and the dialed number come from the same getter.
			if (!TextUtils.isEmpty(app.getLqPhone())){
				customDialog = new CustomDialog(ResverDetails.this, "乐奇电话" , app.getLqPhone() ,
						"确定", "取消", new CustomDialog.ConfirmDialogListener() {
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(ResverDetails.this, app.getLqPhone());
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.maplayout:
			// Passes the coordinates, name and address exactly as stored on the battle, without
			// checking them.
			Intent intent1 = new Intent(this, BaiduMapActivity.class);
			intent1.putExtra("longitude", battle.longitude);
			intent1.putExtra("latitude", battle.latitude);
			intent1.putExtra("name", battle.venueName);
			intent1.putExtra("address", battle.venueLocaltion);
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
			break;
		case R.id.challengeBtn://约战
			 // login() shows a prompt and returns false when no user ID is stored, so the request
			 // is not sent on that tap.
			 if (login()) {//已经登录
				 getVenueNotice();
             }
			break;
		}
	}
	
    /*
     * 订场留言
     */
	private void getVenueNotice(){
		// The progress dialog is dismissed in both the success and error listeners. When the
		// parsed result is null, only the dismissal happens.
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("wantRaceDay", battle.matchDay);
		// Sends only the first five characters of matchTime, e.g. "19:00" from "19:00-21:00". A
		// shorter value throws.
		paramMap.put("wantRaceTime", battle.matchTime.substring(0, 5));
		paramMap.put("venueId", battle.venueId);
        paramMap.put("deviceNo", Unitl.readFile());
        GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(PostHttpUrl.VENUE_NOTICE_PATH, SubInvoResult.class,  new Response.Listener<SubInvoResult>() {
			@Override
			public void onResponse(SubInvoResult result) {
				dissmissSubmitProgressDialog();
				if (result!=null){
					// Status 1 opens AppleMatchActivity at once with the battle. Any other status
					// shows the server message first, and the confirm button still opens the same
					// screen.
					if (result.status == 1) {
						Bundle bundle = new Bundle();
						bundle.putSerializable( "battle", battle);
						Intent intent = new Intent(ResverDetails.this, AppleMatchActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
					} else {
						 customDialog = new CustomDialog(ResverDetails.this,"提示", result.message,
									"确定", "取消", new CustomDialog.ConfirmDialogListener() {
								@Override
								public void onDialogClick(View v) {
									switch (v.getId()) {
									case R.id.ok_bto:
										Bundle bundle = new Bundle();
										bundle.putSerializable("battle", battle);
										Intent intent = new Intent(ResverDetails.this, AppleMatchActivity.class);
										intent.putExtras(bundle);
										startActivity(intent);
										overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
										break;
									}
									customDialog.dismiss();
								}
							});
						 // Non-cancelable, so back cannot close the dialog. Only one of its
						 // buttons can, and cancel just dismisses without moving on.
						 customDialog.setCancelable(false);
						 customDialog.show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissSubmitProgressDialog();
				AppMsgUtils.showAlert(ResverDetails.this, "请求失败！请稍后再试！");
			}
		}, paramMap, null);
        // Timeout, retry count and backoff all come from shared constants, so this request retries
        // the same way as others using them.
        SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(SpecialOrderRequest);		
	}
	
	private boolean login() {
		boolean f = true;
		// An empty user ID counts as logged out. The login screen is started for result with
		// request code 95, and the method returns false right away whichever button is chosen.
		if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
			customDialog = new CustomDialog(this, "提示", "您还没有登录,确定登录吗？",
					"确定", "取消", new CustomDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							switch (v.getId()) {
							case R.id.ok_bto:
								Intent intent = new Intent(ResverDetails.this, UserLoginActivity.class);
							    startActivityForResult(intent,95);
								break;
							}
							customDialog.dismiss();
						}
					});
			customDialog.show();
			f = false;
		}
		return f;
	}
	
	private String getDate(Battle battle) {
		String matchWeek = "";
		String dayStr = "";
		String time = "";
		if (!TextUtils.isEmpty(battle.matchWeek)) {
			// matchWeek must be numeric. Values 1 to 7 map to Monday through Sunday, and any other
			// number leaves the weekday empty.
			switch (Integer.parseInt(battle.matchWeek)) {
			case 1:
				matchWeek = "星期一";
				break;
			case 2:
				matchWeek = "星期二";
				break;
			case 3:
				matchWeek = "星期三";
				break;
			case 4:
				matchWeek = "星期四";
				break;
			case 5:
				matchWeek = "星期五";
				break;
			case 6:
				matchWeek = "星期六";
				break;
			case 7:
				matchWeek = "星期天";
				break;
			}
		}
		if (!TextUtils.isEmpty(battle.matchDay)) {
			// Splits on at most three dash parts and prints month and day as integers, so parts
			// "06" and "07" give "6月7日". Fewer than three parts throw.
			String[] day = battle.matchDay.split("-", 3);
			dayStr =  Integer.parseInt(day[1].trim()) + "月" + Integer.parseInt(day[2].trim()) +"日";
		}
		if (!TextUtils.isEmpty(battle.matchTime)) {
			time = battle.matchTime;
		}
		// Parts are joined with single spaces even when empty, so a battle with no fields gives a
		// string of two spaces.
		return dayStr+" "+matchWeek+" "+time;
	}
}
