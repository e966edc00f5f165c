/*
 * Shows a web page listing inside a WebView and links it to native code: page JavaScript calls the
 * methods exposed as lorvorixAppObjectClass to share, log in, open detail screens, keep session
 * values and read cached images, and native code answers through the page function
 * lorvorixAppObjCallback. onCreate builds the start URL from the current city, and initView sets
 * up and loads the WebView. onResume reloads when the city, the user or a global flag changes. The
 * WebViewClient records currentPageUrl, and isAppPage checks that value before user or session
 * data goes to the page. Bridge calls arrive off the main thread, so UI work goes through
 * mHandler.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.BaseActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.entity.PicUrl;
import com.velrelia.jspackage.entity.SetShare;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.BitmapUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Unitl;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

/**
 * The lint warning is suppressed because initView turns on JavaScript for the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class YueFragment extends BaseActivity {
	/**
	 * Collects image URLs that getImg could not find in the memory cache; onStop saves it as JSON.
	 */
	private PicUrl picurl;
	private WebView mWebView;
	private String userid;
	private String myCity;
	/**
	 * Appended to the app's files directory to give one folder for both the WebView database and
	 * its application cache.
	 */
	private final String APP_CACAHE_DIRNAME = "/webcache";
	/**
	 * Parsed from page JSON in shareConfig and null until then; every share path checks it before
	 * initShareContent reads its fields.
	 */
	SetShare shareBean;
	private UMSocialService mController;
	/**
	 * Maps the share tag names the page sends to platforms; filled by initShareMap.
	 */
	private HashMap<String, SHARE_MEDIA> shareMap = new HashMap<String, SHARE_MEDIA>();

	private RelativeLayout neterror_layout;
	private TextView netlick_btn;
	/**
	 * Failing URL recorded by onReceivedError so the retry button can load it again.
	 */
	private String ErrorUrl = null;
	/**
	 * Volatile because WebViewClient callbacks write it on the UI thread while bridge methods read
	 * it on the WebView's JavaScript thread.
	 */
	private volatile String currentPageUrl = null;
	/**
	 * Raw JSON array of tag names from the last shareConfig call.
	 */
	String shareTags;

	/**
	 * Shows the same placeholder while loading, on failure and for an empty URI, and caches in
	 * memory and on disk. RGB_565 uses two bytes per pixel instead of four. Loaded images fade in
	 * over 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.venue_defuly_img)
			.showImageOnFail(R.drawable.venue_defuly_img)
			.showImageOnLoading(R.drawable.venue_defuly_img)
			.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
	/**
	 * Taken from imageLoader in onCreate and searched by isImageAvailableInCache.
	 */
	MemoryCacheAware<String, Bitmap> memoryCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.showwebview3);
		picurl = new PicUrl();
		myCity = app.getCurrCity();
		// app.getUser_2() must return an object here; only its id may be empty.
		userid = app.getUser_2().getUserId();
		// The loader must be initialized before its memory cache is read on the next line.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		memoryCache = imageLoader.getMemoryCache();// 建立好内存缓存器
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Limits the share panel to four platforms in this order; shareConfig can later narrow the
		// set and reorder it.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		ChannelUtils.addChannel(YueFragment.this);
		initShareMap();
		initActionBar();

		// For city X the start URL is nav_trystList + "?city=X"; an empty city falls back to a
		// fixed city name.
		if (!TextUtils.isEmpty(app.getCurrCity())) {

			loadUrl = PostHttpUrl.nav_trystList + "?city=" + app.getCurrCity();
		} else {
			loadUrl = PostHttpUrl.nav_trystList + "?city=" + "深圳市";
		}

		// Must run after loadUrl is set, because initView loads it.
		initView();
	}

	private void initShareMap() {
		shareMap.put("wechat", SHARE_MEDIA.WEIXIN);
		shareMap.put("wfriend", SHARE_MEDIA.WEIXIN_CIRCLE);
		shareMap.put("qq", SHARE_MEDIA.QQ);
		shareMap.put("qzone", SHARE_MEDIA.QZONE);

	}

	private void initActionBar() {
		navTitleText.setText("约");
		ImageView navLeftBtn = (ImageView) findViewById(R.id.navLeftBtn);
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);

		// Sharing works only after the page has sent a config. The image is the default drawable
		// unless the image load started by shareConfig has already finished.
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareBean != null) {
					shareBitmapUrl = shareBean.getImgUrl();
					initShareContent("保险详情");
				}
			}
		});

	}

	/**
	 * Can run more than once: onResume calls it again to apply the settings, register the bridge
	 * and reload loadUrl.
	 */
	private void initView() {
		String version = "";
		// If the version lookup fails, version stays "", so the user-agent suffix becomes just
		// "LorvorixFootball_".
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String userAgent = "LorvorixFootball_" + version;
		mWebView = (WebView) findViewById(R.id.wv1);

		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		mWebView.setVisibility(View.VISIBLE);
		neterror_layout.setVisibility(View.GONE);
		netlick_btn.setOnClickListener(onClickListener);

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// 支持js
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// Every load goes to the network, ignoring the HTTP cache; the application cache is
		// switched on separately below.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The suffix is appended after the stock user agent, so the server and the page can tell
		// they are running in this app.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
				+ userAgent);
		Log.i("UserAgent", "UserAgent: " + webSettings.getUserAgentString()
				+ " " + userAgent);

		// 开启DOM storage API 功能
		mWebView.getSettings().setDomStorageEnabled(true);
		// 开启database storage API功能
		mWebView.getSettings().setDatabaseEnabled(true);

		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		// 设置数据库缓存路径
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		// 设置Application caches缓存目录
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		// 开启Application Cache功能
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.setWebViewClient(new webViewClient());
		// Copies the page title into the nav bar, skipping empty titles and one fixed not-found
		// title string.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 设置标题和title
				if (!TextUtils.isEmpty(title) && !title.equals("找不到网页")) {
					navTitleText.setText(title);
				}
			}
		});

		// Exposes every @JavascriptInterface method of this activity to page JavaScript under this
		// name; onPageFinished also sends the name to the page with the lorvorixAppReady callback.
		mWebView.addJavascriptInterface(this, "lorvorixAppObjectClass");
		mWebView.loadUrl(loadUrl);

	}

	private String loadUrl = "";
	/**
	 * 错误界面监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.netlick_btn:
				// Retry only works once a failing URL has been recorded; it swaps the error layout
				// back for the WebView before reloading.
				if (!TextUtils.isEmpty(ErrorUrl)) {
					neterror_layout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					// 加载错误的网页
					mWebView.loadUrl(ErrorUrl);
				}
				break;
			}
		}
	};

	/**
	 * 转义后可安全放入单引号包裹的 JS 字符串
	 */
	static String escapeJs(String value) {
		// Backslashes are doubled first; doing it later would double the backslashes added before
		// quotes. For example, a'b\c becomes a\'b\\c. Null is returned as is, and string
		// concatenation then prints "null".
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 判断页面是否与应用首页同一站点
	 */
	public static boolean isAppPage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri base = Uri.parse(PostHttpUrl.nav_trystList);
		String scheme = page.getScheme();
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	@JavascriptInterface
	public void appLogin(String fun) {
		Intent intent = new Intent(YueFragment.this, UserLoginActivity.class);
		intent.putExtra("isBx", 1);
		startActivityForResult(intent, 4);
	}

	@JavascriptInterface
	public void share() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				initShare();
				if (shareBean != null) {
					initShareContent("保险详情");
				}
			}
		});
	}

	@JavascriptInterface
	public void shareConfig(String share, String setShareStr) {
		shareTags = share;
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(setShareStr)) {

			// For example, ["qq","wechat"] sets QQ first, then WEIXIN.
			String[] strs2 = gson.fromJson(shareTags, String[].class);
			if (strs2 != null && strs2.length > 0) {
				if (strs2.length == 1) {
					mController.getConfig()
							.setPlatforms(shareMap.get(strs2[0]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]));
					ChannelUtils.addChannel(this);
				} else if (strs2.length == 2) {
					mController.getConfig().setPlatforms(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]));
					ChannelUtils.addChannel(this);
				} else if (strs2.length == 3) {
					mController.getConfig().setPlatforms(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]),
							shareMap.get(strs2[2]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]),
							shareMap.get(strs2[2]));
					ChannelUtils.addChannel(this);
				} else if (strs2.length == 4) {
					mController.getConfig().setPlatforms(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]),
							shareMap.get(strs2[2]), shareMap.get(strs2[3]));
					mController.getConfig().setPlatformOrder(
							shareMap.get(strs2[0]), shareMap.get(strs2[1]),
							shareMap.get(strs2[2]), shareMap.get(strs2[3]));
					ChannelUtils.addChannel(this);
				}
			}

			Log.i("setShareStr", "setShareStr: " + setShareStr);
			// Parsed after the platforms are set; initShare then queues the image preload.
			shareBean = gson.fromJson(setShareStr, SetShare.class);
			initShare();
		}
	}

	private void initShare() {
		// Message 5 makes the handler start the image load on the main thread.
		if (shareBean != null) {
			shareBitmapUrl = shareBean.getImgUrl();
			mHandler.sendEmptyMessage(5);
		}
	}

	@JavascriptInterface
	public String test() {
		// Returns "" unless the page most recently started or finished belongs to the app's own
		// host.
		if (!isAppPage(currentPageUrl)) {
			return "";
		}
		return getUserStr();
	}

	public String getUserStr() {
		String usrStr = "";
		User user = new User();
		Gson gson = new Gson();
		// With no user or an empty id, returns JSON of a User whose eight fields are all "", so
		// the page always gets the same shape; otherwise returns the app's stored user JSON.
		if (app.getUser_2() == null
				|| TextUtils.isEmpty(app.getUser_2().getUserId())) {

			user.setUserId("");
			user.setBalance("");
			user.setMessage("");
			user.setPhone("");
			user.setStatus("");
			user.setToken("");
			user.setUserName("");
			user.setUserPic("");
			usrStr = gson.toJson(user);
		} else {

			usrStr = app.getUserJsonString();
		}
		return usrStr;
	}

	@JavascriptInterface
	public void loadNextPage(String url, String needShareButton,
			String needBackButton, String forbidBackGesture) {
		Log.i("loadNextPage", "loadNextPage: " + url);
		Intent intent = new Intent(YueFragment.this, BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
	}

	@JavascriptInterface
	public void loadNextPage(String url, String needShareButton,
			String needBackButton) {
		Log.i("loadNextPage", "loadNextPage: " + url);
		Intent intent = new Intent(YueFragment.this, BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
	}

	@JavascriptInterface
	public void setSession(String name, String value) {
		if (!isAppPage(currentPageUrl)) {
			return;
		}
		// Writes to the app-wide sessionMap, which getSession reads, so values last beyond this
		// screen.
		app.sessionMap.put(name, value);
	}

	@JavascriptInterface
	public void setPageTitle(String title) {
		final String pageTitle = title;
		// Posted because bridge calls arrive off the UI thread; an empty title leaves the current
		// one.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(pageTitle)) {
					navTitleText.setText(pageTitle);
				}
			}
		});
	}

	/**
	 * 根据相应的URL，在内存缓存中进行图片的查询，如果存在，返回查找到图片的bitmap对象，否则，返回null
	 *
	 * @param imageUrl
	 */
	public Bitmap isImageAvailableInCache(String imageUrl) {
		Bitmap bitmap = null;
		if (memoryCache != null) {// 内存缓存器初始化完成
			// Returns the first key that starts with the URL, so any size-specific entry for that
			// URL counts as a hit.
			for (String key : memoryCache.keys()) {// 枚举缓存的key进行匹配
				if (key.startsWith(imageUrl)) {// 如果缓存的key开头是imageUrl开头则表示图片缓存存在
					bitmap = memoryCache.get(key);
					break;
				}
			}
		}
		return bitmap;
	}

	@JavascriptInterface
	public String getImg(String name) {
		String imgUrl = name;
		String imgStr = "";
		Bitmap bitmap = isImageAvailableInCache(imgUrl.trim());
		// A cache hit returns Base64 right away. A miss returns "" and sends message 6, which only
		// records the URL in picurl and loads nothing.
		if (bitmap != null) {

			imgStr = BitmapUtils.bitmapToBase64(bitmap);
		} else {
			Message msg = new Message();
			msg.obj = imgUrl;
			msg.what = 6;
			mHandler.sendMessage(msg);
		}

		return imgStr;

	}

	@JavascriptInterface
	public String getSession(String name, final String callback) {
		// Returns null for pages from other hosts. For an app page it returns the value and, when
		// the value is non-empty, also sends it to lorvorixAppObjCallback(callback, value) on the
		// UI thread, with both strings escaped.
		if (!isAppPage(currentPageUrl)) {
			return null;
		}
		final String sessionValue = app.sessionMap.get(name);
		if (!TextUtils.isEmpty(sessionValue)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:lorvorixAppObjCallback('"
							+ escapeJs(callback) + "','" + escapeJs(sessionValue) + "')");
				}
			});
		}

		return sessionValue;
	}

	/**
	 * Created with the thread of the activity that builds it, so posted runnables and messages run
	 * on the UI thread. Message 5 preloads the share image and message 6 records a missed image
	 * URL.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				initShareBitmap();
				break;
			case 6:
				String imgUrl = (String)msg.obj;
				if(!TextUtils.isEmpty(imgUrl)){
					picurl.getUrls().add(imgUrl.trim());
				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// A null user id is treated as "", so a logout or login counts as a change. A reload
		// happens when both cities are set and differ, when the user changed, or when
		// Constant.isYue is set, which is then cleared.
		String newuserID = app.getUser_2().getUserId();
		String currCity = app.getCurrCity();
		newuserID = TextUtils.isEmpty(newuserID) ? "" : newuserID;
		userid = TextUtils.isEmpty(userid) ? "" : userid;

		if ((!TextUtils.isEmpty(currCity) && !TextUtils.isEmpty(myCity) &&

				(!myCity.equals(currCity))) || !userid.equals(newuserID)
				|| Constant.isYue) {
			Constant.isYue = false;
			myCity = currCity;
			userid = newuserID;

			if (!TextUtils.isEmpty(app.getCurrCity())) {

				loadUrl = PostHttpUrl.nav_trystList + "?city="
						+ app.getCurrCity();
			} else {
				loadUrl = PostHttpUrl.nav_trystList + "?city=" + "深圳市";
			}
			initView();
		}
		// Pending parameters are added once and then cleared to "". "abcd" adds nothing but still
		// reloads. For example, "...?city=X" with "a=1" becomes "...?city=X&a=1".
		if (!TextUtils.isEmpty(app.getParameters())) {
			if (!app.getParameters().equals("abcd")) {
				if (this.loadUrl.contains("?")) {
					this.loadUrl += "&" + app.getParameters();
				} else {
					this.loadUrl += "?" + app.getParameters();
				}
			}
			app.setParameters("");
			initView();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Gson gson = new Gson();
		// Saves every collected URL each time the screen stops, not only when it is destroyed.
		Unitl.writePicStr(gson.toJson(picurl));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with RESULT_OK reloads the city page directly, without changing loadUrl.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(app.getCurrCity())) {

				mWebView.loadUrl(PostHttpUrl.nav_trystList + "?city="
						+ app.getCurrCity());
			} else {
				mWebView.loadUrl(PostHttpUrl.nav_trystList + "?city=深圳市");
			}
		} else {
			switch (requestCode) {

			case 4:

				// After login, user JSON is sent only if the WebView is showing an app page;
				// otherwise the page gets an empty setUserInfo.
				final String usrStr = isAppPage(mWebView.getUrl()) ? getUserStr() : "";
				if (!TextUtils.isEmpty(usrStr)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"
									+ escapeJs(usrStr) + "')");
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','')");
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}

	private void downloadImg(final String imgUrl) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.i("imgUrl", "imgUrl: " + imgUrl);
				ImageView img = new ImageView(YueFragment.this);
				// Shows the image in a throwaway ImageView only so the loader fetches and caches
				// it.
				imageLoader.displayImage(imgUrl, img, options);

			}
		});

	}

	private UMImage shareImage;

	private String shareBitmapUrl = "";

	private void initShareBitmap() {
		if (!TextUtils.isEmpty(shareBitmapUrl)) {
			// Asynchronous: shareBitmap is set only when loading completes, and a failed load
			// keeps the earlier value.
			imageLoader.loadImage(shareBitmapUrl, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							shareBitmap = loadedImage;

						}
					});
		}

	}

	private Bitmap shareBitmap;

	 private void initShareContent(String text) {

	 // Uses a bundled drawable until a share bitmap exists. Each of the four platforms then gets
	 // the same title, description, link and image before the panel opens. shareBean must not be
	 // null.
	 if (shareBitmap == null) {
	 shareImage = new UMImage(YueFragment.this,
	 BitmapFactory.decodeResource(getResources(),
	 R.drawable.bxshare));
	 } else {
	 shareImage = new UMImage(YueFragment.this, shareBitmap);
	 }

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(shareImage);
		weixinContent.setShareContent(shareBean.getDes());
		weixinContent.setTargetUrl(shareBean.getLink());
		weixinContent.setTitle(shareBean.getTitle());
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareBean.getDes());
		circleMedia.setTitle(shareBean.getTitle());
		circleMedia.setShareImage(shareImage);
		circleMedia.setTargetUrl(shareBean.getLink());
		mController.setShareMedia(circleMedia);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(shareImage);
		qqShareContent.setTitle(shareBean.getTitle());
		qqShareContent.setShareContent(shareBean.getDes());
		qqShareContent.setTargetUrl(shareBean.getLink());
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareBean.getTitle());
		qzone.setShareContent(shareBean.getDes());
		qzone.setTargetUrl(shareBean.getLink());
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);
		
		mController.openShare(this, false);
	}

	class webViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mWebView.stopLoading();
			mWebView.clearView();
			ErrorUrl = failingUrl; // 记住加载错误的URl

			neterror_layout.setVisibility(View.VISIBLE); // 显示错误的自定义页面
			mWebView.setVisibility(View.GONE); // 隐藏webview显示页面
			navTitleText.setText("约");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recorded at start so bridge calls made while loading are checked against the new
			// page, not the old one.
			currentPageUrl = url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			currentPageUrl = url;

			// Sends setUserInfo with empty data to foreign pages. Both posts go to the same
			// handler, so setUserInfo reaches the page before lorvorixAppReady.
			final String usrStr = isAppPage(url) ? getUserStr() : "";
			Log.e("", "usrStr:" + (TextUtils.isEmpty(usrStr) ? "empty" : "set"));
			if (!TextUtils.isEmpty(usrStr)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"
								+ escapeJs(usrStr) + "')");
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','')");
					}
				});
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("javascript:lorvorixAppObjCallback('lorvorixAppReady','lorvorixAppObjectClass')");

				}
			});
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("", "url:" + url);

			// Only the app's own pages are loaded here, where the bridge is; other sites open in the browser.
			if (isAppPage(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			// Returning true tells the WebView this method has handled the navigation. If no
			// external app accepts a foreign URL, the link does nothing.
			return true;
		}

	}

}
