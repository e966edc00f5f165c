/*
 * Shows the details of an existing match challenge for one venue slot and lets the signed-in user
 * take it up. onCreate reads the slot parcel and extras, builds the share texts and views, then
 * queues a BattleInfo request whose response fills the team, phone, referee and total-price views.
 * When isSpecial is 1, a second request replaces the slot's start and end times in currEnter,
 * payOrderInfo and the date label. A tap on the pay button does nothing until currBattleInfo is
 * loaded, then chains updateBlance into getVenueNotice, which opens AppleMatchActivity with
 * payOrderInfo and the referee extras. The button is disabled whenever the challenge was created
 * by the current user.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.BattleInfo;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.TeShuVenueTimeEntity;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.entity.VenueMessage;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.DateUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class NewMatchActivity extends BaseActivity implements
		NoDoubleClickListener.ClickListener {
	private TextView date_text, category_text, referee_text, team_name,
			phone_text, rival_hint, money_text, pay_bto;
	private LinearLayout referee_layout;
	private String category, venueId, venueName, selectDate;
	/**
	 * Both prices start at zero; refereePrice stays zero when the challenge has no referee, so the
	 * shown total then equals the venue price alone.
	 */
	private double refereePrice = 0.00d, venuePrice = 0.00d;
	private CircleImageView team_icon;
	private ImageView team_color;
	/**
	 * The slot parcel passed in by the caller; its times are overwritten in place by the
	 * special-time response.
	 */
	private VenueMessage.VenueEnter currEnter;
	private PayOrderInfo payOrderInfo;
	/**
	 * Null until loadBattleInfo succeeds; onNoDoubleClick and onResume both test it before use.
	 */
	private BattleInfo currBattleInfo;
	private UMSocialService mController;
	/**
	 * Built once in initShareContent and read by the share button's listener.
	 */
	private String shareUrl = "", shareTitle = "", circleShareTitle = "",
			shareContent = "";
	/**
	 * Rebuilt from the share_img resource on every tap of the share button.
	 */
	private UMImage shareImage;
	/**
	 * When 1, the slot times come from the TESHU_TIME_PATH request instead of the parcel.
	 */
	private int isSpecial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_match);

		// Assumes the intent carries extras with a "currEnter" parcel; every later step reads this
		// object.
		currEnter = (VenueMessage.VenueEnter) getIntent().getExtras().getParcelable(
				"currEnter");
		isSpecial = getIntent().getIntExtra("isSpecial", 0);
		// The slot price arrives as a string and must parse as a double here.
		venuePrice = Double.parseDouble(currEnter.getPrice());
		venueId = getIntent().getStringExtra("venueId");
		venueName = getIntent().getStringExtra("venueName");
		selectDate = getIntent().getStringExtra("selectDate");
		category = getIntent().getStringExtra("category");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		ChannelUtils.addChannel(this);
		// The shared link points at the battle page for this challenge's orderId.
		shareUrl = PostHttpUrl.nav_battleInfo + "?orderId="
				+ currEnter.getOrderId();

		// Volley delivers responses on the main thread after onCreate returns, so
		// createOrderInfoEntity still runs before either response handler touches payOrderInfo or
		// the views.
		initShareContent();
		initActionBar();
		initBasicView();
		loadBattleInfo();
		createOrderInfoEntity();

		// loadTeshuTime comes after createOrderInfoEntity because its response writes the new
		// start time into payOrderInfo.
		if (isSpecial == 1) {
			loadTeshuTime(currEnter.getVpId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the own-challenge check from loadBattleInfo so the button stays disabled when
		// the user comes back, for example after logging in.
		if (currBattleInfo != null
				&& currBattleInfo.getBattleUserId().equals(
						app.getUser_2().getUserId())) {
			pay_bto.setBackgroundResource(R.drawable.order_buttom_normal_w_press);
			pay_bto.setClickable(false);
		}
	}

	/**
	 * The texts use the start time from the parcel, so a later special-time response does not
	 * change them.
	 */
	private void initShareContent() {
		String startTime = currEnter.getStartTime();
		// shareTitle and shareContent carry line breaks; circleShareTitle packs date, weekday,
		// start time, venue price and category into one line because it serves as both title and
		// content for the circle and QZone media.
		shareTitle = category + ",约对手" + "\n" + venueName;
		shareContent = selectDate + FangyuanConst.getWeekOfDate2(selectDate)
				+ startTime + "\n" + "场地费￥" + venuePrice;

		circleShareTitle = selectDate + FangyuanConst.getWeekOfDate2(selectDate)
				+ startTime + " " + "场地费￥" + venuePrice + "," + category + ","
				+ "约对手";
	}

	/**
	 * Fetches the special start and end times for the given vpId and redraws the date label with
	 * them.
	 */
	private void loadTeshuTime(String vpId) {
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("vpId", vpId);
		GsonRequest<TeShuVenueTimeEntity> gsonRequst = new GsonRequest<TeShuVenueTimeEntity>(
				PostHttpUrl.TESHU_TIME_PATH, TeShuVenueTimeEntity.class,
				new Response.Listener<TeShuVenueTimeEntity>() {
					@Override
					public void onResponse(TeShuVenueTimeEntity timeEntity) {
						dissmissLoadingProgressDialog();
						// A null body shows a server-error toast; a network error only closes the
						// loading dialog and keeps the parcel times.
						if (timeEntity != null) {
							currEnter.setStartTime(timeEntity.getStartTime());
							currEnter.setEndTime(timeEntity.getEndTime());
							payOrderInfo.setStartTime(currEnter
									.getStartTime());
							Date date = DateUtils.stringToDate(selectDate);
							// Same label format as initBasicView; keep the two in step.
							date_text.setText(DateUtils.getMMDDDate(date) + "("
									+ DateUtils.getWeekForDate(date) + ") "
									+ currEnter.getStartTime()
									+ "-" + currEnter.getEndTime());
						} else {
							Toast.makeText(NewMatchActivity.this,
									"服务器出错,请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
					}
				}, paramMap, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * Builds the order that is later passed on to AppleMatchActivity. IsHalf and OrderType are
	 * fixed at "1", and BattleWroId links the order to the challenge's orderId.
	 */
	private void createOrderInfoEntity() {
		payOrderInfo = new PayOrderInfo();
		// The same Unitl.readFile value is sent again as deviceNo in getVenueNotice.
		payOrderInfo.setDeviceNo(Unitl.readFile());
		payOrderInfo.setVenueId(venueId);
		payOrderInfo.setVtId(currEnter.getVtId());
		payOrderInfo.setfId(currEnter.getfId());
		payOrderInfo.setUserId(app.getUser_2()
				.getUserId());
		payOrderInfo.setVenueName(venueName);
		payOrderInfo.setIsHalf("1");
		payOrderInfo.setOrderType("1");
		payOrderInfo.setStartTime(currEnter.getStartTime());
		payOrderInfo.setStartDay(selectDate);
		payOrderInfo.setBattleWroId(currEnter.getOrderId());
	}

	/**
	 * Loads the challenge for currEnter's orderId and fills the views that initBasicView left
	 * empty.
	 */
	private void loadBattleInfo() {
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orderId", currEnter.getOrderId());
		GsonRequest<BattleInfo> gsonRequst = new GsonRequest<BattleInfo>(
				PostHttpUrl.BATTLEINFO_PATH, BattleInfo.class,
				new Response.Listener<BattleInfo>() {
					@Override
					public void onResponse(BattleInfo battleInfo) {
						dissmissLoadingProgressDialog();
						if (battleInfo != null) {
							currBattleInfo = battleInfo;
							team_name.setText(battleInfo.getTeamName());
							team_color
									.setImageResource(BasicTypeConvertUtils
											.getTeamColorIconForString(battleInfo
													.getTeamColor()));
							team_icon.setImageResource(BasicTypeConvertUtils
									.getTeamIconForImageName(battleInfo
											.getTeamBadge()));
							// 隐藏手机号中间四位
							String mobile = battleInfo.getPhone();
							// Keeps the first five characters and everything from index 9 on, so
							// "13812345678" becomes "13812****78"; the phone must have at least
							// nine characters or substring throws.
							String maskNumber = mobile.substring(0, 5)
									+ "****"
									+ mobile.substring(9, mobile.length());
							phone_text.setText(maskNumber);
							rival_hint.setText(battleInfo
									.getBattleDeclaration());
							// With no refereeId the referee row is hidden and refereePrice keeps
							// its zero.
							if (TextUtils.isEmpty(battleInfo.getRefereeId())) {
								referee_layout.setVisibility(View.GONE);
							} else {
								refereePrice = Double.parseDouble(battleInfo
										.getRefereePrice());
								referee_text.setText(battleInfo
										.getRefereeName() + "(裁判费用￥" + refereePrice + ")");
							}
							// Sum of the two doubles, so a venue price of 200 with a referee fee
							// of 50 shows "￥250.0".
							money_text.setText("￥"
									+ (venuePrice + refereePrice));
							// A user cannot take up their own challenge, so the button is greyed
							// out and made unclickable.
							if (battleInfo.getBattleUserId().equals(
									app.getUser_2().getUserId())) {
								pay_bto
										.setBackgroundResource(R.drawable.order_buttom_normal_w_press);
								pay_bto.setClickable(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
					}
				}, paramMap, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * Binds the views and fills the parts known from the intent; the team, phone and price views
	 * wait for the BattleInfo response.
	 */
	private void initBasicView() {
		date_text = (TextView) findViewById(R.id.date_text);
		category_text = (TextView) findViewById(R.id.category_text);
		Date date = DateUtils.stringToDate(selectDate);
		date_text.setText(DateUtils.getMMDDDate(date) + "("
				+ DateUtils.getWeekForDate(date) + ") "
				+ currEnter.getStartTime() + "-"
				+ currEnter.getEndTime());
		// Shows the raw price string from the parcel, while the share texts use the parsed double.
		category_text.setText(category + "(场地费￥"
				+ currEnter.getPrice() + ")");
		referee_layout = (LinearLayout) findViewById(R.id.referee_layout);
		referee_text = (TextView) findViewById(R.id.referee_text);
		team_icon = (CircleImageView) findViewById(R.id.team_icon);
		team_name = (TextView) findViewById(R.id.team_name);
		team_color = (ImageView) findViewById(R.id.team_color);
		phone_text = (TextView) findViewById(R.id.phone_text);
		rival_hint = (TextView) findViewById(R.id.rival_hint);
		money_text = (TextView) findViewById(R.id.money_text);
		pay_bto = (TextView) findViewById(R.id.pay_bto);
		// NoDoubleClickListener forwards taps to onNoDoubleClick.
		pay_bto.setOnClickListener(new NoDoubleClickListener(this));
	}

	private void initActionBar() {
		navTitleText.setText("约球队详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The share button sets one share media per target on mController, each with the same
		// image and link, then opens the share panel with its toast turned off.
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputStream is = getResources().openRawResource(
						R.drawable.share_img);
				// The bitmap is decoded again from the raw resource on each tap.
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
				Bitmap bmp = bmpDraw.getBitmap();
				shareImage = new UMImage(NewMatchActivity.this, bmp);

				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareImage(shareImage);
				weixinContent.setTargetUrl(shareUrl);
				weixinContent.setTitle(shareTitle);
				weixinContent.setShareContent(shareContent);
				mController.setShareMedia(weixinContent);

				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareUrl);
				qqShareContent.setShareImage(shareImage);
				mController.setShareMedia(qqShareContent);

				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setTitle(circleShareTitle);
				circleMedia.setTargetUrl(shareUrl);
				circleMedia.setShareContent(circleShareTitle);
				// 根据内容显示图片
				circleMedia.setShareImage(shareImage);
				mController.setShareMedia(circleMedia);

				QZoneShareContent qzone = new QZoneShareContent();
				// 根据内容显示图片
				qzone.setShareImage(shareImage);
				qzone.setTitle(shareTitle);
				qzone.setShareContent(circleShareTitle);
				qzone.setTargetUrl(shareUrl);
				mController.setShareMedia(qzone);

				mController.getConfig().closeToast();
				mController.openShare(NewMatchActivity.this, false);
			}
		});
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Taps before the challenge has loaded are ignored. With no user id the login screen
		// opens; otherwise the balance check starts the submit chain.
		if (currBattleInfo != null) {
			if (JudgeConstancUtils.isEmpty(app.getUser_2().getUserId())) {
				startLogin();
			} else {
				updateBlance();
			}
		}
	}

	private void startLogin() {
		// Sets the shared Constant.updateInfo flag before opening the login screen.
		Constant.updateInfo = true;
		StartActivityUtils.startLoginActivity(this, -1);
	}

	/**
	 * Sends userId and token to refresh the user's balance; Status "1" moves on to getVenueNotice
	 * and -1 sends the user to log in, while other values do nothing.
	 */
	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(
				PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class,
				new Response.Listener<UserLeqibao>() {
					@Override
					public void onResponse(UserLeqibao response) {
						if (response.Status.equals("1")) {
							getVenueNotice();
						} else if (Integer.parseInt(response.Status) == -1) {
							startLogin();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A 401 response signs the user out with the expired-login message.
						if (error.networkResponse != null) {
							if (error.networkResponse.statusCode == 401) {
								loginOut("您的登录信息已过期", 5);
							}
						} else {
							// Without a network response, this IOException message is what the
							// platform's HTTP stack reports for a 401 that lacks an authentication
							// challenge, so it is handled the same way.
							if ("java.io.IOException: No authentication challenges found"
									.equalsIgnoreCase(error.getMessage())) {
								loginOut("您的登录信息已过期", 5);
							}
						}
					}
				}, paramMap, null);
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}

	/**
	 * Submits the wanted race day, time and venue; status 1 opens AppleMatchActivity at once, and
	 * any other status first shows the server message in a dialog.
	 */
	private void getVenueNotice() {
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("wantRaceDay", selectDate);
		// For a special slot the start time comes from payOrderInfo, which the special-time
		// response has updated.
		if (isSpecial == 1) {
			paramMap.put("wantRaceTime", payOrderInfo.getStartTime());
		} else {
			paramMap.put("wantRaceTime", currEnter.getStartTime());
		}
		paramMap.put("venueId", payOrderInfo.getVenueId());
		paramMap.put("deviceNo", Unitl.readFile());
		GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.VENUE_NOTICE_PATH, SubInvoResult.class,
				new Response.Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult response) {
						dissmissSubmitProgressDialog();
						if (response != null) {
							if (response.status == 1) {
								Bundle bundle = new Bundle();
								bundle.putParcelable("payOrderInfo",
										payOrderInfo);
								Intent intent = new Intent(
										NewMatchActivity.this,
										AppleMatchActivity.class);
								intent.putExtra("category", category);
								intent.putExtra("venuePrice", venuePrice);
								// The referee extras are the raw strings from the challenge, while
								// venuePrice is passed as a double.
								intent.putExtra("refereeId",
										currBattleInfo.getRefereeId());
								intent.putExtra("refereeName",
										currBattleInfo.getRefereeName());
								intent.putExtra("refereePrice",
										currBattleInfo.getRefereePrice());
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_from_left);
							} else {
								// The dialog cannot be dismissed by back or outside taps. Confirm
								// opens the same AppleMatchActivity screen with the same extras;
								// any other button only closes it.
								customDialog = new CustomDialog(NewMatchActivity.this,
										"提示", response.message, "确定", "取消",
										new CustomDialog.ConfirmDialogListener() {
											@Override
											public void onDialogClick(View v) {
												switch (v.getId()) {
												case R.id.ok_bto:
													Bundle bundle = new Bundle();
													bundle.putParcelable(
															"payOrderInfo",
															payOrderInfo);
													Intent intent = new Intent(
															NewMatchActivity.this,
															AppleMatchActivity.class);
													intent.putExtra("category",
															category);
													intent.putExtra(
															"venuePrice",
															venuePrice);
													intent.putExtra("refereeId",
															currBattleInfo
																	.getRefereeId());
													intent.putExtra(
															"refereeName",
															currBattleInfo
																	.getRefereeName());
													intent.putExtra(
															"refereePrice",
															currBattleInfo
																	.getRefereePrice());
													intent.putExtras(bundle);
													startActivity(intent);
													overridePendingTransition(
															R.anim.in_from_right,
															R.anim.out_from_left);
													break;
												}
												// Runs for every button, so the dialog closes after
												// confirm and cancel alike.
												customDialog.dismiss();
											}
										});
								customDialog.setCancelable(false);
								customDialog.show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						// A failed request closes the dialog and shows a retry alert; no screen is
						// opened.
						AppMsgUtils.showAlert(NewMatchActivity.this, "请求失败！请稍后再试！");
					}
				}, paramMap, null);
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}
}
