/*
 * Shows the detail of one venue booking order: it fetches the order over Volley, fills the team,
 * progress, price and goods views from it, and offers unsubscribe, team AA, phone-call, red-packet
 * and insurance-share actions. There are two entry paths: with forPay false the caller passes an
 * orderId, and with forPay true the screen first requests page one of the user's order list and
 * then loads the detail of the first order returned. A successful detail reply stores its first
 * order in orderinfo and runs initViewforData, which then calls updateViewforStatus,
 * updateForCancelBack and battleShare in that order, so each later step can override views the
 * earlier ones set. Share text lives in the fields shareUrl, shareTitle, shareContent and
 * circleShareTitle, which initShareContent, initBxShareContent or the battle-share listener must
 * fill before toShare or toBxShare copies them into the Umeng controller.
 */
package com.velrelia.jspackage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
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
import com.velrelia.jspackage.customui.AAshareDialog;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.customui.HongbaoDialog;
import com.velrelia.jspackage.entity.OrderList;
import com.velrelia.jspackage.entity.OrderList.GoodsInfo;
import com.velrelia.jspackage.entity.PublishRecruit;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.RecruitReleaseFragment;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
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
import java.util.List;

public class OrderDetails extends BaseActivity implements OnClickListener {
	private TextView pricedetail, price;
	private CustomDialog customDialog;
	private CircleImageView img_host, img_visit;
	private ImageView img_updown;
	private LinearLayout pricedetail_layout, goodslayout, buttom_layout,
			pricelayout;
	private TextView button1, button2;
	private boolean isPay = false;
	private View rootLayout;
	/**
	 * forPay starts as the intent's "forPay" extra and is cleared by the first detail reply or
	 * detail error, so it tracks whether the list-then-detail load is still pending; forPay1 keeps
	 * the original value for the life of the screen and decides the back behaviour and whether the
	 * insurance dialog pops up after loading.
	 */
	private boolean forPay,forPay1;
	private int position = -1;
	private LinearLayout lianxilayout1, lianxilayout2;
	private ImageView img_order, img_ok, img_battle, img_hostimg, img_visitimg,attenbtn;
	private LinearLayout pricedetailtext_layout, layout2, linelayout,
			img_orderlayout, text_orderlayout, img_battlelayout,
			text_battlelayout,fav_layout;
	private RelativeLayout neterror_layout, vs_layout;
	private TextView text_fieldName, text_date, text_host, text_visit,
			text_order, text_remark, text_battle, orderNum, text_visitcolor,
			text_hostcolor, teamName, ordertype, teamType, error_tip,toasttext,fav_txt;

