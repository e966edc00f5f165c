/*
 * Shows who has signed up for an AA split-cost booking tied to one order, and lets the organiser
 * share a recruitment link. onCreate reads the order from the intent extras, sets up four share
 * platforms, builds the action bar, error panel and views, then requests the recruit data by order
 * id. A successful response is stored in currRecruit and drives updateView, which fills the roster
 * and builds the share text through initShareContent. The share button passes that text to
 * toShare. A network error or null response shows the error panel, whose retry button sends the
 * request again.
 */
package com.velrelia.jspackage.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MyRecruitAA;
import com.velrelia.jspackage.entity.OrderList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.util.HashMap;

/**发起 AA 拼场的 队友 报名信息
 * */

public class RecruitPeoples extends BaseActivity implements View.OnClickListener {

	private TextView error_tip;
	private RelativeLayout neterror_layout;
	private TextView netlick_btn;

	private LinearLayout list_layout;
	private TextView text1;
	private LinearLayout empty_layout;
	private Button share;

	/**
	 * Server data for this order; null until a request succeeds, and while null both updateView
	 * and initShareContent do nothing.
	 */
	private MyRecruitAA currRecruit;
	
	private OrderList.OrderInfo orderinfo;

	/**
	 * Base share link; initShareContent appends the query string to this field in place.
	 */
	private String shareUrl = PostHttpUrl.nav_recruitInfo;
	
	private String shareTitle = "";
	
	/**
	 * Single-line title holding all booking details, because the circle share uses it as both
	 * title and body.
	 */
	private String circleShareTitle = "";

	private String shareContent = "";
	
	private  UMImage shareImage;

