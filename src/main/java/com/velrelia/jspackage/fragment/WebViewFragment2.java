/*
 * Shows an insurance content page for the current user in a WebView and connects that page to
 * native screens. Page script calls the methods on this object under the JavaScript name
 * registered in initView. Those calls open login, payment, coupon, date, map and detail screens,
 * set up social sharing, or read and write session strings kept on the application object. Results
 * from onActivityResult, and the end of every page load, go back to the page as javascript: URLs
 * that call lorvorixAppObjCallback with a callback name and a string. Callback names wait in
 * fields between a request and its result, and the two Handlers move work onto the main thread.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaiduMapActivity;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.CouponActivity;
import com.velrelia.jspackage.activity.DateSelectActivity;
import com.velrelia.jspackage.activity.DateSettingSelectActivity;
import com.velrelia.jspackage.activity.SDKPayActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.ProgressWebView;
import com.velrelia.jspackage.entity.BatchServiceOrderPay;
import com.velrelia.jspackage.entity.CouponInfo;
import com.velrelia.jspackage.entity.Insurance;
import com.velrelia.jspackage.entity.SetShare;
import com.velrelia.jspackage.entity.Trys;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment2 extends MainBaseFragment implements
		View.OnClickListener {

	/**
	 * Set in initView. Every posted loadUrl and the reload in onResume expect initView to have run
	 * first.
	 */
	private ProgressWebView mWebView;
	/**
	 * Inflated once and kept across onCreateView calls, so the WebView and its loaded page survive
	 * when the fragment's view is rebuilt.
	 */
	private View rootview;
	/**
	 * Page address. It is built as insureContentList plus "?userId=" and the id, and onResume may
	 * extend it with app parameters.
	 */
	String url;

	// 分享
	private UMSocialService mController;

	/**
	 * Built in initShareContent from shareBitmap, or from the bundled drawable while shareBitmap
	 * is still null.
	 */
	private UMImage shareImage;
	/**
	 * Filled later by the image loader callback in initShareBitmap, so it can still be null or out
	 * of date when a share opens.
	 */
	private Bitmap shareBitmap;
	// 分享参数
	// 分享的url
	private String shareUrl = "";
	// 分享的内容标题
	private String shareTitle = "";
	// 分享内容正文
	private String shareContent = "";
	// 分享的图片Url
	private String shareBitmapUrl = "";
	CustomDialog customDialog;
	/**
	 * Parsed from page JSON in shareConfig. share() does nothing while it is null, and
	 * initShareContent reads it without a null check.
	 */
	SetShare shareBean;
	// 分享的标签
	String shareTags;

	String sessionValue;

	private final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * Maps the tag strings a page sends in shareConfig to share platforms. A tag not in the map
	 * looks up as null.
	 */
	private HashMap<String, SHARE_MEDIA> shareMap = new HashMap<String, SHARE_MEDIA>();

	/**
	 * True only when onCreateView had to inflate a new root view. When it is false,
	 * onActivityCreated skips setup, so a reattached fragment does not reload.
	 */
	private boolean needLoading = false;
	/**
	 * onResume reloads from app parameters only while this is false.
	 */
	public boolean isFinished = false;

	String needShareButton;
	String needBackButton;
	private String ispay;

	String callbackStr;

	/**
	 * No message codes are handled here. It serves as a main-thread queue for post(), since
	 * interface calls from page script run on a WebView background thread and dialogs and loadUrl
	 * need the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	/**
	 * Holds the page's file-upload callback from openFileChooser until onActivityResult delivers a
	 * result. It is then cleared so the callback gets exactly one answer.
	 */
	private ValueCallback mUploadMessage;

	private final static int FILECHOOSER_RESULTCODE = 1;

	/**
	 * error and success are set by getSelectPosition. jsCallBack is set by appChooseCoupon, and
	 * onActivityResult picks between success and jsCallBack by request code.
	 */
	String error;
	String success;
	private String jsCallBack;

	/**
	 * Message 5 loads the share image on the main thread. initShare sends it after copying the
	 * image URL from shareBean.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:
				// 加载分享的图片
				initShareBitmap();

			}
		}

	};

	/**
	 * The first call inflates the layout and asks for setup. Later calls return the same view and
	 * skip setup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.showwebview2, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}

		// A view can have only one parent. Detaching the kept view from its old container stops
		// the framework from failing when it attaches the view again.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needLoading) {
			// Kept so onResume can notice that a different user is now logged in.
			userId = app.getUser_2().getUserId();
			url = PostHttpUrl.insureContentList + "?userId="
					+ app.getUser_2().getUserId();

			// At first all four platforms are offered in a fixed order. shareConfig can later
			// narrow this list to what the page asks for.
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
			ChannelUtils.addChannel(getActivity());
			initShareMap();

			// Both button flags are only passed on to detail screens opened by
			// toView("INSURANCEORDERLIST").
			needShareButton = getActivity().getIntent().getStringExtra(
					"needShareButton");

			needBackButton = getActivity().getIntent().getStringExtra(
					"needBackButton");

			ispay = getActivity().getIntent().getStringExtra("ispay");

			initActionBar();
			initView();

			initShareBitmap();

		}

	}

	private String userId;

	/**
	 * Two separate checks. The first reloads after another screen left parameters through toBack,
	 * and the second rebuilds the page when the logged-in user changed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Example: url "...?userId=12" and parameters "a=1" give "...?userId=12&a=1". The value
		// "abcd" means reload without appending anything. Appended text stays in url, so a later
		// pass adds after it.
		if (!isFinished && !TextUtils.isEmpty(app.getParameters())) {
			if (!app.getParameters().equals("abcd")) {
				if (url.contains("?")) {
					url = url + "&" + app.getParameters();
				} else {
					url = url + "?" + app.getParameters();
				}
			}
			// Cleared before loading so the next resume does not reload again for the same
			// parameters.
			app.setParameters("");
			this.showLoadingProgressDialog("正在加载...");
			mWebView.loadUrl(url);
		}

		// Runs only when both the remembered id and the current id are non-empty and differ.
		// initView then rebuilds url with the new id and reloads.
		if (!TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(app.getUser_2().getUserId())
				&& !userId.equals(app.getUser_2().getUserId())) {
			userId = app.getUser_2().getUserId();
			initView();
		}

	}

	// 初始化分享标签
	private void initShareMap() {
		shareMap.put("wechat", SHARE_MEDIA.WEIXIN);
		shareMap.put("wfriend", SHARE_MEDIA.WEIXIN_CIRCLE);
		shareMap.put("qq", SHARE_MEDIA.QQ);
		shareMap.put("qzone", SHARE_MEDIA.QZONE);
	}

	// 初始化分享的内容
	private void initShare() {

		// Copies the page-supplied fields and queues the image load. The bitmap arrives later, so
		// a share opened right after uses the fallback drawable.
		if (shareBean != null) {
			shareTitle = shareBean.getTitle();
			shareContent = shareBean.getDes();
			shareUrl = shareBean.getLink();
			shareBitmapUrl = shareBean.getImgUrl();

			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {

	}

	// 初始化分享的图片信息
	private void initShareBitmap() {

		// With an empty URL, nothing loads and any earlier shareBitmap stays. Otherwise the load
		// is asynchronous and shareBitmap is replaced only when it completes.
		if (!TextUtils.isEmpty(shareBitmapUrl)) {
			imageLoader.loadImage(shareBitmapUrl, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							shareBitmap = loadedImage;
						}

					});
		}

	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initView() {

		// Rebuilt on every call so a change of user id reaches the page.
		url = PostHttpUrl.insureContentList + "?userId="
				+ app.getUser_2().getUserId();

		// If the package lookup fails, version stays "" and the agent suffix is just the prefix.
		String version = "";
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getActivity().getPackageName(), 0);
			version = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Appended after the default agent with a space, so the server can recognise app traffic
		// while the normal agent text stays in front.
		String userAgent = "LorvorixFootball_" + version;

		mWebView = (ProgressWebView) rootview.findViewById(R.id.wv1);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// Page loads always come from the network. DOM storage, the database and the app cache
		// below still keep script data under the app's files directory.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
				+ userAgent);

		// 定义缓存方式
		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.setWebViewClient(new webViewClient());
		// WebView calls these openFileChooser overloads by signature for an upload field. Each one
		// stores the callback and opens a chooser under FILECHOOSER_RESULTCODE. The two-argument
		// form accepts any type, and the other two only images.
		mWebView.setWebChromeClient(new WebChromeClient() {

			// 网页选择文件
			@JavascriptInterface
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// The request goes through the activity, so the result reaches the host activity
				// first. This fragment's onActivityResult sees it only if the activity passes it
				// on.
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			@JavascriptInterface
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			@JavascriptInterface
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
				}

			}

		});

		// The same name is sent to the page in the lorvorixAppReady call at the end of each load,
		// so page script knows which object to call.
		mWebView.addJavascriptInterface(this, "lorvorixAppObjectClass");

		// The progress dialog opened here is dismissed in onPageFinished.
		if (!TextUtils.isEmpty(url)) {
			this.showLoadingProgressDialog("正在加载...");
			mWebView.loadUrl(url);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	// 初始化分享需要的内容
	private void initShareContent(String title) {

		// The bundled drawable is used while the remote image is not loaded yet or failed to load.
		if (shareBitmap == null) {
			shareImage = new UMImage(getActivity(),
					BitmapFactory.decodeResource(getResources(),
							R.drawable.bxshare));
		} else {
			shareImage = new UMImage(getActivity(), shareBitmap);
		}

		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(shareImage);
		weixinContent.setShareContent(shareBean.getDes());
		weixinContent.setTargetUrl(shareBean.getLink());
		weixinContent.setTitle(shareBean.getTitle());
		mController.setShareMedia(weixinContent);

		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareBean.getDes());
		circleMedia.setTitle(shareBean.getTitle());
		circleMedia.setShareImage(shareImage);
		circleMedia.setTargetUrl(shareBean.getLink());
		mController.setShareMedia(circleMedia);

		// qq

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(shareImage);
		qqShareContent.setTitle(shareBean.getTitle());
		qqShareContent.setShareContent(shareBean.getDes());
		qqShareContent.setTargetUrl(shareBean.getLink());

		mController.setShareMedia(qqShareContent);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareBean.getTitle());
		qzone.setShareContent(shareBean.getDes());
		qzone.setTargetUrl(shareBean.getLink());
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);

		mController.openShare(getActivity(), false);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	// 获取用户信息的json字符串，未登录时各字段为""
	public String getUserStr() {

		User user = new User();
		String userJsonString = "";
		Gson gson = new Gson();
		// A null user object or an empty id both count as logged out.
		if ((app.getUser_2() != null)
				&& !TextUtils.isEmpty(app.getUser_2().getUserId())) {
			userJsonString = app.getUserJsonString();
		} else {
			user.setUserId("");
			user.setBalance("");
			user.setMessage("");
			user.setPhone("");
			user.setStatus("");
			user.setToken("");
			user.setUserName("");
			user.setUserPic("");

			userJsonString = gson.toJson(user);

		}

		return userJsonString;
	}

	@JavascriptInterface
	public void back() {
		getActivity().finish();

	}

	// 拨打电话的
	@JavascriptInterface
	public void appCallPhone(final String phoneNumber) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				customDialog = new CustomDialog(getActivity(), "电话",
						phoneNumber.trim(), "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {

							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(getActivity(), phoneNumber.trim());
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
		});
	}

	// 开启导航的
	@JavascriptInterface
	public void openNavigationMap(String lat, String lon) {

		Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
		intent.putExtra("longitude", lon);
		intent.putExtra("latitude", lat);
		intent.putExtra("name", "目的地");
		intent.putExtra("address", "目的地");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_from_left);
	}

	// 加载的下一页
	@JavascriptInterface
	public void loadNextPage(String url, String needShareButton,
			String needBackButton, String forbidBackGesture) {

		Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_from_left);
	}

	@JavascriptInterface
	public void loadNextPage(String url, String needShareButton,
			String needBackButton) {

		Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_from_left);

	}

	@JavascriptInterface
	public void shareConfig(String share, String setShareStr) {

		shareTags = share;
		Gson gson = new Gson();

		if (!TextUtils.isEmpty(setShareStr)) {
			// 有分享的按钮
			String[] strs2 = gson.fromJson(shareTags, String[].class);
			if (strs2 != null && strs2.length > 0) {
				if (strs2.length == 1) {
					// 最少1个
					mController.getConfig().setPlatforms(
							shareMap.get(strs2[0]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]));
					ChannelUtils.addChannel(getActivity());

				} else if (strs2.length == 2) {
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]),
							shareMap.get(strs2[1]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]));
					ChannelUtils.addChannel(getActivity());

				} else if (strs2.length == 3) {
					// 三个
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]),
							shareMap.get(strs2[1]), shareMap.get(strs2[2]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]),
							shareMap.get(strs2[2]));
					ChannelUtils.addChannel(getActivity());

				} else if (strs2.length == 4) {
					// 四个
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]),
							shareMap.get(strs2[1]), shareMap.get(strs2[2]),
							shareMap.get(strs2[3]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]),
							shareMap.get(strs2[2]), shareMap.get(strs2[3]));
					ChannelUtils.addChannel(getActivity());

				} else if (strs2.length == 5) {
					// 五个
				} else {
					// 无限制
				}

			}

			// Replaces any earlier share data, and initShare then starts loading its image.
			shareBean = gson.fromJson(setShareStr, SetShare.class);

			initShare();
		}
	}

	@JavascriptInterface
	public void appLogin(String fun) {
		UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
		JPushInterface.setAliasAndTags(getActivity().getApplicationContext(),
				null, null, null);

		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		intent.putExtra("isBx", 1);
		// Request code 4 is matched in onActivityResult, which pushes the new user info to the
		// page and reloads it.
		startActivityForResult(intent, 4);

	}

	@JavascriptInterface
	public void appLogin() {

		UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
		JPushInterface.setAliasAndTags(getActivity().getApplicationContext(),
				null, null, null);
		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		intent.putExtra("isBx", 1);
		startActivityForResult(intent, 4);

	}
   //分享
	@JavascriptInterface
	public void share() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (shareBean == null) {
					return;
				}
				initShare();
				initShareContent("保险详情");
			}
		});
	}

	/**
	 * Stored in a map on the application object, so the values can be read by pages in other
	 * screens that use the same map.
	 */
	@JavascriptInterface
	public void setSession(String name, String value) {
		app.sessionMap.put(name, value);
	}

	/**
	 * Returns null for a name that was never set.
	 */
	@JavascriptInterface
	public String getSession(String name) {

		sessionValue = app.sessionMap.get(name);
		return sessionValue;

	}

	/**
	 * Sent to CouponActivity as the current choice and replaced by whatever that screen returns.
	 */
	private CouponInfo.Coupon selectCoupon;

	/** 选择优惠券的请求码 */
	private int PAV_REQUEST_CODE = 101;

	String coupon = "";

	/**
	 * Opens the coupon picker under request code 101. The result is handed to the page callback
	 * named here.
	 */
	@JavascriptInterface
	public void appChooseCoupon(String jsCallBack) {
		this.jsCallBack = jsCallBack;
		Intent couponIntent = new Intent(getActivity(), CouponActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("couponByType", "couponByOrder");
		bundle.putString("venueId", "0");
		bundle.putSerializable("selectCoupon", selectCoupon);
		couponIntent.putExtras(bundle);
		startActivityForResult(couponIntent, PAV_REQUEST_CODE);
	}

	@JavascriptInterface
	public void getSelectPosition(String success, String error, String options) {
		this.success = success;
		this.error = error;
		Intent couponIntent = new Intent(getActivity(), CouponActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("couponByType", "couponByOrder");
		bundle.putString("venueId", "0");
		bundle.putSerializable("selectCoupon", selectCoupon);
		couponIntent.putExtras(bundle);
		startActivityForResult(couponIntent, 102);
	}

    //支付
	@JavascriptInterface
	public void appPay(String type, String parameters) {

		if (!TextUtils.isEmpty(type) && type.equals("INSURANCE")) {
			Gson gson = new Gson();
			Insurance insurcanceBean = gson.fromJson(parameters,
					Insurance.class);
			if (insurcanceBean != null) {
				Intent intent = new Intent(getActivity(), SDKPayActivity.class);
				// Double.valueOf throws for text that is not a number, and nothing catches that
				// here.
				intent.putExtra("needPrice", Double.valueOf(insurcanceBean.getCountPic()));
				intent.putExtra("payType", type.trim());
				intent.putExtra("insurance", parameters);
				startActivity(intent);
			}
		} else if (!TextUtils.isEmpty(type) && type.equals("YUE")) {
			Gson gson = new Gson();
			Trys trys = gson.fromJson(parameters, Trys.class);
			if (trys != null) {
				Intent intent = new Intent(getActivity(), SDKPayActivity.class);
				Bundle bundleIntent = new Bundle();
				bundleIntent.putSerializable("trys", trys);
				intent.putExtras(bundleIntent);
				intent.putExtra("needPrice", Double.valueOf(trys.getCost()));
				intent.putExtra("payType", type.trim());
				startActivity(intent);
			}
		} else if (!TextUtils.isEmpty(type) && type.equals("QIANGDAN")) {
			Gson gson = new Gson();
			BatchServiceOrderPay batchService = gson.fromJson(parameters,
					BatchServiceOrderPay.class);
			if (batchService != null) {
				Intent intent = new Intent(getActivity(), SDKPayActivity.class);
				Bundle bundleIntent = new Bundle();
				bundleIntent.putSerializable("batchService", batchService);
				intent.putExtras(bundleIntent);
				intent.putExtra("needPrice", Double.valueOf(batchService.getCost()));
				intent.putExtra("payType", type.trim());
				startActivity(intent);
			}

		} else if (!TextUtils.isEmpty(type) && type.equals("TIM")) {
			try {
				JSONObject jobj = new JSONObject(parameters);

				Intent intent = new Intent(getActivity(), SDKPayActivity.class);
				// A missing or non-numeric "pic" throws JSONException. It is caught below, so no
				// payment screen opens.
				intent.putExtra("needPrice", jobj.getDouble("pic"));
				intent.putExtra("payType", type.trim());
				intent.putExtra("tim", parameters);
				startActivity(intent);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (!TextUtils.isEmpty(type) && type.equals("TIMTICKET")) {
			// 课程预定支付
			try {
				JSONObject jobj = new JSONObject(parameters);

				Intent intent = new Intent(getActivity(), SDKPayActivity.class);
				intent.putExtra("needPrice", jobj.getDouble("pic"));
				intent.putExtra("payType", type.trim());
				intent.putExtra("timticket", parameters);
				startActivity(intent);

			} catch (JSONException e) {
				e.printStackTrace();

			}
		} else if (!TextUtils.isEmpty(type) && type.equals("TimList")) {

			try {
				JSONObject jobj = new JSONObject(parameters);

				Intent intent = new Intent(getActivity(), SDKPayActivity.class);
				intent.putExtra("needPrice", jobj.getDouble("pic"));
				intent.putExtra("payType", type.trim());
				intent.putExtra("timticket", parameters);
				startActivity(intent);

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

	}

	// app发送修改标题的通知
	@JavascriptInterface
	public void setPageTitle(String title) {

		if (!TextUtils.isEmpty(title)) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = title;
			mHandler.sendMessage(msg);
		}

	}

	// 返回的 level:返回的等级
	@JavascriptInterface
	public void toBack(String level, String parameters) {

		if (!TextUtils.isEmpty(level)) {
			int count = Integer.valueOf(level.trim());

			if (TextUtils.isEmpty(parameters)) {
				// The marker keeps the value non-empty, so onResume in this fragment still
				// reloads, only without appending text to url.
				app.setParameters("abcd");
			} else {
				app.setParameters(parameters);
			}

			app.finishActs(count);
		}
	}

	private String setServiceTimeCallback;

	/**
	 * The callback name waits in a field until request 55 returns. The chosen time comes back
	 * under the extra key "jsontime".
	 */
	@JavascriptInterface
	public void setServiceTime(String timejson, String callback) {

		setServiceTimeCallback = callback;
		Intent intent = new Intent(getActivity(),
				DateSettingSelectActivity.class);
		if (!TextUtils.isEmpty(timejson)) {
			intent.putExtra("jsonTime", timejson);
		}
		getActivity().startActivityForResult(intent, 55);
	}

	private String selectServiceTimeCallback;

	/**
	 * Like setServiceTime, but uses request 57 and reads the result extra "selecttime".
	 */
	@JavascriptInterface
	public void selectServiceTime(String tusrId, String callback) {
		selectServiceTimeCallback = callback;
		Intent intent = new Intent(getActivity(), DateSelectActivity.class);
		if (!TextUtils.isEmpty(tusrId)) {
			intent.putExtra("tusrId", tusrId);
		}
		getActivity().startActivityForResult(intent, 57);
	}

	// 跳转到某个视图
	@JavascriptInterface
	public void toView(String type, String parameters) {

		if (type.equals("INSURANCEDETAIL")) {
			JSONObject jobj;
			try {
				// Bad JSON or a missing orderId is logged or skipped, so no screen opens.
				jobj = new JSONObject(parameters);
				if (jobj.has("orderId")) {
					
					Intent intent = new Intent(getActivity(),
							BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "1");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "保险详情");
					intent.putExtra(
							"url",
							PostHttpUrl.insureContentDetail
									+ "?orderId="
									+jobj.getString("orderId"));
					intent.putExtra("shareUrl", PostHttpUrl.insureContentDetail
							+ "?orderId="
							+ jobj.getString("orderId"));
					intent.putExtra("ispay", "1");
					getActivity().startActivity(intent);
					app.leqiExit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (type.equals("INSURANCELIST")) {

			getActivity().startActivity(
					new Intent(getActivity(), BaoxianFragment.class));

		} else if (type.equals("INSURANCEORDERLIST")) {

			Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", needShareButton);
			intent.putExtra("needBackButton", needBackButton);
			intent.putExtra("title", "保险订单");
			intent.putExtra("url", PostHttpUrl.insureContentList + "?userId="
					+ app.getUser_2().getUserId());
			intent.putExtra("shareUrl", PostHttpUrl.insureContentList
					+ "?userId=" + app.getUser_2().getUserId());
			getActivity().startActivity(intent);
			app.leqiExit();
		} else if (type.equals("PERSONCENTER")) {

			// 个人中心
			Constant.isResver = true;
			Constant.CURRT_TAG_INDEX = 4;
			app.leqiExit();
		} else if (type.equals("PITCHLIST")) {
			Constant.isResver = true;
			Constant.CURRT_TAG_INDEX = 0;
			app.leqiExit();
		} else if (type.equals("YUELIST")) {
			// 约球订单列表
			Constant.isYue = true;
			Constant.CURRT_TAG_INDEX = 1;
			app.leqiExit();
		} else if (type.equals("YUEORDERDETAIL")) {
			JSONObject jobj;
			try {
				jobj = new JSONObject(parameters);
				if (jobj.has("orderId")&&!TextUtils.isEmpty(parameters)) {
					Intent intent = new Intent(getActivity(),
							BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "0");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "约订单详情");
					intent.putExtra(
							"url",
							PostHttpUrl.nav_trystOrderInfo
									+ "?tsoId="
									+ (jobj.getString("orderId")));
					intent.putExtra("shareUrl", PostHttpUrl.nav_trystOrderInfo
							+ "?tsoId="
							+ (jobj.getString("orderId")));
					intent.putExtra("ispay", "2");
					getActivity().startActivity(intent);
					app.leqiExit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (type.equals("LEQIBAO")) {
			Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "0");
			intent.putExtra("needBackButton", "0");
			intent.putExtra("title", "乐奇宝");
			intent.putExtra("url",
					PostHttpUrl.nav_withdrawIndex + "?userId="
							+ app.getUser_2().getUserId());
			intent.putExtra("shareUrl", PostHttpUrl.nav_withdrawIndex
					+ "?userId=" + app.getUser_2().getUserId());
			startActivity(intent);
			app.leqiExit();
		} else if (type.equals("YUESERVICEDETAIL")) {  //个人约详情
			Constant.isResver = true;
			Constant.CURRT_TAG_INDEX = 1;
			app.leqiExit();
			JSONObject jobj;
			try {
				jobj = new JSONObject(parameters);
				if (jobj.has("tusrId")) {
					Intent intent = new Intent(getActivity(),
							BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "1");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "约详情");
					intent.putExtra("url", PostHttpUrl.nav_trystSubmit
							+ "?tusrId=" + jobj.getString("tusrId"));
					intent.putExtra("shareUrl", PostHttpUrl.nav_trystSubmit
							+ "?tusrId=" + jobj.getString("tusrId"));
					getActivity().startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (type.equals("YUETIMESETTING")) {

			JSONObject jobj;
			try {
				jobj = new JSONObject(parameters);
				if (jobj.has("tusrId")) {

					Intent intent = new Intent(getActivity(),
							DateSettingSelectActivity.class);
					intent.putExtra("tusrId", jobj.getString("tusrId"));
					getActivity().startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (type.equals("QIANGDAN")) {

			// 跳转到抢单
			Constant.isResver = true;
			Constant.CURRT_TAG_INDEX = 1;
			app.leqiExit();
			Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "1");
			intent.putExtra("needBackButton", "1");
			intent.putExtra("title", "约详情");
			// parameters is used unchanged as the bsoId value, not parsed as JSON.
			intent.putExtra("url", PostHttpUrl.nav_enrollList + "?bsoId="
					+ parameters);
			intent.putExtra("shareUrl", PostHttpUrl.nav_enrollList + "?bsoId="
					+ parameters);
			getActivity().startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == PAV_REQUEST_CODE || requestCode == 102) {
			// 优惠券选择结果
			if (resultCode == Activity.RESULT_OK) {
				// 101 replies through jsCallBack from appChooseCoupon, and 102 through success
				// from getSelectPosition.
				final String cb = requestCode == 102 ? success : jsCallBack;
				selectCoupon = (CouponInfo.Coupon) intent
						.getSerializableExtra("selectCoupon");
				// Reset first so that clearing the selection sends an empty second argument.
				coupon = "";
				
				if (selectCoupon == null) {
					mHandler.post(new Runnable() {
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
									+ cb + "','" + coupon + "')");
						}
					});
				} else {
					Gson gson = new Gson();
					coupon = gson.toJson(selectCoupon);
					mHandler.post(new Runnable() {
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
									+ cb + "','" + coupon + "')");
						}
					});

				}

			}

		}

		// The reload below runs at once, and the posted setUserInfo call runs after this method
		// returns. onPageFinished sends the user info again once the reloaded page is ready.
		if (requestCode == 4) {
			// 登陆完成之后
			// 获取用户信息
			Constant.updateInfo = true;

			final String usrStr = getUserStr();

			// getUserStr builds non-empty JSON when logged out. This branch is reached only when
			// the stored JSON is empty.
			if (!TextUtils.isEmpty(usrStr)) {
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"
								+ usrStr + "')");
					}
				});
			} else {
				mHandler.post(new Runnable() {
					public void run() {

						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','')");

					}
				});
			}

			if (!TextUtils.isEmpty(url)) {
				mWebView.loadUrl(url);
			}

		} else if (requestCode == 102) {

		} else if (requestCode == FILECHOOSER_RESULTCODE) {

			// Returning here also skips the call to super.onActivityResult.
			if (mUploadMessage == null) {
				return;
			}
			Uri result = null;

			// A cancelled or empty pick gives null. Passing null still completes the pending
			// upload, so the page can open the chooser again.
			if (intent != null) {
				if (resultCode == getActivity().RESULT_OK) {
					result = intent.getData();
				}
			}

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
		// set a time

		else if (requestCode == 55) {

			// The picker can return without an intent. The page then receives an empty string
			// under the same callback name.
			if (intent != null) {
				final String jsontime = intent.getStringExtra("jsontime");
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
								+ setServiceTimeCallback + "','" + jsontime
								+ "')");
					}
				});
			} else {

				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
								+ setServiceTimeCallback + "','')");
					}
				});
			}

		} else if (requestCode == 57) {

			// Same pattern as request 55, reading the "selecttime" extra for the selectServiceTime
			// callback.
			if (intent != null) {
				final String jsontime = intent.getStringExtra("selecttime");
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
								+ selectServiceTimeCallback + "','" + jsontime
								+ "')");
					}
				});
			} else {

				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
								+ selectServiceTimeCallback + "','')");
					}
				});
			}

		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Every navigation is handled here, and WebView is told never to load it on its own. tel:
	 * links ask for confirmation, links on the list page's host load in this view, and all others
	 * go to an outside app.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("tel:")) {
				if (!TextUtils.isEmpty(url)) {
					// Kept in a field so the dialog listener, which runs later, dials the URL that
					// was tapped.
					telStr = url;
					customDialog = new CustomDialog(getActivity(), "", url,
							"确定", "取消",
							new CustomDialog.ConfirmDialogListener() {

								@Override
								public void onDialogClick(View v) {
									switch (v.getId()) {
									case R.id.ok_bto:
										Intent intent = new Intent();
										// 动作
										intent.setAction(Intent.ACTION_DIAL);
										// 数据
										intent.setData(Uri.parse(telStr));
										startActivity(intent);

										break;
									}
									customDialog.dismiss();
								}
							});
					customDialog.show();
				}
			}

			else if (TextUtils.equals(
					Uri.parse(PostHttpUrl.insureContentList).getHost(),
					Uri.parse(url).getHost())) {
				view.loadUrl(url);
			} else {
				// When no app can open the URL, the error is logged and the tap is dropped.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			super.onPageFinished(view, url);
			dissmissLoadingProgressDialog();

			final String usrStr = getUserStr();
			if (!TextUtils.isEmpty(usrStr)) {
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"
								+ usrStr + "')");

					}
				});

			} else {
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','')");

					}
				});

			}

			mHandler.post(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:lorvorixAppObjCallback('lorvorixAppReady','lorvorixAppObjectClass')");

				}
			});

		}


	}

	/**
	 * Set in shouldOverrideUrlLoading just before the dial dialog opens, and read by that dialog's
	 * OK handler.
	 */
	private String telStr;
}