	private TextView netlick_btn;
	/**
	 * The whole last successful detail reply; initViewforData reads bxRenshouUrl from it, so it
	 * must be assigned before orderinfo is rendered, as the detail handler does.
	 */
	private OrderList orderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderinfo);
		// The extra defaults to false, so a caller that omits it gets the orderId path.
		forPay = getIntent().getBooleanExtra("forPay", false);
		forPay1 = forPay;
		// The share controller must exist before any listener calls toShare, toBxShare or
		// openShare; the platform list and order fix the four targets shown in the share panel.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);// 社会化分享对照表
		ChannelUtils.addChannel(this);
		// initActionBar hides rootLayout and initErrorlayout binds neterror_layout; both run
		// before the first request because the response handlers touch these views.
		initActionBar();
		initView();
		initErrorlayout();
		if (!forPay) {
			orderId = getIntent().getStringExtra("orderId");
			// getExtras() is used without a null check, so this path needs an intent carrying
			// extras; selPosition defaults to -1.
			position = getIntent().getExtras().getInt("selPosition", -1);
			bxurl = getIntent().getStringExtra("bxurl");
			getOrderList(orderId);
		} else {
			// Payment path: fetch page 1 of the user's order list and let its handler chain into
			// the detail request for the first order.
			getOrderList(1);
		}

	}

	@Override
	protected void onDestroy() {
		// Hides the nav button that battleShare or updateViewforStatus may have turned into a
		// share or help button.
		super.onDestroy();
		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds every view field and registers this activity as click listener for the price toggle,
	 * both action buttons, both contact rows, the red-packet button and the insurance row; onClick
	 * tells them apart by view id.
	 */
	private void initView() {
		text_fieldName = (TextView) findViewById(R.id.text_fieldName);
		fav_txt = (TextView) findViewById(R.id.fav_txt);
		attenbtn = (ImageView) findViewById(R.id.attenbtn);
		toasttext = (TextView) findViewById(R.id.toasttext);
		text_order = (TextView) findViewById(R.id.text_order);
		text_battle = (TextView) findViewById(R.id.text_battle);
		teamName = (TextView) findViewById(R.id.teamName);
		teamType = (TextView) findViewById(R.id.teamType);
		text_date = (TextView) findViewById(R.id.text_date);
		img_order = (ImageView) findViewById(R.id.img_order);
		img_ok = (ImageView) findViewById(R.id.img_ok);
		vs_layout = (RelativeLayout) findViewById(R.id.vs_layout);

		img_battlelayout = (LinearLayout) findViewById(R.id.img_battlelayout);
		text_battlelayout = (LinearLayout) findViewById(R.id.text_battle_layout);
		img_orderlayout = (LinearLayout) findViewById(R.id.img_orderlayout);
		text_orderlayout = (LinearLayout) findViewById(R.id.text_orderlayout);
		img_battle = (ImageView) findViewById(R.id.img_battle);
		img_host = (CircleImageView) findViewById(R.id.img_host);
		text_host = (TextView) findViewById(R.id.text_host);
		text_hostcolor = (TextView) findViewById(R.id.text_hostcolor);
		img_hostimg = (ImageView) findViewById(R.id.img_hostimg);
		// layout2 is bound to R.id.layout3; initViewforData hides it together with linelayout and
		// vs_layout for team-internal matches.
		layout2 = (LinearLayout) findViewById(R.id.layout3);
		img_visit = (CircleImageView) findViewById(R.id.img_visit);
		text_visit = (TextView) findViewById(R.id.text_visit);
		text_visitcolor = (TextView) findViewById(R.id.text_visitcolor);
		img_visitimg = (ImageView) findViewById(R.id.img_visitimg);
		orderNum = (TextView) findViewById(R.id.orderNum);
		img_updown = (ImageView) findViewById(R.id.img_updown);
		pricedetailtext_layout = (LinearLayout) findViewById(R.id.pricedetailtext_layout);
		pricedetailtext_layout.setOnClickListener(this);
		pricedetail = (TextView) findViewById(R.id.pricedetail);
		price = (TextView) findViewById(R.id.price);
		pricedetail_layout = (LinearLayout) findViewById(R.id.pricedetail_layout);
		goodslayout = (LinearLayout) findViewById(R.id.goodslayout);
		pricelayout = (LinearLayout) findViewById(R.id.pricelayout);
		button1 = (TextView) findViewById(R.id.button1);
		button2 = (TextView) findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		lianxilayout1 = (LinearLayout) findViewById(R.id.lianxilayout1);
		lianxilayout2 = (LinearLayout) findViewById(R.id.lianxilayout2);
		lianxilayout1.setOnClickListener(this);
		lianxilayout2.setOnClickListener(this);
		buttom_layout = (LinearLayout) findViewById(R.id.buttom_layout);
		toasttext.setOnClickListener(this);
		attenbtn.setOnClickListener(this);
		fav_layout = (LinearLayout) findViewById(R.id.fav_layout);
		fav_layout.setOnClickListener(this);
		text_remark = (TextView) findViewById(R.id.text_remark);
		ordertype = (TextView) findViewById(R.id.ordertype);
	}

	/**
	 * Routes the red-packet dialog's buttons by the label they carry, not only by id: the cancel
	 * button reading "马上去设置" opens the AA share dialog, any other cancel label shares the red
	 * packet, and the ok button shares only when it reads "死都不设置". Every path dismisses the dialog
	 * first.
	 */
	private void initHbDialog(String count, int redEnvelopeSurplusCount,
			int money, boolean isAA) {
		hbdialog = new HongbaoDialog(this, count, redEnvelopeSurplusCount,
				money, new HongbaoDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
						case R.id.cancel_bto:
							if (((TextView) v).getText().toString()
									.equals("马上去设置")) {
								hbdialog.dismiss();
								// Per-person AA price from the venue size: category "5" means 7
								// players, "7" means 10, "11" means 14, and anything else leaves 0
								// players and price 0. For example venuePrice "700" with category
								// "5" gives 100, and "710" gives 101.43, truncated to 101.
								// venueCateory must be non-null.
								int poeple = 0;
								int price = 0;
								if (orderinfo.venueCateory.equals("5")) {
									poeple = 7;
								} else if (orderinfo.venueCateory.equals("7")) {
									poeple = 10;
								} else if (orderinfo.venueCateory.equals("11")) {
									poeple = 14;
								}
								if (poeple > 0)
									price = (int) (Double
											.valueOf(orderinfo.venuePrice) / poeple);

								aasharedialog = new AAshareDialog(
										OrderDetails.this, R.style.dialog,
										poeple, price);
								aasharedialog.show();
							} else {
								hbdialog.dismiss();
								// toShare reads the share fields that initShareContent filled,
								// which the attenbtn click runs before opening this dialog.
								toShare();
								mController.openShare(
										OrderDetails.this, false);
							}
							break;
						case R.id.ok_bto:
							if (((TextView) v).getText().toString()
									.equals("死都不设置")) {
								hbdialog.dismiss();
								toShare();
								mController.openShare(
										OrderDetails.this, false);
							} else {
								hbdialog.dismiss();
							}
							break;
						default:
							break;
						}
					}
				}, isAA);
		hbdialog.show();
	}

	/**
	 * The cancel button builds the insurance share text with initBxShareContent before toBxShare
	 * copies it, and every click, shared or not, ends in dismiss. The counts come from
	 * initViewforData: 10 policies with 3 claimed arrive as total 10 and count 3.
	 */
	private void initBXDialog(int total, int count) {
		hbdialog = new HongbaoDialog(this, total, count, R.drawable.baoxian,
				new HongbaoDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
						case R.id.cancel_bto:
							initBxShareContent();
							toBxShare();
							mController.openShare(
									OrderDetails.this, false);
							break;
						default:
							break;
						}
						hbdialog.dismiss();
					}
				});
		hbdialog.show();
	}

	/**
	 * Binds the retry panel once; inintError later only shows it and resets its texts, and
	 * netlick_btn is routed through onClick.
	 */
	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Shows the error panel with its retry button. The retry button reloads by orderId, or the
	 * order list on the payment path (see onClick).
	 */
	private void inintError() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("点击重试");
	}

	/**
	 * Loads one order's detail. The loading dialog is skipped on the payment path, where
	 * getOrderList(int) has already shown one. This method uses the app-wide Volley queue.
	 */
	public void getOrderList(String orderId) {
		if (!forPay) {
			showLoadingProgressDialog("正在加载...");
		}
		// Hides a panel left over from an earlier failure so a retry starts with a clean screen.
		neterror_layout.setVisibility(View.GONE);
		RequestQueue mRequestQueue = app.getRequestQueue();
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("orderId", orderId);
		GsonRequest<OrderList> myRequest = new GsonRequest<OrderList>(
				PostHttpUrl.getOrderDetail, OrderList.class,
				new Response.Listener<OrderList>() {
					@Override
					public void onResponse(OrderList response) {
						// Cleared on every reply so that any later call to this method shows its
						// own loading dialog.
						forPay = false;
						// The screen stays invisible from initActionBar until this first reply,
						// success or not.
						rootLayout.setVisibility(View.VISIBLE);
						Log.i("noLogin","onResponse: " + response);
						dissmissLoadingProgressDialog();
						if (response != null) {
							bxurl = response.bxUrl;
							bxRenshouUrl = response.bxRenshouUrl;
							// The reply has two status fields: a non-empty capitalised Status is
							// only checked for -1, the expired-login signal, while the lower-case
							// status decides success. Whichever is read must be a numeric string,
							// or parseInt throws NumberFormatException.
							if (!TextUtils.isEmpty(response.Status)) {
								if (Integer.parseInt(response.Status) == -1) {
									Dialog.showRadioDialog(OrderDetails.this,
											"您的登录信息已过期,请重新登录",
											new Dialog.DialogClickListener() {

												@Override
												public void cancel() {

												}

												@Override
												public void confirm() {
													// Confirming clears the stored user by saving an
													// empty User, reloads it into app, and opens the
													// login screen with request code 95;
													// onActivityResult looks only at the result code,
													// not at 95.
													UserInfoConfigUtils
															.saveUserInfoData(
																	OrderDetails.this,
																	new User());
													app.setUser(UserInfoConfigUtils
															.getUserInfoData(OrderDetails.this));
													Intent intent = new Intent(
															OrderDetails.this,
															UserLoginActivity.class);
													startActivityForResult(
															intent, 95);
												}
											});
								}
							} else {
								// status 1 with a non-empty orderList renders the first entry; an
								// empty list or any other status shows the retry panel.
								if (Integer.parseInt(response.status) == 1) {
									orderList = response;
									if (response.orderList != null
											&& response.orderList.size() > 0) {
										orderinfo = response.orderList.get(0);
										initViewforData();
									} else {
										inintError();
									}
								} else {
									inintError();
								}
							}
						} else {
							inintError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						forPay = false;
						rootLayout.setVisibility(View.VISIBLE);
						dissmissLoadingProgressDialog();
						// An HTTP 401 gets the same expired-login dialog as Status -1; every other
						// failure, including one with no networkResponse such as a timeout, shows
						// the retry panel.
						if (error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							Dialog.showRadioDialog(OrderDetails.this,
									"您的登录信息已过期,请重新登录",
									new Dialog.DialogClickListener() {

										@Override
										public void cancel() {

										}

										@Override
										public void confirm() {
											UserInfoConfigUtils
													.saveUserInfoData(
															OrderDetails.this,
															new User());
											app.setUser(UserInfoConfigUtils
													.getUserInfoData(OrderDetails.this));
											Intent intent = new Intent(
													OrderDetails.this,
													UserLoginActivity.class);
											startActivityForResult(intent, 95);
										}
									});
						} else {
							inintError();
						}
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff come from the Constant values used by every request in
		// this class.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		mRequestQueue.add(myRequest);
	}

	/**
	 * Fills every view from orderinfo. It assumes orderStatus, payChannel and isBattle are
	 * non-null, since those are compared without empty checks. The rows in goodslayout and
	 * pricelayout are rebuilt on each call.
	 */
	private void initViewforData() {
		if (orderinfo != null) {
			// isScalping "0" shows the order-type tag, labelled by the numeric isDwsy: 1, then 0
			// or 2, then 3 with empty text, while other values keep the previous text. "1" hides
			// the tag, and an empty value leaves it as laid out. isDwsy must parse as an integer.
			if (!TextUtils.isEmpty(orderinfo.isScalping)) {
				if (orderinfo.isScalping.equals("0")) {
					ordertype.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(orderinfo.isDwsy)) {
						if (Integer.valueOf(orderinfo.isDwsy) == 1) {
							ordertype.setText("赠送");
						} else if (Integer.valueOf(orderinfo.isDwsy) == 0
								|| Integer.valueOf(orderinfo.isDwsy) == 2) {
							ordertype.setText("享订5送1");
						} else if (Integer.valueOf(orderinfo.isDwsy) == 3) {
							ordertype.setText("");
						}
					}

				} else if (orderinfo.isScalping.equals("1")) {
					ordertype.setVisibility(View.GONE);
				}
			}

			// The red-packet button is hidden for order status 8 or 10, or when isOpenRedEnvelope
			// is "0"; otherwise it keeps its layout visibility.
			if (orderinfo.orderStatus.equals("8") || orderinfo.orderStatus.equals("10")) {
				attenbtn.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderinfo.isOpenRedEnvelope)
					&& orderinfo.isOpenRedEnvelope.equals("0")) {
				attenbtn.setVisibility(View.GONE);
			}

			// button2's label is its mode: onClick and the attenbtn case compare against these
			// exact strings, so a label changed here must change there too. recruitStatus 0 offers
			// to start a team AA unless the order status is 11 or 8, where the button is hidden.
			if (orderinfo.recruitStatus == 1 || orderinfo.recruitStatus == 2) {
				button2.setText("查看报名队友");
			} else if (orderinfo.recruitStatus == 0) {
				if(!(orderinfo.orderStatus.equals("11") || orderinfo.orderStatus.equals("8"))){
					button2.setText("发起队内AA");
				} else {
					button2.setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(orderinfo.pmd))
				toasttext.setText(orderinfo.pmd);
			if (!TextUtils.isEmpty(orderinfo.venueName))
				teamName.setText(orderinfo.venueName);
			teamType.setText("");
			// Each setText overwrites the previous one, so the last matching branch wins:
			// fieldName "A", category "5" and isHalf "1" end as "A(5人)" followed by the
			// team-vs-team suffix.
			if (!TextUtils.isEmpty(orderinfo.fieldName)) {
				text_fieldName.setText(orderinfo.fieldName);
				if (!TextUtils.isEmpty(orderinfo.venueCateory))
					text_fieldName.setText(orderinfo.fieldName + "("
							+ orderinfo.venueCateory + "人)");
				
				if(!TextUtils.isEmpty(orderinfo.isHalf)) {
					if(orderinfo.isHalf.equals("0"))
						text_fieldName.setText(orderinfo.fieldName + "("
								+ orderinfo.venueCateory + "人)" + "        队内比赛(不约对手)");
					else if(orderinfo.isHalf.equals("1")){
						text_fieldName.setText(orderinfo.fieldName + "("
								+ orderinfo.venueCateory + "人)" + "        约队比赛");
					}
				}

			}
			// Only raceDate and startTime are tested; endTime is appended as it is.
			if (!TextUtils.isEmpty(orderinfo.raceDate) && !TextUtils.isEmpty(orderinfo.startTime))
					text_date.setText(orderinfo.raceDate
							+ FangyuanConst.getWeekOfDate(orderinfo.raceDate
									.trim()) + " " + orderinfo.startTime + "-"
							+ orderinfo.endTime);
			// orderNo is preferred; without it orderID is used with a leading space, which then
			// counts as the first character of the first group.
			String orderStr = ""; 
			if(!TextUtils.isEmpty(orderinfo.orderNo)) {
				orderStr = orderinfo.orderNo;
			} else {
				orderStr = " " + orderinfo.orderID;
			}

			// Groups the number in fours: length 10 gives row 2 and leStr 2, so "ABCDEFGHIJ"
			// becomes "ABCD EFGH IJ". When the length is a multiple of four, leStr is 0 and the
			// text ends with a space, as "ABCDEFGH" gives "ABCD EFGH ".
			if (!TextUtils.isEmpty(orderStr)) {
				if (orderStr.length() > 3) {
					int row = orderStr.length() / 4;
					int leStr = orderStr.length() % 4;
					String result = "";
					for (int i = 0; i < row; i++) {
						result += orderStr.substring(0 + i * 4, 4 + i * 4)
								+ " ";
					}
					result += orderStr.substring(orderStr.length() - leStr,
							orderStr.length());
					orderNum.setText(result);
				} else {
					orderNum.setText(orderStr);
				}
			}
			double goodsPrice = 0.0;
			boolean hasBx = false;
			if (orderinfo.myGoodsList != null && orderinfo.myGoodsList.size() > 0) {
				// Goods type "5" is insurance: bxTotal gets the bought count and receiveCount the
				// unclaimed count (count minus getReceiveCount), so 10 bought and 3 claimed give
				// 10 and 7. A later type-5 item overwrites an earlier one. getGoodsType() must be
				// non-null for every item.
				for (GoodsInfo item : orderinfo.myGoodsList) {
					if(item.getGoodsType().equals("5")) {
						hasBx = true;
						bxTotal = item.getCount();
						receiveCount = item.getCount() - item.getReceiveCount();
						fav_txt.setText("您有" + item.getCount() 
								+ "份保险，还剩" + (item.getCount() - item.getReceiveCount())
								+ "份未领取，立即分享");
					}
					if (!TextUtils.isEmpty(item.goodsPrice))
						goodsPrice += Double.valueOf(item.goodsPrice);
				}
			}
			// The insurance row shows only when some item is type "5"; tapping it opens the
			// insurance page in onClick.
			if (hasBx) {
				fav_layout.setVisibility(View.VISIBLE);
			} else {
				fav_layout.setVisibility(View.GONE);
			}

			double f_price = orderinfo.allPrice;
			
			// The headline price shows allPrice whether or not the order is discounted; a discount
			// only adds a note to the total row of the breakdown.
			price.setText("￥" + orderinfo.allPrice);
			if (!TextUtils.isEmpty(orderinfo.isDiscount)) {
				// 0 不是 1是
				if (orderinfo.isDiscount.equals("1")) {
					price.setText("￥" + orderinfo.allPrice);
				}
			}

			// goodsDetails lists what was bought (venue fee, goods, receipt) and priceDetails how
			// it was paid (total, channel, balance, coupon, gift card); each list becomes one row
			// per entry in its own layout.
			List<GoodsInfo> goodsDetails = new ArrayList<GoodsInfo>();
			List<GoodsInfo> priceDetails = new ArrayList<GoodsInfo>();
			// The total row appears only for a positive allPrice, and for a discounted order its
			// price text carries the pre-discount note.
			if (orderinfo.allPrice > 0) {
				GoodsInfo item = new GoodsInfo();
				item.goodsName = "总计";
				item.goodsPrice = String.valueOf(orderinfo.allPrice);
				if (!TextUtils.isEmpty(orderinfo.isDiscount)) {
					if (orderinfo.isDiscount.equals("1")) {
						item.goodsPrice = String.valueOf(orderinfo.allPrice)
								+ " (折前价)";
					}
				}
				priceDetails.add(item);
			}
			
			// The channel row is skipped when payChannel contains the same label the lqbPrice row
			// uses, so that amount is listed once, under lqbPrice.
			if (!TextUtils.isEmpty(orderinfo.payChannel) && !orderinfo.payChannel.contains("乐奇宝")) {
				GoodsInfo item = new GoodsInfo();
				item.goodsName = orderinfo.payChannel;
				item.goodsPrice = String.valueOf(orderinfo.channelPrice);
				priceDetails.add(item);
			}

			if (orderinfo.lqbPrice > 0) {
				GoodsInfo item = new GoodsInfo();
				item.goodsName = "乐奇宝";
				item.goodsPrice = String.valueOf(orderinfo.lqbPrice);
				priceDetails.add(item);
			}

			// The coupon row needs a positive couponPrice and a payChannel that does not already
			// contain the coupon label.
			if (!TextUtils.isEmpty(orderinfo.payChannel) && !orderinfo.payChannel.contains("代金券")) {
				if(orderinfo.couponPrice > 0){
					GoodsInfo item = new GoodsInfo();
					item.goodsName = "代金券";
					item.goodsPrice = String.valueOf(orderinfo.couponPrice);
					priceDetails.add(item);
				}
			}

			// Gift-card share: only when payChannel is exactly one of the four names compared here
			// and no balance or coupon was used, it is the part of allPrice the channel did not
			// cover. allPrice 100 with channelPrice 80 shows 20.0; channelPrice 120 gives -20,
			// clamped to 0, so no row. payChannel must be non-null here.
			double lpk = 0.0;
			
			if ((orderinfo.payChannel.equals("支付宝") 
					|| orderinfo.payChannel.equals("银联")
					|| orderinfo.payChannel.equals("通联")
					|| orderinfo.payChannel.equals("微信"))
					&& orderinfo.lqbPrice == 0.0
					&& orderinfo.couponPrice == 0.0)  {
				
				lpk = orderinfo.allPrice - orderinfo.channelPrice;
			
				if(lpk < 0) {
					lpk = 0;
				}
			}

			if (lpk > 0) {
				GoodsInfo item = new GoodsInfo();
				item.goodsName = "礼品卡";
				item.goodsPrice = lpk + "";
				priceDetails.add(item);
			}

			if (!TextUtils.isEmpty(orderinfo.venuePrice)) {
				GoodsInfo item = new GoodsInfo();
				item.goodsName = "场地费";
				item.goodsPrice = orderinfo.venuePrice;
				goodsDetails.add(item);
			}

			// These loops change the items of myGoodsList in place: items not of type "1" with a
			// positive count get "*count" appended to the name, and type "1" items in an order
			// with isHalf and isBattle both "0" have their price doubled, so "150" becomes
			// "300.0". isHalf must be non-null whenever a type "1" item is present.
			if (orderinfo.myGoodsList != null && orderinfo.myGoodsList.size() > 0) {
				double bxs = 0;
				for (GoodsInfo item : orderinfo.myGoodsList) {
					if (item.count > 0) {
						if (!TextUtils.isEmpty(item.getGoodsType())) {
							if (!item.getGoodsType().equals("1")) {
								item.goodsName = item.goodsName + "*" + item.count;
							}
						}
					}
					if (item.getGoodsType().equals("1")) {
						if(orderinfo.isHalf.equals("0") && orderinfo.isBattle.equals("0")) {
							bxs = Double.valueOf(item.getGoodsPrice()) * 2;
							item.setGoodsPrice(bxs + "");
						}
					}

					goodsDetails.add(item);
				}
			}

			if (orderinfo.receiptPrice > 0) {
				GoodsInfo item = new GoodsInfo();
				item.goodsName = "发票";
				item.goodsPrice = String.valueOf(orderinfo.receiptPrice);
				goodsDetails.add(item);
			}

			// Old rows are removed first so a reload after result code 10 does not stack
			// duplicates.
			goodslayout.removeAllViews();
			if (goodsDetails != null && goodsDetails.size() > 0) {
				for (GoodsInfo item : goodsDetails) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.price_details_item, null);
					TextView moenytype = (TextView) view
							.findViewById(R.id.moenytype);
					TextView money = (TextView) view.findViewById(R.id.money);
					moenytype.setText(item.goodsName + ": ");
					// Goods prices must parse as doubles. A count above 1 multiplies the unit
					// price, so 3 items at 20 show "￥60.0", while the name already carries "*3"
					// from the loop above.
					double gprice = Double.valueOf(item.goodsPrice);
					if (item.count > 1) {
						money.setText("￥" + item.count * gprice + "");
					} else {
						money.setText("￥" + gprice);
					}
					goodslayout.addView(view);
				}
			}

			pricelayout.removeAllViews();
			if (priceDetails != null && priceDetails.size() > 0) {
				for (GoodsInfo item : priceDetails) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.price_details_item, null);
					TextView moenytype = (TextView) view
							.findViewById(R.id.moenytype);
					TextView money = (TextView) view.findViewById(R.id.money);
					moenytype.setText(item.goodsName + ": ");
					// The total of a discounted order carries the note " (折前价)", so the price is shown as
					// it was written rather than parsed.
					money.setText("￥" + item.goodsPrice);
					pricelayout.addView(view);
				}
			}

			// isBattle "0" shows teamBadge, myTeamName and myTeamColor on the host side and the
			// battle team on the visit side; any other value swaps the sides and shows
			// acceptDeclaration as the opponent's request. Badges are drawn only when getIDforName
			// returns a positive id, colours only when setColseColor does not return -1, and
			// colour strings must be numeric after trimming.
			if (orderinfo.isBattle.equals("0")) {
				if (!TextUtils.isEmpty(orderinfo.teamBadge)) {
					int imageID = FangyuanConst.getIDforName(this,
							orderinfo.teamBadge);
					if (imageID > 0) {
						img_host.setImageResource(imageID);
					}
				}
				if (!TextUtils.isEmpty(orderinfo.battleTeamBadge)) {
					int imageID = FangyuanConst.getIDforName(this,
							orderinfo.battleTeamBadge);
					if (imageID > 0) {
						img_visit.setImageResource(imageID);
					}
				} else if(orderinfo.orderStatus.equals("5") || orderinfo.orderStatus.equals("6")){
					img_visit.setImageResource(R.drawable.team_icon_2);
				}
				if (!TextUtils.isEmpty(orderinfo.battleDeclaration))
					text_remark.setText("对手要求：" + orderinfo.battleDeclaration);
				else
					text_remark.setText("对手要求：暂无");
				if (!TextUtils.isEmpty(orderinfo.myTeamName))
					text_host.setText(orderinfo.myTeamName);
				else
					text_host.setText("");
				if (!TextUtils.isEmpty(orderinfo.myTeamColor)) {
					int drawableID = FangyuanConst.setColseColor(Integer
							.valueOf(orderinfo.myTeamColor.trim()));
					if (drawableID != -1)
						img_hostimg.setImageResource(drawableID);
				}

				// The placeholder "暂无对手" set here is what updateViewforStatus looks for in
				// statuses 5 and 6 to swap in "线下对手", so both strings must stay in sync.
				if (!TextUtils.isEmpty(orderinfo.battleTeamName))
					text_visit.setText(orderinfo.battleTeamName);
				else
					text_visit.setText("暂无对手");
				if (!TextUtils.isEmpty(orderinfo.battleTeamColor)) {
					text_visitcolor.setText("球衣颜色");
					int drawableID = FangyuanConst.setColseColor(Integer
							.valueOf(orderinfo.battleTeamColor.trim()));
					if (drawableID != -1)
						img_visitimg.setImageResource(drawableID);
				}
			} else {
				if (!TextUtils.isEmpty(orderinfo.teamBadge)) {
					int imageID = FangyuanConst.getIDforName(this,
							orderinfo.teamBadge);
					if (imageID > 0) {
						img_visit.setImageResource(imageID);
					}
				} else if(orderinfo.orderStatus.equals("5") || orderinfo.orderStatus.equals("6")){
					img_visit.setImageResource(R.drawable.team_icon_1);
				}
				if (!TextUtils.isEmpty(orderinfo.battleTeamBadge)) {
					int imageID = FangyuanConst.getIDforName(this,
							orderinfo.battleTeamBadge);
					if (imageID > 0) {
						img_host.setImageResource(imageID);
					}
				}
				if (!TextUtils.isEmpty(orderinfo.acceptDeclaration))
					text_remark.setText("对手要求：" + orderinfo.acceptDeclaration);
				else
					text_remark.setText("对手要求：暂无");
				if (!TextUtils.isEmpty(orderinfo.myTeamName))
					text_visit.setText(orderinfo.myTeamName);
				else
					text_visit.setText("");
				if (!TextUtils.isEmpty(orderinfo.myTeamColor)) {
					text_visitcolor.setText("球衣颜色");
					int drawableID = FangyuanConst.setColseColor(Integer
							.valueOf(orderinfo.myTeamColor.trim()));
					if (drawableID != -1)
						img_visitimg.setImageResource(drawableID);
				}
				if (!TextUtils.isEmpty(orderinfo.battleTeamName))
					text_host.setText(orderinfo.battleTeamName);
				else
					text_host.setText("暂无对手");
				if (!TextUtils.isEmpty(orderinfo.battleTeamColor)) {
					int drawableID = FangyuanConst.setColseColor(Integer
							.valueOf(orderinfo.battleTeamColor.trim()));
					if (drawableID != -1)
						img_hostimg.setImageResource(drawableID);
				}
			}

			// 1是约队比赛 ，
			if (!TextUtils.isEmpty(orderinfo.isHalf)) {
				if (orderinfo.isHalf.trim().equals("1")) {

				} else if (orderinfo.isHalf.trim().equals("0")) {
					if (TextUtils.isEmpty(orderinfo.isOpponent)) {
						linelayout.setVisibility(View.GONE);
						layout2.setVisibility(View.GONE);
						vs_layout.setVisibility(View.GONE);
					} else {
						if (orderinfo.isOpponent.trim().equals("0")) {

						} else if (orderinfo.isOpponent.trim().equals("1")) {
							linelayout.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							vs_layout.setVisibility(View.GONE);
						}
					}
				}
			}
			// bxShareUrl changes only on a non-empty bxRenshouUrl, so an empty value keeps the
			// previous one.
			if (!TextUtils.isEmpty(orderList.bxRenshouUrl)) {
				bxShareUrl = orderList.bxRenshouUrl;
			}
			// Order matters: updateViewforStatus reads texts set above, updateForCancelBack then
			// overrides buttons and progress steps for cancelled orders, and battleShare runs
			// last.
			updateViewforStatus();
			updateForCancelBack();
			// The insurance dialog pops up only when the screen was opened from payment and the
			// order includes insurance; it gets the total and the claimed count, bxTotal minus the
			// unclaimed receiveCount.
			if (hasBx && forPay1) {
				initBXDialog(bxTotal,bxTotal - receiveCount);
			}
			battleShare();
		}
	}

	private void changeButtonBg() {
		button1.setBackgroundResource(R.drawable.orderbuttom_btn_selector);
		button1.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Adds 0.5 before truncating, so the result rounds half up: 30dp at density 2.0 gives 60.5,
	 * hence 60, and 25dp at density 1.5 gives 37.5 + 0.5, hence 38.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Grows a progress icon to 30dp square to mark its step as reached; the cast requires the
	 * view's parent to be a LinearLayout.
	 */
	private void changeImageBig(ImageView view) {
		LayoutParams lp;
		lp = (LayoutParams) view.getLayoutParams();
		lp.width = dip2px(this, 30);
		lp.height = dip2px(this, 30);
		view.setLayoutParams(lp);
	}

	/**
	 * Sets progress steps and buttons from the order status. initViewforData must already have
	 * filled text_visit and text_visitcolor, since statuses 5 and 6 test those texts; isBattle
	 * must be non-null, isHalf too in statuses 4 and 6, and orderStatus must be a numeric string.
	 */
	private void updateViewforStatus() {
		if (!TextUtils.isEmpty(orderinfo.orderStatus)) {
			// The battle step is hidden when isOpponent is empty, or for a team-internal match
			// with isOpponent "1"; isHalf must be non-empty for either check to run.
			if (!TextUtils.isEmpty(orderinfo.isHalf)) {
				if (TextUtils.isEmpty(orderinfo.isOpponent)) {
					img_battlelayout.setVisibility(View.GONE);
					text_battlelayout.setVisibility(View.GONE);
				} else if (orderinfo.isHalf.trim().equals("0")
						&& orderinfo.isOpponent.trim().equals("1")) {
					img_battlelayout.setVisibility(View.GONE);
					text_battlelayout.setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(orderinfo.isBattle)) {
				if (orderinfo.isBattle.trim().equals("1")) {
					img_orderlayout.setVisibility(View.GONE);
					text_orderlayout.setVisibility(View.GONE);
				} else if (orderinfo.isBattle.trim().equals("0")) {

				}
			}
			if (orderinfo.isBattle.trim().equals("0")) {
				text_battle.setText("对手应战");
			} else if (orderinfo.isBattle.trim().equals("1")) {
				text_battle.setText("应战成功");
			}
			// Handled statuses are 4, 5, 6, 8 and 11; any other value leaves the views as
			// initViewforData set them.
			switch (Integer.valueOf(orderinfo.orderStatus.trim())) {

			// Status 4: the order step is reached. For a match with an opponent slot (isHalf "1",
			// or isHalf "0" with isOpponent "0"), a battle order also marks the battle step, while
			// a host order shows a waiting message in orange. The visit badge and colour label are
			// then reset in every case.
			case 4:
				changeImageBig(img_order);
				img_order.setImageResource(R.drawable.ic_order_confirm_select);
				if (orderinfo.isHalf.trim().equals("1")
						|| (orderinfo.isHalf.trim().equals("0")
								&& !TextUtils.isEmpty(orderinfo.isOpponent)
								&& orderinfo.isOpponent.trim().equals("0"))) {
					if (!TextUtils.isEmpty(orderinfo.isBattle)) {
						if (orderinfo.isBattle.trim().equals("1")) {
							img_battle.setImageResource(R.drawable.ic_order_battle_select);
						} else if (orderinfo.isBattle.trim().equals("0")) {
							text_battle.setText("对手应战");
							text_visit.setText("等待对手应战");
							text_visit.setTextColor(Color.parseColor("#f69102"));
						}
					}
				} else if (orderinfo.isHalf.trim().equals("0")) {
					if (TextUtils.isEmpty(orderinfo.isOpponent)) {
					} else {
						if (orderinfo.isOpponent.trim().equals("0")) {

						} else {

						}
					}
				} else {
				}

				img_visit.setImageResource(R.drawable.noteam);
				text_visitcolor.setText("暂无颜色");
				break;
			// Status 5: order and battle steps reached. An empty opponent is relabelled as an
			// offline opponent with the generic icon, and an empty teamBadge forces that icon too.
			case 5:
				changeImageBig(img_order);
				changeImageBig(img_battle);
				img_battle.setImageResource(R.drawable.ic_order_battle_select);
				img_order.setImageResource(R.drawable.ic_order_confirm_select);
				if (text_visit.getText().toString().equals("暂无对手")) {
					text_visit.setText("线下对手");
					img_visit.setImageResource(R.drawable.team_icon_1);
				}
				if (text_visitcolor.getText().toString().equals("暂无颜色"))
					text_visitcolor.setText("球衣颜色");
				if(TextUtils.isEmpty(orderinfo.teamBadge))
					img_visit.setImageResource(R.drawable.team_icon_1);
				
				break;

			// Status 6: all three steps reached. button1 is removed, and the whole bottom bar too
			// when initViewforData had already hidden button2.
			case 6:
				changeImageBig(img_order);
				changeImageBig(img_battle);
				changeImageBig(img_ok);
				img_battle.setImageResource(R.drawable.ic_order_battle_select);
				img_order.setImageResource(R.drawable.ic_order_confirm_select);
				img_ok.setImageResource(R.drawable.ic_order_pay__select);
				if (!orderinfo.isBattle.trim().equals("1")) {
					if (orderinfo.isHalf.trim().equals("0")) {
						if (TextUtils.isEmpty(orderinfo.isOpponent)) {

						} else {
							if (orderinfo.isOpponent.trim().equals("1")) {

							}
						}
					} else if (orderinfo.isHalf.trim().equals("1")) {

					}
				}
				if (orderinfo.isBattle.trim().equals("0")) {
					if (orderinfo.isHalf.trim().equals("1")) {
						if (text_visit.getText().toString().equals("暂无对手")) {
							text_visit.setText("线下对手");
							img_visit.setImageResource(R.drawable.team_icon_1);
						}
						if (text_visitcolor.getText().toString().equals("暂无颜色"))
							text_visitcolor.setText("球衣颜色");
					} else if (orderinfo.isHalf.trim().equals("0")) {

					}
				}
				button1.setVisibility(View.GONE);
				if (button2.getVisibility() == View.GONE)
					buttom_layout.setVisibility(View.GONE);
				break;
			// Status 8: the order failed and the bottom bar is hidden. For a battle order,
			// cancelStatus "4" labels the host side as the opponent having withdrawn and "2" as no
			// opponent; for a host order, an opponent badge that maps to no resource (imageID
			// stays 0) resets the visit side to its placeholders.
			case 8:
				changeImageBig(img_order);
				img_order.setImageResource(R.drawable.ic_order_confirm_select);
				text_order.setText("接单失败");
				button1.setVisibility(View.GONE);
				buttom_layout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(orderinfo.isBattle)) {
					if (orderinfo.isBattle.trim().equals("1")) {
						if(!TextUtils.isEmpty(orderinfo.cancelStatus) && orderinfo.cancelStatus.equals("4") ) {
							img_host.setImageResource(R.drawable.noteam);
							text_host.setText("对手退赛");
							text_host.setTextColor(Color.parseColor("#f69102"));
							text_hostcolor.setText("暂无颜色");
						} else if(!TextUtils.isEmpty(orderinfo.cancelStatus) && orderinfo.cancelStatus.equals("2")) {
							img_host.setImageResource(R.drawable.noteam);
							text_host.setText("暂无对手");
							text_host.setTextColor(Color.parseColor("#f69102"));
							text_hostcolor.setText("暂无颜色");
						}
						
						img_battle
								.setImageResource(R.drawable.ic_order_battle_select);
						text_battle.setText("应战失败");

						changeImageBig(img_battle);
						changeButtonBg();
						button1.setText("重新应战");

					} else if (orderinfo.isBattle.trim().equals("0")) {
						changeButtonBg();
						button1.setText("重新预订");
						text_order.setText("接单失败");
						int imageID = 0;
						if (!TextUtils.isEmpty(orderinfo.battleTeamBadge))
							imageID = FangyuanConst.getIDforName(this,
									orderinfo.battleTeamBadge);
						if (imageID == 0) {
							img_visit.setImageResource(R.drawable.noteam);
							text_visitcolor.setText("暂无颜色");
							text_visit.setText("暂无对手");
						}
					}
				}
				break;
			// Status 11 only hides the bottom bar.
			case 11:
				buttom_layout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(orderinfo.isBattle)) {
					if (orderinfo.isBattle.trim().equals("1")) {

					} else if (orderinfo.isBattle.trim().equals("0")) {

					}
				}
				break;
			default:
				break;
			}
			// cancelStatus "1" or "2" turns the nav button into a help link that opens cancelHelp
			// in WebViewActivity with request code 98, doing nothing when cancelHelp is empty; any
			// other non-empty cancelStatus hides it.
			if (!TextUtils.isEmpty(orderinfo.cancelStatus)) {
				if (orderinfo.cancelStatus.equals("1") || orderinfo.cancelStatus.equals("2")) {
					navRightBtn.setImageResource(R.drawable.icon_help);
					navRightBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(orderinfo.cancelHelp)) {
								Intent intent = new Intent(OrderDetails.this,
										WebViewActivity.class);
								intent.putExtra("url", orderinfo.cancelHelp);
								intent.putExtra("title", "退订帮助");
								startActivityForResult(intent, 98);
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_from_left);
							}
						}
					});
				} else {
					navRightBtn.setVisibility(View.GONE);	
				}
			}
		}
	}

	/**
	 * For cancelStatus "1" or "2" this overrides updateViewforStatus: the buttons and the order
	 * and battle steps are hidden and the remaining steps are relabelled as a cancellation flow,
	 * with the final step also marked when cancelStatus is "2". The local lookups return the same
	 * views as the fields of the same names.
	 */
	private void updateForCancelBack() {
		if(!TextUtils.isEmpty(orderinfo.cancelStatus)) {
			if(orderinfo.cancelStatus.equals("1") || orderinfo.cancelStatus.equals("2")) {
				button1.setVisibility(View.GONE);
				buttom_layout.setVisibility(View.GONE);
				
				LinearLayout img_orderlayout = (LinearLayout) findViewById(R.id.img_orderlayout);
				LinearLayout img_battlelayout = (LinearLayout) findViewById(R.id.img_battlelayout);
				LinearLayout text_orderlayout = (LinearLayout) findViewById(R.id.text_orderlayout);
				LinearLayout text_battle_layout = (LinearLayout) findViewById(R.id.text_battle_layout);
				
				if(orderinfo.cancelStatus.equals("1") || orderinfo.cancelStatus.equals("2") ||orderinfo.cancelStatus.equals("3")) {
					img_orderlayout.setVisibility(View.GONE);
					img_battlelayout.setVisibility(View.GONE);
					
					text_orderlayout.setVisibility(View.GONE);
					text_battle_layout.setVisibility(View.GONE);
					
					ImageView img_pay = (ImageView) findViewById(R.id.img_pay);
					TextView pay = (TextView) findViewById(R.id.pay);
					TextView text_gameover = (TextView) findViewById(R.id.text_gameover);
					pay.setText("取消订单");
					
					text_gameover.setText("受理通过");
					
					changeImageBig(img_pay);
					img_pay.setImageResource(R.drawable.ic_cancelback);
					
					if(orderinfo.cancelStatus.equals("2")) {
						changeImageBig(img_ok);
						img_ok.setImageResource(R.drawable.ic_order_pay__select);
					}
				}
			}
		}
		
	}
	/**
	 * Builds the venue label for the battle share text. Category "5" with isHalf "0" gives
	 * "五人场(全场)"; an unknown category gives an empty string with no suffix, and an isHalf other
	 * than "0" or "1" leaves empty brackets, as in "五人场()". Both arguments must be non-null.
	 */
	private String getVenueType(String categoryTag,String isHalf) {
		String result = "";
		String halfStr = "";
		
		if(isHalf.equals("0")) {
			halfStr = "全场";
		} else if(isHalf.equals("1")) {
			halfStr = "半场";
		}
		
		if(categoryTag.equals("3")) {
			result = "三人场";
		} else if(categoryTag.equals("5")) {
			result = "五人场";
		} else if(categoryTag.equals("7")) {
			result = "七人场";
		} else if(categoryTag.equals("11")) {
			result = "十一人场";
		} 
		
		if(!TextUtils.isEmpty(result))
			result += "(" + halfStr + ")";
		
		return result;
	}
	private void initActionBar() {
		rootLayout = findViewById(R.id.rootLayout);
		// Hidden until a detail reply or a list error makes it visible, so the first load does not
		// show a half-filled screen.
		rootLayout.setVisibility(View.INVISIBLE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("我的订单");
		
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("myReceiver2","forPay: " + forPay);
				// A screen opened from payment finishes and then sends the ORDER_INDEX broadcast
				// with value 4 through BroadCastUtils; otherwise it only finishes.
				if(forPay1) {
					finish();
					BroadCastUtils.sendMyBroadCast2(OrderDetails.this,
							"com.velrelia.jspackage.ORDER_INDEX", 4);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The insurance page gets a URL with orderId and userId, while its shareUrl omits userId;
		// both need a loaded orderinfo and a user from app.getUser_2().
		case R.id.fav_layout:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "保险详情");
			intent.putExtra("url",bxShareUrl + "?orderId=" + orderinfo.orderID.trim() + "&userId=" + app.getUser_2().getUserId().trim());
			intent.putExtra("shareUrl",bxShareUrl + "?orderId=" + orderinfo.orderID.trim());
			startActivity(intent);
			break;
		case R.id.button1:
			// Opens the unsubscribe screen with request code 3; whatever result code it returns is
			// handled in onActivityResult.
			Intent backintent = new Intent(this, UnsubscribeActivity.class);
			backintent.putExtra("orderNo", orderinfo.orderID);
			startActivityForResult(backintent, 3);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.button2:
			// button2 acts by its label, set in initViewforData or after a successful summitAA.
			// Starting an AA is refused when Unitl.isOver24 reports true for raceDate plus
			// endTime; otherwise RecruitReleaseFragment gets the order with the same player and
			// price rule as initHbDialog, so category "7" with venuePrice "500" gives 10 and 50.
			if(button2.getText().toString().equals("发起队内AA")) {
				if (Unitl.isOver24(orderinfo.raceDate+" "+orderinfo.endTime)) {
					showError("比赛结束超过24小时不能发起AA付款");
				} else {
					int poeple = 0;
					int price = 0;
					if(orderinfo.venueCateory.equals("5")){
						poeple = 7;
					} else if(orderinfo.venueCateory.equals("7")){
						poeple = 10;
					} else if(orderinfo.venueCateory.equals("11")){
						poeple = 14;
					} 
					if(poeple > 0)
						price = (int) (Double.valueOf(orderinfo.venuePrice) / poeple);
					RecruitReleaseFragment mydialog = new RecruitReleaseFragment(orderinfo,poeple,price);
					mydialog.show(getSupportFragmentManager(), "RecruitReleaseFragment");
				}
			} else if(button2.getText().toString().equals("查看报名队友")) {
				Intent intent1 = new Intent(this, RecruitPeoples.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("orderinfo", orderinfo);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
			break;
		case R.id.netlick_btn:
			// Retries by orderId. On the payment path, until a detail response arrives, the list
			// request is repeated instead.
			if (forPay) {
				getOrderList(1);
			} else {
				getOrderList(orderId);
			}

			break;
		case R.id.pricedetailtext_layout:
			// Toggles the price breakdown, swapping the label and the arrow icon with it.
			if (pricedetail_layout.getVisibility() == View.GONE) {
				pricedetail.setText("收起");
				pricedetail_layout.setVisibility(View.VISIBLE);
				img_updown.setImageResource(R.drawable.ic_time_down);
			} else if (pricedetail_layout.getVisibility() == View.VISIBLE) {
				pricedetail.setText("费用详情");
				pricedetail_layout.setVisibility(View.GONE);
				img_updown.setImageResource(R.drawable.go_icon);
			}
			break;
		case R.id.lianxilayout1:
			// Each contact row asks for confirmation before dialing; the dialog closes on either
			// button, and nothing opens when the number is empty.
			if (!TextUtils.isEmpty(orderinfo.venuePhone)) {
				customDialog = new CustomDialog(this, "场馆电话",
						orderinfo.venuePhone, "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {

							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(OrderDetails.this,
											orderinfo.venuePhone);
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.lianxilayout2:
			if (!TextUtils.isEmpty(app.getLqPhone())) {
				customDialog = new CustomDialog(this, "乐奇电话",
						app.getLqPhone(), "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {

							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(OrderDetails.this,
											app.getLqPhone());
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.attenbtn:
			// The red-packet dialog opens only for a positive redEnvelopeCount; share texts are
			// filled first so its share buttons have content, and hasAA tells it whether an AA can
			// still be started.
			if (orderinfo.redEnvelopeCount > 0) {
				initShareContent();
				boolean hasAA = false;
				if (button2.getVisibility() == View.VISIBLE && button2.getText().toString().equals("发起队内AA"))
					hasAA = true;
				initHbDialog(orderinfo.redEnvelopeCount + "",orderinfo.redEnvelopeSurplusCount, 0, hasAA);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is inspected, whatever the request: 5 passes itself to this screen's
		// caller and finishes, 6 is only logged, and 10 reloads along the same two paths as
		// onCreate.
		if (resultCode == 5) {
			setResult(5);
			finish();
		} else if (resultCode == 6) {
			Log.i("requestCode", "requestCode: " + requestCode);
		} else if (resultCode == 10) {
			if (!forPay) {
				bxurl = getIntent().getStringExtra("bxurl");
				getOrderList(orderId);
			} else {
				getOrderList(1);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Like the nav button, this reads forPay1, so the payment caller is notified even after the
	 * order has loaded.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always handled here and returns false; every other key goes to the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (forPay1) {
				finish();
				BroadCastUtils.sendMyBroadCast2(OrderDetails.this,
						"com.velrelia.jspackage.ORDER_INDEX", 4);
			} else {
				finish();
			}
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Posts a team AA for the current order with the given player count and per-person price;
	 * isRedEnvelope is sent only when hasAA is true. On status "1" button2 is relabelled so the
	 * next tap opens the teammate list, then either the red-packet share opens with the share
	 * fields as they stand or the teammate list opens directly. getStatus() must be non-null.
	 */
	public void summitAA(String number,String price,boolean hasAA) {
		this.showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orderId", orderinfo.orderID);
		paramMap.put("recruitNum", number);
		paramMap.put("recruitPrice", price);
		paramMap.put("remark", "");
		paramMap.put("type", "1");
		if(hasAA)
			paramMap.put("isRedEnvelope", "1");
		
		GsonRequest<PublishRecruit> SpecialOrderRequest = new GsonRequest<PublishRecruit>(
				PostHttpUrl.addTeamAA, PublishRecruit.class,
				new Response.Listener<PublishRecruit>() {

					@Override
					public void onResponse(PublishRecruit response) {
						dissmissSubmitProgressDialog();
						if (response != null) {
							if (response.getStatus().equals("1")) {
								Toast.makeText(OrderDetails.this,
										"发起队内AA成功！", Toast.LENGTH_LONG).show();
								button2.setText("查看报名队友");
								if(hasAA) {
									toShare();
									mController.openShare(OrderDetails.this, false);
								} else {
									Intent intent = new Intent(OrderDetails.this,
											RecruitPeoples.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("orderinfo", orderinfo);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} else {
								if (!TextUtils.isEmpty(response.getMessage())) {
									showError(response.getMessage());
								}
							}
						} else {
							AppMsgUtils
							.showAlert(OrderDetails.this, "请求失败！请稍后再试！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						AppMsgUtils
								.showAlert(OrderDetails.this, "请求失败！请稍后再试！");
					}
				}, paramMap, null);
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}

	/**
	 * Fills the share fields for the red-packet share; toShare must run afterwards to copy them
	 * into the controller.
	 */
	private void initShareContent() {
		shareUrl = PostHttpUrl.addRedEnvelope + "?orderId=" + orderinfo.orderID;
		shareTitle = "场上拼完脚法 场下来拼手气！";
		shareContent = "乐奇足球送你红包，订场地，买保险，做散客，队内AA都能用。";
		circleShareTitle = "场上拼完脚法 场下来拼手气！乐奇足球送你红包，订场地，做散客，队内AA都能用。";
	}

	/**
	 * Insurance share: the target URL includes orderId and userId, so orderinfo and a logged-in
	 * user are required.
	 */
	private void initBxShareContent() {
		shareUrl = bxShareUrl + "?orderId=" + orderinfo.orderID.trim() + "&userId=" + app.getUser_2().getUserId().trim();
		shareTitle = "领取意外险，踢球更安心。";
		shareContent = "份数有限，报名本次活动的球员请领取。";
		circleShareTitle = "领取意外险，踢球更安心，乐奇足球送你红包，订场地，做散客，队内AA都能用。";
	}

	/**
	 * Shows a share button only for a team-vs-team order (isHalf "1") whose status is neither 8
	 * nor 11 and whose cancelStatus is empty; otherwise the button keeps the state earlier steps
	 * gave it. The texts are built only when tapped, from orderinfo at that moment, and
	 * orderStatus must be non-null.
	 */
	private void battleShare() {
		if (orderinfo != null 
				&&!TextUtils.isEmpty(orderinfo.isHalf) 
				&& orderinfo.isHalf.equals("1") 
				&& !orderinfo.orderStatus.equals("11")
				&& !orderinfo.orderStatus.equals("8")
				&& TextUtils.isEmpty(orderinfo.cancelStatus)) {
			
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setImageResource(R.drawable.sharebtn);
			navRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String startTime = "";
					if(!TextUtils.isEmpty(orderinfo.startTime)){
						// Keeps the part of startTime before the first "-", so "19:00-21:00" gives
						// "19:00".
						startTime = orderinfo.startTime.split("-")[0];
					}
					shareTitle = getVenueType(orderinfo.venueCateory,orderinfo.isHalf) + ",约对手" + "\n" + orderinfo.venueName;
					// substring(5) drops the first five characters of raceDate, so a value shaped
					// like yyyy-MM-dd shows as MM-dd; raceDate must have at least five characters.
					shareContent = orderinfo.raceDate.substring(5, orderinfo.raceDate.length()) + 
							FangyuanConst.getWeekOfDate2(orderinfo.raceDate.trim()) + startTime + "\n" + "场地费￥" + orderinfo.venuePrice;
					circleShareTitle = orderinfo.raceDate.substring(5, orderinfo.raceDate.length()) + 
							FangyuanConst.getWeekOfDate2(orderinfo.raceDate.trim()) + startTime + " " + "场地费￥" + orderinfo.venuePrice +  
							"," + getVenueType(orderinfo.venueCateory,orderinfo.isHalf) + ",约对手" + orderinfo.venueName;
					
					shareUrl = PostHttpUrl.nav_battleInfo + "?orderId=" + orderinfo.orderID;
					// Each share uses its own image: share_img for the battle share, hongbao2 for
					// the red packet and bxshare for insurance.
					InputStream is = getResources().openRawResource(R.drawable.share_img);
					BitmapDrawable bmpDraw = new BitmapDrawable(is);
					Bitmap bmp = bmpDraw.getBitmap();
					shareImage =  new UMImage(OrderDetails.this, bmp);
					// 配置微信分享
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareImage(shareImage);
					weixinContent.setTargetUrl(shareUrl);
					weixinContent.setTitle(shareTitle);
					weixinContent.setShareContent(shareContent);
					mController.setShareMedia(weixinContent);
					// 配置QQ分享
					QQShareContent qqShareContent = new QQShareContent();
					// 设置title
					qqShareContent.setTitle(shareTitle);
					// 设置分享内容
					qqShareContent.setShareContent(shareContent);
					// 设置用户点击该分享时跳转到的目标地址
					qqShareContent.setTargetUrl(shareUrl);
					// 设置分享图片
					qqShareContent.setShareImage(shareImage);
					mController.setShareMedia(qqShareContent);

					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setTitle(circleShareTitle);
					circleMedia.setTargetUrl(shareUrl);
					circleMedia.setShareContent(circleShareTitle);
					circleMedia.setShareImage(shareImage);
					mController.setShareMedia(circleMedia);

					// 设置QQ空间分享内容
					QZoneShareContent qzone = new QZoneShareContent();

					qzone.setShareImage(shareImage);
					qzone.setTitle(shareTitle);
					qzone.setShareContent(circleShareTitle);
					qzone.setTargetUrl(shareUrl);
					mController.setShareMedia(qzone);

					// closeToast() is called only on the battle-share path.
					mController.getConfig().closeToast();
					
					mController.openShare(OrderDetails.this, false);
				}
			});
		} 
	}
	/**
	 * Copies the current shareUrl, shareTitle and shareContent into all four platform contents
	 * with the red-packet image; the WeChat circle content uses circleShareTitle as both title and
	 * text. It only configures the controller, and callers open the panel with openShare.
	 */
	private void toShare() {
		InputStream is = getResources().openRawResource(R.drawable.hongbao2);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();
		shareImage =  new UMImage(this, bmp);
		// 配置微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(shareImage);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareContent);
		mController.setShareMedia(weixinContent);
		// 配置QQ分享
		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享图片
		qqShareContent.setShareImage(shareImage);

		// 设置title
		qqShareContent.setTitle(shareTitle);
		// 设置分享内容
		qqShareContent.setShareContent(shareContent);
		// 设置用户点击该分享时跳转到的目标地址
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(shareImage);
		circleMedia.setTitle(circleShareTitle);
		circleMedia.setShareContent(circleShareTitle);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);
	}
	
	/**
	 * Same as toShare but with the insurance image, and here the circle content uses shareTitle
	 * and shareContent rather than circleShareTitle.
	 */
	private void toBxShare() {
		shareImage =  new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.bxshare));
		// 配置微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(shareImage);
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setTitle(shareTitle);
		mController.setShareMedia(weixinContent);
		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(shareImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享图片
		qqShareContent.setShareImage(shareImage);

		// 设置title
		qqShareContent.setTitle(shareTitle);
		// 设置分享内容
		qqShareContent.setShareContent(shareContent);
		// 设置用户点击该分享时跳转到的目标地址
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
		
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);
	}

	/**
	 * Requests one page of the user's order list, three per page, and on success loads the detail
	 * of its first order through getOrderList(String). The loading dialog shown here stays open on
	 * success; since forPay is still true the detail request does not open a second one, and its
	 * reply closes this one. Requires a user from app.getUser_2().
	 */
	public void getOrderList(int pageIndex) {
		showLoadingProgressDialog("正在加载...");
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", app.getUser_2().getUserId());
		postOrderParam.put("token", app.getUser_2().getToken());
		postOrderParam.put("pageNo", pageIndex + "");
		postOrderParam.put("pageSize", "3");
		postOrderParam.put("pageControl", "1");
		postOrderParam.put("apiVersion", "1.0.1");
		GsonRequest<OrderList> myRequest = new GsonRequest<OrderList>(
				PostHttpUrl.POST_ORDERLIST_URL, OrderList.class,
				new Response.Listener<OrderList>() {

					@Override
					public void onResponse(OrderList response) {
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							bxurl = response.bxUrl;
							// status must be a numeric string. A successful reply with an empty
							// list starts no detail request.
							if (Integer.parseInt(response.status) == 1) {
								if (response.orderList != null
										&& response.orderList.size() > 0) {
									orderId = response.orderList.get(0).orderID;
									position = 0;
									bxurl = response.bxUrl;
									getOrderList(orderId);
								}
							} else {
								inintError();
							}
						} else {
							inintError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						rootLayout.setVisibility(View.VISIBLE);
						dissmissLoadingProgressDialog();
						inintError();
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
	
	AAshareDialog aasharedialog;
	HongbaoDialog hbdialog;
	private UMSocialService mController;
	private UMImage shareImage;
	/**
	 * bxurl and bxRenshouUrl are refreshed from every detail reply; bxShareUrl, the base of the
	 * insurance page and share URLs, is taken from bxRenshouUrl.
	 */
	private String bxurl = "";
	private String bxRenshouUrl = "";
	private String bxShareUrl = "";
	/**
	 * The first entry of the last detail reply; the click handlers for insurance, the action
	 * buttons, contacts and the red packet dereference it, so they assume a detail has loaded.
	 */
	private OrderList.OrderInfo orderinfo;
	private String orderId = "";
	/**
	 * Share fields written by initShareContent, initBxShareContent or the battle-share listener
	 * and read by toShare, toBxShare and that listener's own media setup.
	 */
	private String shareUrl = "";
	private String shareTitle = "";
	private String circleShareTitle = "";
	private String shareContent = "";
	/**
	 * Set from the type "5" goods item: bxTotal is the bought count and receiveCount the unclaimed
	 * count.
	 */
	private int bxTotal = 0;
	private int receiveCount = 0;
}