	private  UMSocialService mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_peoples);
		// The launching intent must carry an "orderinfo" Parcelable; getTeamAAInfo and
		// initShareContent read fields from it without checks.
		orderinfo=getIntent().getExtras().getParcelable("orderinfo");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The same four platforms are passed to setPlatforms and setPlatformOrder, in the same
		// order, so the panel lists them in this sequence.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		ChannelUtils.addChannel(this);
		initActionBar();
		initErrorlayout();
		initView();
		// The request goes out last so that every view the callbacks touch has already been looked
		// up.
		getTeamAAInfo();
	}
	
	private void initShareContent(){
		if(currRecruit!=null){
			// Builds on the current value of shareUrl; for recruitId 12 the base becomes
			// base?recruitId=12&type=AA.
			shareUrl = shareUrl + "?recruitId=" + currRecruit.getRecruitId()
			+"&type=AA";
			
			Log.i("shareUrl", "shareUrl: "+shareUrl);
			
			shareTitle="已订场，踢球的报名！";
			
			// substring(5) drops the first five characters of raceDate for display, and a raceDate
			// shorter than five characters throws; the weekday comes from the whole trimmed string
			// via FangyuanConst.getWeekOfDate2.
			shareContent=orderinfo.venueName+"球场"+"\n"
			             +orderinfo.venueCateory+"人场 "+"¥"+currRecruit.getRecruitPrice()+"/人"
					+"\n"+orderinfo.raceDate.substring(5,orderinfo.raceDate.length()) + FangyuanConst.getWeekOfDate2(orderinfo.raceDate.trim())+" "+orderinfo.startTime;
			
			circleShareTitle=shareTitle+orderinfo.venueName+"球场"+orderinfo.venueCateory+"人场 "+"¥"+currRecruit.getRecruitPrice()+"/人"
					+orderinfo.raceDate.substring(5,orderinfo.raceDate.length()) + FangyuanConst.getWeekOfDate2(orderinfo.raceDate.trim())+" "+orderinfo.startTime;
		}
		
	}

	private void initView() {
		list_layout = (LinearLayout) findViewById(R.id.list_layout);
		text1 = (TextView) findViewById(R.id.text1);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		
		share=(Button) findViewById(R.id.share);
		share.setOnClickListener(this);
	}

	private void updateView() {
		
		if(currRecruit!=null){
			initShareContent();
			// Free places are the target minus those already signed up; for 10 and 7 the header
			// reads 约10人, 空余3个空位.
			int num = currRecruit.getRecruitNum()
					- currRecruit.getAlreadyRecruitNum();
			text1.setText("约" + currRecruit.getRecruitNum() + "人, 空余" + num
					+ "个空位");
			// One row per joiner is inflated from recruit_peoples_item and appended to
			// list_layout.
			if (currRecruit.getList() != null && currRecruit.getList().size() > 0) {
				for (MyRecruitAA.MyRecruitItem joiner : currRecruit.getList()) {
					// Set inside the loop, so it runs once per joiner with the same effect.
					empty_layout.setVisibility(View.GONE);
					list_layout.setVisibility(View.VISIBLE);
					View convertView = LayoutInflater.from(this).inflate(
							R.layout.recruit_peoples_item, null, false);
					CircleImageView user_icon = (CircleImageView) convertView
							.findViewById(R.id.user_icon);
					TextView name_text = (TextView) convertView
							.findViewById(R.id.name_text);
					TextView counttext = (TextView) convertView
							.findViewById(R.id.count);
					TextView price = (TextView) convertView
							.findViewById(R.id.price);
					// The avatar path from the server is relative and is prefixed with
					// PostHttpUrl.LOCALHOST; imageLoader is inherited from BaseActivity.
					imageLoader.displayImage(PostHttpUrl.LOCALHOST
							+ joiner.getUserpic(), user_icon);
					name_text.setText(joiner.getNickName());
					counttext.setText("" + joiner.getRegNum());
					price.setText(joiner.getRecruitPrice() + "元");
					list_layout.addView(convertView);
				}
			} else {
				// Shown when the list is null or empty; list_layout visibility is left as it was.
				empty_layout.setVisibility(View.VISIBLE);
			}
		}		
	}

	private void initActionBar() {
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("查看队友报名");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Shows the error panel and resets its texts; the button ends up labelled 点击重试 because the
	 * last setText wins.
	 */
	private void inintError() {
		if(neterror_layout.getVisibility() == View.GONE){
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("点击重试");
	}
	
	private void toShare(){
		// Decodes the orderaa drawable on every tap. If tapped before a response arrives, the
		// share fields still hold empty strings and the base URL.
		InputStream is = RecruitPeoples.this.getResources().openRawResource(R.drawable.orderaa);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();
		shareImage = new UMImage(this, bmp);
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(shareImage);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareContent);
		mController.setShareMedia(weixinContent);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(shareImage);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);

		// The circle share uses circleShareTitle for both title and body; the other three
		// platforms share shareTitle and shareContent.
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(shareImage);
		circleMedia.setTitle(circleShareTitle);
		circleMedia.setShareContent(circleShareTitle);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);
		// Toasts are turned off before the share panel opens.
		mController.getConfig().closeToast();
		mController.openShare(this, false);
	}

	private void getTeamAAInfo() {
		// Both callbacks dismiss this dialog, whether the request succeeds or fails.
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The order id is the only request parameter.
		paramMap.put("orderId", orderinfo.orderID);
		GsonRequest<MyRecruitAA> SpecialOrderRequest =
		new GsonRequest<MyRecruitAA>(PostHttpUrl.getTeamAAInfo,
				MyRecruitAA.class, new Response.Listener<MyRecruitAA>() {

					@Override
					public void onResponse(MyRecruitAA response) {
						dissmissSubmitProgressDialog();
						if ((response != null)) {
							neterror_layout.setVisibility(View.GONE);
							currRecruit=response;
							updateView();
						} else {
							inintError();
							AppMsgUtils.showAlert(RecruitPeoples.this,"请求失败！请稍后再试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						inintError();
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(RecruitPeoples.this, "请求失败！请稍后再试！");
					}

				}, paramMap, null);
		// Timeout, retry count and backoff multiplier all come from Constant.
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the retry button in the error panel and the share button.
		switch (v.getId()) {
		case R.id.netlick_btn://点击重试
			getTeamAAInfo();
			break;
		case R.id.share:
			toShare();
			break;
		default:
			break;
		}
	}

}
