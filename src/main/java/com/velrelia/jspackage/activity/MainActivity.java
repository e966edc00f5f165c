/*
 * Runs the app's main screen: a bottom RadioGroup switches among four lazily created fragments
 * inside one container, and tapping the team or reserve tab while logged out opens a login screen
 * instead. onCreate must run initView before the first tab check so that the check reaches
 * onCheckedChanged. It then starts several fire-and-forget network requests, registers two
 * broadcast receivers that update tab badges or the orders page, and either shows a
 * server-supplied start picture or hands over to the guide screen, based on a saved version code.
 * The static showTabIndex is shared with the receivers and the mail callback, which skip the badge
 * while tab 3 is showing. The start-picture dialog keeps its show count and "don't show again"
 * choice in the "config" store, keyed by picture URL.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.MyDialog;
import com.velrelia.jspackage.entity.AppStartPic;
import com.velrelia.jspackage.entity.AppVersion;
import com.velrelia.jspackage.entity.PicUrl;
import com.velrelia.jspackage.entity.SystemMailLis;
import com.velrelia.jspackage.fragment.HomeFragment;
import com.velrelia.jspackage.fragment.OrdersFragment;
import com.velrelia.jspackage.fragment.TeamFragment;
import com.velrelia.jspackage.fragment.UserInfoFragment;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.ZBLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainBaseActivity implements
		RadioGroup.OnCheckedChangeListener, Animation.AnimationListener {
	private static final String TAG = "MainActivity";
	/**
	 * Set true whenever the badge icon is drawn on match_rb, either by a push broadcast or by a
	 * non-zero mail count.
	 */
	private boolean haveNew = false;
	/**
	 * True when the config store has no "haveNew2" entry; opening the reserve tab then saves "0"
	 * there, so this stays false on later launches.
	 */
	private boolean haveNew2 = false;
	private RadioGroup mTabRg;
	private RadioButton match_rb, resever_rb;
	private FragmentManager fragmentManager;
	private HomeFragment fragment1;
	private TeamFragment fragment4;
	private UserInfoFragment fragment3;
	private OrdersFragment fragment2;
	/**
	 * Index of the tab last chosen in onCheckedChanged (0 home, 1 team, 2 orders, 3 user info).
	 * Because it is static, it survives recreation of the activity within the same process.
	 */
	public static int showTabIndex = 0;
	private LinearLayout rootLayout;
	/**
	 * Draws the badge icon on match_rb for a push message, but not while the activity is finishing
	 * or while tab 3, the tab match_rb opens, is on screen.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到" + intent.getAction() + "广播");
			if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent
					.getAction()) && !isFinishing() && showTabIndex != 3) {
				haveNew = true;
				match_rb.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources()
								.getDrawable(R.drawable.bx_icon_selector),
						null, null);
			}
		}
	};
	/**
	 * Posting to a new Handler runs the tab switch as a later message on the receiving thread's
	 * looper rather than inside onReceive itself.
	 */
	private BroadcastReceiver myReceiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if ("com.velrelia.jspackage.ORDER_INDEX".equals(intent
							.getAction())) {
						// -1 means the extra is missing; the index is applied only when fragment2
						// exists, which holds only after the reserve tab has been opened once.
						int index = intent.getIntExtra("index", -1);
						if (index != -1) {
							// Checking the reserve tab goes through onCheckedChanged. For a
							// logged-in user that assigns fragment2 before the null check below;
							// for a logged-out user it opens login instead. If the tab is already
							// checked, RadioGroup fires no callback.
							mTabRg.check(R.id.resever_rb);
							if (fragment2 != null) {
								fragment2.setCurrItem(index);
							}
						}
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// tintManager comes from the base class; a fully transparent colour lets the layout show
		// through the status bar.
		tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		fragmentManager = getSupportFragmentManager();
		// Fragments that the FragmentManager restored after recreation are found again by their
		// tags, so setTabSelection shows them instead of adding a second copy under the same tag.
		fragment1 = (HomeFragment) fragmentManager.findFragmentByTag("fragment1");
		fragment2 = (OrdersFragment) fragmentManager.findFragmentByTag("fragment2");
		fragment3 = (UserInfoFragment) fragmentManager.findFragmentByTag("fragment3");
		fragment4 = (TeamFragment) fragmentManager.findFragmentByTag("fragment4");
		initView();
		// Selects the home tab through onCheckedChanged, which creates fragment1. Later tab
		// changes call fragment1.removeMessage or resumeMessage and rely on it being non-null.
		mTabRg.check(R.id.venue_rb);
		// Share panel limited to four platforms in a fixed order; it is used only by the start
		// dialog's red-envelope button.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		ChannelUtils.addChannel(this);
		initemailnum();
		initJpush();
		initUmeng();
		BroadCastUtils.registerMyReceiver(this,
				"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION", myReceiver);
		BroadCastUtils.registerMyReceiver(this, "com.velrelia.jspackage.ORDER_INDEX",
				myReceiver2);
		loadPayChannelTips();
		loadPics();
		addUserPosition();
		try {
			String isload = ConfigFileUtils.getConfigInfo(this, "config",
					"versionCode");
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					"com.lorvorix", PackageManager.GET_CONFIGURATIONS);
			String versionCode = String.valueOf(pinfo.versionCode);
			// The start picture is requested only when the saved versionCode equals the installed
			// one and no pay, reserve or guide flow started this activity; a first launch after
			// install or upgrade runs the guide instead, which opens this activity again.
			if (!TextUtils.isEmpty(isload) &&isload.equals(versionCode) &&!Constant.ispay && !Constant.isResver && !getIntent().getBooleanExtra("forguide", false)) {
				initPicData();
			} else if (!versionCode.equals(isload)) {
				// 引导页定位, 取城市列表 only when no city is set
				app.setCurrCity(null);
				startActivity(new Intent(this, GuideTwoActivity.class));
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// This local shadows the field of the same name; an empty value means the reserve tab's
		// "new" marker has never been cleared.
		String haveNew2 = ConfigFileUtils
				.getConfigInfo(this, "config", "haveNew2");
		if (TextUtils.isEmpty(haveNew2)) {
			this.haveNew2 = true;
			resever_rb.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources()
							.getDrawable(R.drawable.resever_icon_selector),
					null, null);
		}
		// When the stored content is empty, a random identifier is written once: the low 64 bits
		// of a random UUID in decimal with any minus sign removed, so -123 becomes "123".
		String content = Unitl.readFile();
		if(TextUtils.isEmpty(content)){
			UUID u = UUID.randomUUID();
			Unitl.writeStr(String.valueOf(u.getLeastSignificantBits()).replaceAll("-", ""));
		}
	}
	/**
	 * 加载app后台网络图片缓存加快显示
	 */
	private void loadPics(){
		String str = Unitl.readPicFile();
		if(!TextUtils.isEmpty(str)){
			Gson gson = new Gson();
			PicUrl picurl = gson.fromJson(str, PicUrl.class);
			if(picurl!=null){
				List<String> urls = picurl.getUrls();
				for (String url : urls) {
					imageLoader.loadImage(url, options,
							new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
		}
	}
	/**
	 * Sends a GET request built from an empty parameter map. The JSON reply fills the tip text for
	 * four pay channels (keys "1" to "4") and the service phone on the application object. Network
	 * errors are ignored.
	 */
	private void loadPayChannelTips() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String url = HttpUtil.getRequestData(paramMap, "utf-8",
				PostHttpUrl.PAY_TIPS_URL);
		ZBLog.e(TAG, "loadPayChannelTips url = " + url);
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ZBLog.e(TAG, "response = " + response);
						if (!TextUtils.isEmpty(response)) {
							try {
								// getString throws on a missing key, and the assignments run in
								// order, so keys read before the missing one keep their new values
								// and the rest keep their old ones.
								JSONObject json = new JSONObject(response);
								Constant.TipsStr.ALIPAY = json.getString("1");
								Constant.TipsStr.UNIONPAY = json.getString("2");
								Constant.TipsStr.WECHATPAY = json.getString("3");
								Constant.TipsStr.APAY = json.getString("4");
								app.setLqPhone(json.getString("notice_kfPhone"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		app.getRequestQueue().add(mStringRequest);
	}

	/**
	 * Reports the user's city and coordinates, only when a user id is present; the reply and any
	 * error are ignored.
	 */
	private void addUserPosition() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if (app != null
				&& !TextUtils.isEmpty(app.getUser_2().getUserId())) {
			paramMap.put("userId", app.getUser_2()
					.getUserId());
			if (!TextUtils.isEmpty(app.getCurrCity())) {
				paramMap.put("city", app.getCurrCity());
			}
			// Concatenating with "" never gives an empty string, so this check and the next one
			// always pass and latitude and longitude are always sent.
			if (!TextUtils.isEmpty("" + app.getMyLatityde())) {
				paramMap.put("latitude", "" + app.getMyLatityde());
			}
			if (!TextUtils.isEmpty("" + app.getMyLongitude())) {
				paramMap.put("longitude", "" + app.getMyLongitude());
			}
			String url = HttpUtil.getRequestData(paramMap, "utf-8",
					PostHttpUrl.add_user_position);
			StringRequest mStringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			app.getRequestQueue().add(mStringRequest);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 0 restores the plain user-tab icon and 1 shows the badge icon; any other value changes
	 * nothing.
	 */
	public void setRedPoint(int index) {
		if (index == 0) {
			match_rb.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.user_icon_selector), null, null);
		} else if (index == 1) {
			match_rb.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.bx_icon_selector), null, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks for updates on any network type. Only when the update dialog reports status 6 does it
	 * ask the server whether the update is mandatory.
	 */
	private void initUmeng() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				case 6:
					getAppUpdate();
					break;
				}
				
			}
		});
	}

	private void initJpush() {
		JPushInterface.init(this);
		// Builder id 1, with a custom status bar icon, and notifications that clear themselves
		// when tapped.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.ic_notifyicon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * Needs a non-null user. It POSTs the user id and token and shows the badge when mailNum,
	 * after trimming, is non-empty and not "0" and tab 3 is not showing: " 0 " shows no badge,
	 * while "3" does.
	 */
	private void initemailnum() {
		if (app != null && app.getUser_2() != null) {
			HashMap<String, String> mailParam = new HashMap<String, String>();
			mailParam.put("userId", app.getUser_2()
					.getUserId());
			mailParam.put("token", app.getUser_2().getToken());
			GsonRequest<SystemMailLis> mailRequest = new GsonRequest<SystemMailLis>(
					PostHttpUrl.POST_MAILNUM_URL, SystemMailLis.class,
					new Response.Listener<SystemMailLis>() {
						@Override
						public void onResponse(SystemMailLis mail) {
							if (mail != null && !TextUtils.isEmpty(mail.mailNum)
									&& !mail.mailNum.trim().equals("0") && showTabIndex!=3) {
								haveNew = true;
								match_rb.setCompoundDrawablesWithIntrinsicBounds(null,
										getResources().getDrawable(
												R.drawable.bx_icon_selector), null, null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, mailParam, null);
			mailRequest.setRetryPolicy(new DefaultRetryPolicy(
					Constant.TIMEOUT, Constant.maxNumRetries,
					Constant.backoffMultiplier));
			app.getRequestQueue().add(mailRequest);
		}
	}

	/**
	 * The city label drops the last character of the stored name, so "深圳市" is shown as "深圳". A
	 * city chosen in SelectCityActivity comes back through onActivityResult under
	 * SELECT_CITY_REQUEST_CODE.
	 */
	private void initActionbar() {
		citylayout.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(app.getCurrCity())){
		cityName.setText(app.getCurrCity().substring(0,
				app.getCurrCity().length() - 1));
		}
		navLeftBtn.setVisibility(View.GONE);
		citylayout.setOnClickListener(new NoDoubleClickListener(
				new NoDoubleClickListener.ClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								SelectCityActivity.class);
						startActivityForResult(intent, Constant.SELECT_CITY_REQUEST_CODE);
					}
				}));
		navRightBtn.setVisibility(View.GONE);
		// The right button is hidden, but its listener opens login (flagged "forhome") for a
		// logged-out user and the mail screen otherwise, both with request code 101.
		navRightBtn.setOnClickListener(new NoDoubleClickListener(
				new NoDoubleClickListener.ClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						Intent intent;
						if (TextUtils.isEmpty(app
								.getUser_2().getUserId())) {
							intent = new Intent(MainActivity.this,
									UserLoginActivity.class);
							intent.putExtra("forhome", true);
						} else {
							intent = new Intent(MainActivity.this,
									EmailInfoActivity.class);
						}
						startActivityForResult(intent, 101);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_left);
					}
				}));
	}
	
	/**
	 * When the server answers state "1" and mustUpdate "1", the activity finishes, drops the push
	 * receiver and ends the process. Any other answer, and any error, leaves the app running.
	 */
	private void getAppUpdate() {
		GsonRequest<AppVersion> gsonRequst = new GsonRequest<AppVersion>(
				PostHttpUrl.POST_APPUPDATE_URL, AppVersion.class,
				new Response.Listener<AppVersion>() {
					@Override
					public void onResponse(AppVersion response) {
						if (response!=null&&response!=null) {
							if (response.state.equals("1") && response.mustUpdate.equals("1")) {
								finish();
								unregisterReceiver(myReceiver);
								System.exit(0);
							} 
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * Maps showTabIndex 0 to 2 onto a radio button; 3 and other values leave the selection
	 * unchanged.
	 */
	private void initHost() {
		switch (showTabIndex) {
		case 0:
			mTabRg.check(R.id.venue_rb);
			break;
		case 1:
			mTabRg.check(R.id.resever_rb);
			break;
		case 2:
			mTabRg.check(R.id.match_rb);
			break;
		default:
			break;
		}
	}

	private void initView() {
		mTabRg = (RadioGroup) findViewById(R.id.main_tab);
		// The listener is registered here, before onCreate's first check, so that check reaches
		// onCheckedChanged.
		mTabRg.setOnCheckedChangeListener(this);
		match_rb = (RadioButton) findViewById(R.id.match_rb);
		resever_rb = (RadioButton) findViewById(R.id.resever_rb);
	}

	/**
	 * City used for the start-picture request; initPicData sets it, and the image callback passes
	 * it on to initStartDialog.
	 */
	String currCity = "";

	private void initPicData() {
		currCity = app.getCurrCity();
		// With no current city, "深圳市" is used, so the cityName sent below is never empty.
		if (TextUtils.isEmpty(currCity)) {
			currCity = "深圳市";
		}
		HashMap<String, String> postparam = new HashMap<String, String>();
		if (TextUtils.isEmpty(currCity)) {
			postparam.put("cityName", "深圳市");
		} else {
			postparam.put("cityName", currCity);
		}
		// Logged-in users also send their id and token; anonymous users send only the city.
		if (app.getUser_2()!=null && !TextUtils.isEmpty(app.getUser_2().getUserId())) {
			postparam.put("userId", app.getUser_2().getUserId());
			postparam.put("token", app.getUser_2().getToken());
		}
		GsonRequest<AppStartPic> CouPonRequest = new GsonRequest<AppStartPic>(
				PostHttpUrl.POST_GETAPPSTARTPIC_URL, AppStartPic.class,
				new Response.Listener<AppStartPic>() {
					@Override
					public void onResponse(final AppStartPic response) {
						if (response != null) {
							loadPic(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);
	}

	/**
	 * The picture is fetched only when its URL is non-empty, the user has not ticked "don't show
	 * again" for it, and either it differs from the last shown URL or it has been shown fewer
	 * times than the server's limit. Example: URL A shown 2 times with a limit of 3 is shown,
	 * because 2 < 3. After that the count is 3, and A is skipped while the server still sends A
	 * with a limit of 3.
	 */
	private void loadPic(final AppStartPic response) {
		int num = 0;
		String picUrl = ConfigFileUtils
				.getConfigInfo(this, "config", "picUrl");
		String showNum = ConfigFileUtils.getConfigInfo(this, "config",
				"showNum" + picUrl);
		String check = ConfigFileUtils.getConfigInfo(this, "config",
				response.getPicUrl());
		if (!TextUtils.isEmpty(showNum)) {
			num = Integer.valueOf(showNum);
		}
		if (!TextUtils.isEmpty(response.getPicUrl())) {
			if ((TextUtils.isEmpty(check) || check.equals("noChecked"))
					&& (!picUrl.equals(response.getPicUrl()) || num < response
							.getShowNum())) {
				// The dialog opens only after the image has finished loading; a failed load shows
				// nothing.
				imageLoader.loadImage(response.getPicUrl(), options,
						new SimpleImageLoadingListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								initStartDialog(response, currCity, loadedImage);
							}
						});
			}
		}
	}
	/**
	 * Builds and shows the start dialog, then saves the show count and the last shown URL. The
	 * count is read from the entry of the previously shown URL and written, plus one, under the
	 * current URL: with A already shown twice, showing A again saves "3" under "showNum" plus A.
	 */
	private void initStartDialog(final AppStartPic response, String currCity, Bitmap loadedImage) {
		int num = 0;
		String picUrl = ConfigFileUtils
				.getConfigInfo(this, "config", "picUrl");
		String showNum = ConfigFileUtils.getConfigInfo(this, "config",
				"showNum" + picUrl);
		if (!TextUtils.isEmpty(showNum)) {
			num = Integer.valueOf(showNum);
		}

		final Dialog dialog = new MyDialog(this, R.style.dialog);
		TextView content = (TextView) dialog.findViewById(R.id.content);
		TextView share_btn = (TextView) dialog.findViewById(R.id.share_btn);

		// The share button appears only when a red-envelope value is present. That value becomes
		// the orderId in the shared link.
		if (!TextUtils.isEmpty(response.getRedEnvelope())) {
			share_btn.setVisibility(View.VISIBLE);
			share_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing first triggers the dismiss listener, which saves the checkbox
					// state before sharing starts.
					dialog.dismiss();
					initShareContent(response.getRedEnvelope());
					// initShareContent must run before toShare, because toShare reads the share
					// URL and texts that it sets.
					toShare();
					mController.openShare(MainActivity.this, false);
				}
			});
		}

		ImageView img_start = (ImageView) dialog.findViewById(R.id.img);
		final CheckBox box = (CheckBox) dialog.findViewById(R.id.checkbox);
		img_start.setBackgroundDrawable(new BitmapDrawable(loadedImage));
		if (!TextUtils.isEmpty(response.getContent())) {
			content.setText(response.getContent());
		}
		img_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!TextUtils.isEmpty(response.getRedirectUrl())) {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					if (MainActivity.this.app != null) {
						// A logged-in user gets the id and token appended as a query string to the
						// redirect URL; otherwise the URL is passed on unchanged.
						if (!TextUtils.isEmpty(app.getUser_2()
								.getUserId())) {
							intent.putExtra("url", response.getRedirectUrl()
									+ "?userId="
									+ app.getUser_2()
											.getUserId() + "&token="
									+ app.getUser_2().getToken());
						} else {
							intent.putExtra("url", response.getRedirectUrl());
						}
					} else {
						intent.putExtra("url", response.getRedirectUrl());
					}
					intent.putExtra("shareBitmapUrl", response.getPicUrl());
					intent.putExtra("picName", response.getPicName());
					startActivityForResult(intent, 98);
				}
			}
		});
		ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Runs on every dismissal, whether by the close icon, the image or the share button.
		// "isChecked" makes loadPic skip this URL from then on.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (box.isChecked()) {
					ConfigFileUtils.save(MainActivity.this, "config",
							response.getPicUrl(), "isChecked");
				} else {
					ConfigFileUtils.save(MainActivity.this, "config",
							response.getPicUrl(), "noChecked");
				}
			}
		});
		dialog.show();
		// The count is stored as soon as the dialog is shown, not when the user closes it.
		num = num + 1;
		ConfigFileUtils.save(this, "config",
				"showNum" + response.getPicUrl(), String.valueOf(num));
		ConfigFileUtils.save(this, "config", "picUrl", response.getPicUrl());
	}

	/**
	 * Fills the share link, keyed by orderId, and the texts. The WeChat circle target gets one
	 * combined line, because toShare uses it as both title and body.
	 */
	private void initShareContent(String orderId) {
		shareUrl = PostHttpUrl.addRedEnvelope + "?orderId=" + orderId;
		shareTitle = "场上拼完脚法 场下来拼手气！";
		shareContent = "乐奇足球送你红包，订场地，买保险，做散客，队内AA都能用。";
		circleShareTitle = "场上拼完脚法 场下来拼手气！" + "乐奇足球送你红包，订场地，做散客，队内AA都能用。";
	}

	/**
	 * Decodes the hongbao2 drawable into a bitmap and registers the same image and link for
	 * WeChat, WeChat circle, QQ and QZone before the share panel opens.
	 */
	private void toShare() {
		InputStream is = getResources().openRawResource(
				R.drawable.hongbao2);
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

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZBLog.e(TAG, "requestCode = " + requestCode + "resultCode = "
				+ resultCode);
		switch (requestCode) {
		
		case Constant.SELECT_CITY_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				cityName.setText(app.getCurrCity().substring(0,
						app.getCurrCity().length() - 1));
			}
			break;
		case 101:
				break;
		// Request 25 is the login opened from a locked tab. If the user is now logged in, the
		// remembered tab is checked again and passes the login test this time; clickId is reset
		// either way.
		case 25:
			if (!TextUtils.isEmpty(app.getUser_2().getUserId())) {
				if (clickId!=-1) {
					mTabRg.check(clickId);
				}
			}
			clickId = -1;
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		// Back presses go to exit() instead of the superclass handling.
		case KeyEvent.KEYCODE_BACK:
			exit();
			b = false;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private long exitTime = 0;

	public void exit() {
		// Two back presses within 2000 ms quit. Example: a first press at 10000 ms (exitTime 0)
		// shows the toast and stores 10000; a second press at 11500 ms is 1500 ms later, so the
		// app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			app.leqiExit();
			System.exit(0);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.venue_rb:
			setTabSelection(0);
			fragment1.resumeMessage();
			showTabIndex = 0;
			break;
		case R.id.team_rb:
			if (!TextUtils.isEmpty(app.getUser_2().getUserId())) {
				setTabSelection(1);
				showTabIndex = 1;
				fragment1.removeMessage();
				break;
			} else {
				clickId = R.id.team_rb;
				mTabRg.check(R.id.venue_rb);
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivityForResult(intent, 25);
			}
			break;
		case R.id.resever_rb:
			if (!TextUtils.isEmpty(app.getUser_2().getUserId())) {
				setTabSelection(2);
				showTabIndex = 2;
				// Saving "0" clears the reserve tab's "new" marker for later launches and restores
				// its plain icon.
				if (haveNew2) {
					ConfigFileUtils.save(this, "config", "haveNew2", "0");
					resever_rb.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(R.drawable.resever_icon_selector), null,
							null);
				}
				fragment1.removeMessage();
				break;
			} else {
				clickId = R.id.resever_rb;
				mTabRg.check(R.id.venue_rb);
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivityForResult(intent, 25);
			}
			break;
		case R.id.match_rb:
			setTabSelection(3);
			showTabIndex = 3;
			fragment1.removeMessage();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (fragment1 == null) {
				fragment1 = new HomeFragment();
				transaction.add(R.id.framelayout, fragment1, "fragment1");
			} else {
				transaction.show(fragment1);
			}
			break;
		case 1:
			if (fragment4 == null) {
				fragment4 = new TeamFragment();
				transaction.add(R.id.framelayout, fragment4, "fragment4");
			} else {
				transaction.show(fragment4);
			}
			break;
		case 2:
			if (fragment2 == null) {
				fragment2 = new OrdersFragment();
				transaction.add(R.id.framelayout, fragment2, "fragment2");
			} else {
				transaction.show(fragment2);
			}
			break;
		case 3:
			if (fragment3 == null) {
				fragment3 = new UserInfoFragment();
				transaction.add(R.id.framelayout, fragment3, "fragment3");
			} else {
				transaction.show(fragment3);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void clearSelection() {
	}

	/**
	 * Each fragment is created only when its tab is first opened, so any of them may still be null
	 * here.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragment1 != null) {
			transaction.hide(fragment1);
		}
		if (fragment2 != null) {
			transaction.hide(fragment2);
		}
		if (fragment3 != null) {
			transaction.hide(fragment3);
		}
		if (fragment4 != null) {
			transaction.hide(fragment4);
		}
	}

	/**
	 * Share fields filled by initShareContent and toShare just before the share panel opens.
	 */
	private String shareUrl = "";
	private String shareTitle = "";
	private String circleShareTitle = "";
	private String shareContent = "";
	/**
	 * Tab id waiting for a successful login, or -1 when there is none.
	 */
	int clickId = -1;
	private UMSocialService mController;
	private UMImage shareImage;

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
