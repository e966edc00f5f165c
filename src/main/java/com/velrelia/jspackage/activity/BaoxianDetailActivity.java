/*
 * Hosts a web page in a ProgressWebView and lets its JavaScript drive native screens through a
 * bridge object registered as lorvorixAppObjectClass. The page comes from the "url" intent extra.
 * Each time a page finishes loading, it receives the user JSON and then a ready signal. Page
 * scripts call bridge methods to share, pay, log in, pick coupons, teams or service times, or open
 * more instances of this same activity. Methods that need an answer store the JavaScript callback
 * name in a field and start another activity for a result; onActivityResult later calls
 * lorvorixAppObjCallback with that name and a JSON or empty string.
 */
package com.velrelia.jspackage.activity;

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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.ProgressWebView;
import com.velrelia.jspackage.entity.BatchServiceOrderPay;
import com.velrelia.jspackage.entity.CouponInfo;
import com.velrelia.jspackage.entity.Insurance;
import com.velrelia.jspackage.entity.SetShare;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.entity.Trys;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.BaoxianFragment;
import com.velrelia.jspackage.fragment.YueFragment;
import com.velrelia.jspackage.utils.BroadCastUtils;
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

public class BaoxianDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * From the "ispay" extra: "1" makes leaving the page broadcast ORDER_INDEX with 2, "2"
	 * broadcasts it with 1, and any other value, including null, just finishes.
	 */
	private String ispay;
	/**
	 * Pending upload callback from the WebView's file chooser; set by openFileChooser and
	 * delivered once, then cleared, in onActivityResult for FILECHOOSER_RESULTCODE.
	 */
	private ValueCallback mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	private ProgressWebView mWebView;
    private RelativeLayout neterror_layout;
    private TextView netlick_btn;
    String needBackButton;
    String needShareButton;
    /*是否重新加载标志* 如果为true不需要再次加载 whether reload*/
    public boolean isFinished = false;
    /**
     * Starting URL from the "url" extra. onResume may append a query string to it. It is also the
     * host reference for in-app navigation and the page reloaded after login.
     */
    String loadurl;
    /**
	 * 分享的属性 Shared attributes
	 */
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareBitmapUrl = "";
	/**
	 * Filled asynchronously by initShareBitmap. While it is still null, initShareContent falls
	 * back to the bundled bxshare drawable.
	 */
	private Bitmap shareBitmap;
	private UMImage shareImage;
	private UMSocialService mController;
	private TeamEntity currTeamEntity;
	private CouponInfo.Coupon selectCoupon;
	/**
	 * Callback name shared by appChooseCoupon and appMyTeam; whichever was called last is the one
	 * onActivityResult answers for request codes 101 and 100.
	 */
	private String jsCallBack;
	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread. Bridge methods use it to move UI work off the JavaScript thread. Message
	 * what 7 carries a page title in obj.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				navTitleText.setText((String)msg.obj);
				break;

			default:
				break;
			}
		};
	};
	String error;
	/**
	 * Callback name from getSelectPosition; onActivityResult uses it instead of jsCallBack when
	 * the coupon screen returns with request code 102.
	 */
	String success;

	private String selectServiceTimeCallback;

	private String setServiceTimeCallback;
	/**
	 * Message what 5 is sent by initShare so the share image starts loading once new share data
	 * has been copied into the fields.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				initShareBitmap();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Request codes handled in onActivityResult: 100 team, 101 coupon; the others (1, 4, 55, 57,
	 * 102) appear as literals or as FILECHOOSER_RESULTCODE.
	 */
	private static final int TEAM_REQUEST_CODE=100;
    private final String APP_CACAHE_DIRNAME = "/webcache";
	 private int PAV_REQUEST_CODE = 101;
	/**
	 * Maps the platform keys a page passes to shareConfig onto share targets; a key not in this
	 * map yields null from get.
	 */
	private HashMap<String, SHARE_MEDIA> shareMap=new HashMap<String, SHARE_MEDIA>();
	/**
	 * Extras must be read before initActionBar, because it calls equals on needShareButton and
	 * needBackButton, so both extras have to be present. initShareBitmap does nothing here,
	 * because shareBitmapUrl stays empty until a page calls shareConfig.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showwebview2);
	 	mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Default share panel: four platforms in this fixed order, until a page narrows them
		// through shareConfig.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
		ChannelUtils.addChannel(BaoxianDetailActivity.this);
		initShareMap();
		needShareButton = this.getIntent().getStringExtra("needShareButton");
		needBackButton = this.getIntent().getStringExtra("needBackButton");
		ispay=this.getIntent().getStringExtra("ispay");
		initActionBar();
		loadurl = this.getIntent().getStringExtra("url");
		 initView();
		initShareBitmap();
	}
	/**
	 * Reloads only when app.getParameters() is non-empty; toBack sets it on the way back to this
	 * page. For example, loadurl "p?a=1" with parameters "b=2" becomes "p?a=1&b=2", and "p"
	 * becomes "p?b=2". The marker "abcd", set by toBack when no parameters were given, reloads
	 * without appending anything. The value is then cleared so the next resume does not reload
	 * again.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
	    super.onResume();
	    if (!isFinished && !TextUtils.isEmpty(app.getParameters())) {
	        if (!app.getParameters().equals("abcd")) {
	            if (loadurl.contains("?")) {
	                loadurl = loadurl + "&"
	                        + app.getParameters();
	            } else {
	                loadurl = loadurl + "?"
	                        + app.getParameters();
	            }
	        }
	        app.setParameters("");
	        initView();
	    }
	}
	private void initShareMap() {
		shareMap.put("wechat", SHARE_MEDIA.WEIXIN);
		shareMap.put("wfriend", SHARE_MEDIA.WEIXIN_CIRCLE);
		shareMap.put("qq", SHARE_MEDIA.QQ);
		shareMap.put("qzone", SHARE_MEDIA.QZONE);
	}
	/**
	 * 初始化分享功能 Initialization sharing
	 */
	private void initShare() {
		if(shareBean != null){
			shareTitle = shareBean.getTitle();
 			shareContent = shareBean.getDes();
			shareUrl = shareBean.getLink();
			shareBitmapUrl = shareBean.getImgUrl();
			handler.sendEmptyMessage(5);
		}

	}

	/**
	 * Wires the title bar. The left button follows the same ispay rules as the hardware back key
	 * in onKeyDown, so the two must be changed together.
	 */
	private void initActionBar() {
		navTitleText.setText("");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // finish() comes before the broadcast; the broadcast is still sent, because
				 // finish only schedules the activity to close.
				 if(!TextUtils.isEmpty(ispay)&&ispay.equals("1")){
						finish();
						BroadCastUtils.sendMyBroadCast2(BaoxianDetailActivity.this, "com.velrelia.jspackage.ORDER_INDEX", 2);
				 }else if(!TextUtils.isEmpty(ispay)&&ispay.equals("2")){
					 	finish();
						BroadCastUtils.sendMyBroadCast2(BaoxianDetailActivity.this, "com.velrelia.jspackage.ORDER_INDEX", 1);
				 }else{
					 	finish();
				 }

			}
		});
		
		navRightBtn.setImageResource(R.drawable.sharebtn);
		// Share and back buttons are visible only when their extra is exactly "1"; any other value
		// hides them.
		if(needShareButton.equals("1")){
			navRightBtn.setVisibility(View.VISIBLE);
		}else{
			navRightBtn.setVisibility(View.GONE);
		}
		if(needBackButton.equals("1")){
			navLeftBtn.setVisibility(View.VISIBLE);
		}else{
			navLeftBtn.setVisibility(View.GONE);
		}
		// A tap does nothing until a page has called shareConfig; otherwise it refreshes the share
		// fields and opens the share panel.
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(shareBean != null){
					shareTitle = shareBean.getTitle();
		 			shareContent = shareBean.getDes();
					shareUrl = shareBean.getLink();
					shareBitmapUrl = shareBean.getImgUrl();
					 initShareContent("保险详情");
						}
				
			}
		});
	}
	/**
	 * 初始化图片 Initialization picture sharing
	 */
	private void initShareBitmap() {
		if (!TextUtils.isEmpty(shareBitmapUrl)) {
			imageLoader.loadImage(shareBitmapUrl, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					shareBitmap = loadedImage;
				}

			});
		}
	}
	
	/**
	 * Runs from onCreate and again from onResume on a reload. Each run looks up the views, applies
	 * the settings and clients, registers the bridge, and loads loadurl.
	 */
	private void initView() {
	 PackageManager packageManager=getPackageManager();
	 String packageName=getPackageName();
	 // Stays empty if the package lookup fails, giving a user-agent suffix of "LorvorixFootball_";
	 // with versionName "2.1" it is "LorvorixFootball_2.1".
	 String versionName="";
	 try {
		PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
		versionName = packageInfo.versionName;
	} catch (Exception e) {
		e.printStackTrace();
	}
	String userAgent = "LorvorixFootball"+"_"+versionName; 
		

		mWebView = (ProgressWebView) findViewById(R.id.wv1);
			neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
			netlick_btn = (TextView) findViewById(R.id.netlick_btn);
			mWebView.setVisibility(View.VISIBLE);
			neterror_layout.setVisibility(View.GONE);
			netlick_btn.setOnClickListener(this);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);// 不保存密码 do not save password
		webSettings.setSaveFormData(false);// 不保存表单数据 no form data
 		webSettings.setJavaScriptEnabled(true);// 支持js
 		webSettings.setSupportZoom(false);// 不支持缩放
 		webSettings.setLoadWithOverviewMode(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容
		// Appends the suffix after the default user agent with a space, so pages can detect the
		// app while still seeing the normal browser string.
		webSettings.setUserAgentString(webSettings.getUserAgentString()+" "+userAgent);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// DOM storage, the database and the app cache all use files-dir + "/webcache";
		// LOAD_NO_CACHE above applies only to the HTTP cache.
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setWebViewClient(new webViewClient());
		// The three openFileChooser overloads are the older WebView file-upload hooks;
		// onShowFileChooser is the current one and routes into them. All of them store the
		// callback and open a system chooser under FILECHOOSER_RESULTCODE.
		mWebView.setWebChromeClient(new WebChromeClient() {   
	         @JavascriptInterface
	         public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
	             mUploadMessage = uploadMsg;  
	             Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	             i.addCategory(Intent.CATEGORY_OPENABLE);  
	             i.setType("image/*");  
	             BaoxianDetailActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
	         }
	       
	         @JavascriptInterface
	         public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {       
	             mUploadMessage = uploadMsg;  
	             Intent i = new Intent( Intent.ACTION_GET_CONTENT );  
	             i.addCategory( Intent.CATEGORY_OPENABLE );  
	             // This variant allows any file type; the other two limit the chooser to images.
	             i.setType( "*/*" );  
	             BaoxianDetailActivity.this.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );  
	         }  
	       
	         @JavascriptInterface
	         public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){  
	             mUploadMessage = uploadMsg;    
	             Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	             i.addCategory(Intent.CATEGORY_OPENABLE);  
	             i.setType("image/*");  
	             BaoxianDetailActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
	         }

	         @Override
	         public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
	             // Adapts the single-Uri callback to the array form; null stays null, which tells
	             // the WebView the choice was cancelled.
	             openFileChooser(new ValueCallback<Uri>() {
	                 public void onReceiveValue(Uri uri) { filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}); }
	             });
	             // Returning true commits this activity to calling filePathCallback exactly once,
	             // which happens in onActivityResult.
	             return true;
	         }

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				//加载失败会回调这个方法 Fails to load this method will be called back
				if(!TextUtils.isEmpty(title)&&!title.equals("找不到网页")){
					navTitleText.setText(title);
				}
			}
			
		});
		// Exposes this activity's annotated methods to page scripts as
		// window.lorvorixAppObjectClass.
		mWebView.addJavascriptInterface(this, "lorvorixAppObjectClass");
		
		if(!TextUtils.isEmpty(loadurl)){
			// The loading dialog is dismissed in onPageFinished.
			showLoadingProgressDialog("正在加载...");
			mWebView.loadUrl(loadurl);
		}
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	class webViewClient extends WebViewClient {
		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);
			dissmissLoadingProgressDialog();
			// Two posts run in order on mHandler, so the page always gets setUserInfo before
			// lorvorixAppReady.
			final String usrStr=getUserStr();
			if(!TextUtils.isEmpty(usrStr)){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"+usrStr+"')");
					}
				});
			}else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"+""+"')");
					}
				});
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:lorvorixAppObjCallback('lorvorixAppReady','lorvorixAppObjectClass')");
				}
			});
		};

		
		// 这个方法在网页加载失败的时候回调 This method called back when the web page fails to load
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Hides the WebView behind the error layout and keeps failingUrl so the retry
					// button in onClick can load it again.
					mWebView.stopLoading();
					mWebView.clearView();
                    ErrorUrl = failingUrl;
                    neterror_layout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    navTitleText.setText("乐奇三角赛");
				}
		
				@SuppressLint("NewApi")
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					  if(url.startsWith("tel:")){
							if(!TextUtils.isEmpty(url)){
								// Kept in a field for the dialog listener; the whole "tel:..."
								// string is the dial Uri, so ACTION_DIAL opens the dialer
								// prefilled.
								telStr=url;
		     					customDialog=new CustomDialog(BaoxianDetailActivity.this,"",url, "确定", "取消", new CustomDialog.ConfirmDialogListener() {
		    						
		    						@Override
		    						public void onDialogClick(View v) {
		    							switch (v.getId()) {
		    							case R.id.ok_bto:
		    								 Intent intent = new Intent();        
		    							     intent.setAction(Intent.ACTION_DIAL);      
		    							     intent.setData(Uri.parse(telStr));      
		    							     startActivity(intent); 
		    								break;
		    							default:
		    								break;
		    							}
		    							customDialog.dismiss();
		    						}
		    					});
		     					customDialog.show();
							}
					  }else if (YueFragment.isAppPage(url) || TextUtils.equals(Uri.parse(loadurl).getHost(), Uri.parse(url).getHost())) {
						  view.loadUrl(url);
					  }else {
						  // Other sites open in the browser, away from the bridge and the user info.
						  try {
							  // If no app can handle the URL, the exception is caught and logged;
							  // the WebView still does not load it, because true is returned
							  // below.
							  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						  } catch (ActivityNotFoundException e) {
							  e.printStackTrace();
						  }
					  }
					return true;
				}
	} 
	private String telStr;
	private String ErrorUrl=null;
	private boolean isLoadError=false;
	CustomDialog customDialog;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 	

	/**
	 * 初始化分享内容并打开分享面板 init share content and open the share panel
	 */
	private void initShareContent(String text) {
 		if(shareBitmap == null){
 			 shareImage = new UMImage(this, BitmapFactory
 					.decodeResource(this.getResources(), R.drawable.bxshare));
 		}else{
 			 shareImage = new UMImage(this, shareBitmap);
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
		// 设置朋友圈分享的内容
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
		
		// Opens the panel over the platforms configured in onCreate or by the latest shareConfig.
		mController.openShare(BaoxianDetailActivity.this, false);
		
	}

 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			if(!TextUtils.isEmpty(ErrorUrl)){
				neterror_layout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(ErrorUrl);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * With no user or an empty userId, returns a User whose eight fields are all "", serialized by
	 * Gson, so the page always gets the same JSON shape; otherwise returns
	 * app.getUserJsonString().
	 */
	public String getUserStr(){
		User user=new User();
		Gson gson=new Gson();
		String userInfo="";
		if(app.getUser_2()==null||TextUtils.isEmpty(app.getUser_2().getUserId())){
			user.setUserId("");
			user.setBalance("");
			user.setMessage("");
			user.setPhone("");
			user.setStatus("");
			user.setToken("");
			user.setUserName("");
			user.setUserPic("");
			userInfo =gson.toJson(user);
		}else{
			userInfo=app.getUserJsonString();
		}
		return userInfo;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	 if(!TextUtils.isEmpty(ispay)&&ispay.equals("1")){
					finish();
					BroadCastUtils.sendMyBroadCast2(this, "com.velrelia.jspackage.ORDER_INDEX", 2);
			 }else if(!TextUtils.isEmpty(ispay)&&ispay.equals("2")){
				 	finish();
					BroadCastUtils.sendMyBroadCast2(this, "com.velrelia.jspackage.ORDER_INDEX", 1);
			 }else{
				 	finish();
			 }
	    	
	    	 return false;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	@JavascriptInterface
	public void back(){
		 finish();
	}
	@JavascriptInterface
	public void appCallPhone(final String phoneNumber){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				customDialog=new CustomDialog(BaoxianDetailActivity.this,"电话",phoneNumber.trim(), "确定", "取消", new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
						case R.id.ok_bto:
							Common.dail(BaoxianDetailActivity.this, phoneNumber.trim());
							break;
						default:
							break;
						}
						customDialog.dismiss();
					}
				});
				customDialog.show();
			}
		});
	}
	@JavascriptInterface
	public void openNavigationMap(String lat,String lon){
		Intent intent = new Intent(this, BaiduMapActivity.class);
		intent.putExtra("longitude", lon );
		intent.putExtra("latitude", lat );
		intent.putExtra("name", "目的地");
		intent.putExtra("address", "目的地");
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_from_left);
	}
	
	@JavascriptInterface
	public void loadNextPage(String url,String needShareButton,String needBackButton,String forbidBackGesture){
		Intent intent=new Intent(this,BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
	}
	@JavascriptInterface
	public void loadNextPage(String url,String needShareButton,String needBackButton){
		Intent intent=new Intent(this,BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
	}
	
	SetShare shareBean;
	String shareTags;
	@JavascriptInterface
	public void shareConfig(String share,String setShareStr){
		shareTags=share;
		Gson gson=new Gson();
		if(!TextUtils.isEmpty(setShareStr)){
			String[] strs2=gson.fromJson(shareTags, String[].class);
			if(strs2!=null&&strs2.length>0){
				if(strs2.length==1){
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]));
					mController.getConfig().setPlatformOrder(shareMap.get(strs2[0]));
					ChannelUtils.addChannel(BaoxianDetailActivity.this);
				}else if(strs2.length==2){
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]),shareMap.get(strs2[1]));
					mController.getConfig().setPlatformOrder(shareMap.get(strs2[0]),shareMap.get(strs2[1]));
					ChannelUtils.addChannel(BaoxianDetailActivity.this);
				}else if(strs2.length==3){
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]),shareMap.get(strs2[1]),shareMap.get(strs2[2]));
					mController.getConfig().setPlatformOrder(shareMap.get(strs2[0]),shareMap.get(strs2[1]),shareMap.get(strs2[2]));
					ChannelUtils.addChannel(BaoxianDetailActivity.this);
				}else if(strs2.length==4){
					mController.getConfig().setPlatforms(shareMap.get(strs2[0]),shareMap.get(strs2[1]),shareMap.get(strs2[2]),shareMap.get(strs2[3]));
					mController.getConfig().setPlatformOrder(shareMap.get(strs2[0]),shareMap.get(strs2[1]),shareMap.get(strs2[2]),shareMap.get(strs2[3]));
					ChannelUtils.addChannel(BaoxianDetailActivity.this);
				}
				
			}
			// Parses the share data and starts preloading its image, so a later tap can share the
			// real picture.
			shareBean=gson.fromJson(setShareStr, SetShare.class);
			initShare();
		}
	}
	
	@JavascriptInterface
	public void appLogin(String fun){
 		UserInfoConfigUtils.saveUserInfoData(this, new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(this));
		JPushInterface.setAliasAndTags(getApplicationContext(),null,null,null);
		Intent intent=new Intent(this,UserLoginActivity.class);
		intent.putExtra("isBx", 1);
		startActivityForResult(intent, 4);
	}
	@JavascriptInterface
	public void appLogin(){
 		UserInfoConfigUtils.saveUserInfoData(this, new User());
		app.setUser(UserInfoConfigUtils.getUserInfoData(this));
		JPushInterface.setAliasAndTags(getApplicationContext(),null,null,null);
		Intent intent=new Intent(this,UserLoginActivity.class);
		intent.putExtra("isBx", 1);
		startActivityForResult(intent, 4);
	}


	@JavascriptInterface
	public void share(){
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
	String sessionValue;
 	
	@JavascriptInterface
	public void setSession(String name,String value){
		app.sessionMap.put(name, value);
	}
	@JavascriptInterface
	public String getSession(String name){
		sessionValue=app.sessionMap.get(name);
		return sessionValue;
	}

	@JavascriptInterface
	public void appChooseCoupon(String jsCallBack,String jsonparam){
		this.jsCallBack=jsCallBack;
		Intent couponIntent=new Intent(this,CouponActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("couponByType", "couponByOrder");
		bundle.putString("venueId", "0");
		if(!TextUtils.isEmpty(jsonparam)){
			bundle.putString("jsonparam", jsonparam);
		}
		bundle.putSerializable("selectCoupon", selectCoupon);
		couponIntent.putExtras(bundle);
		startActivityForResult(couponIntent, PAV_REQUEST_CODE);
	}

	@JavascriptInterface
	public void appMyTeam(String jsCallBack){
		this.jsCallBack=jsCallBack;
		Intent myTeamIntent=new Intent(this,MyTeamActivity.class);
		myTeamIntent.putExtra("tim", true);
		if(currTeamEntity!=null){
			myTeamIntent.putExtra("selectTeamId", currTeamEntity.getUserTeamId());
		}else{
			myTeamIntent.putExtra("selectTeamId", "-1");
		}
		myTeamIntent.putExtra("isVenue", true);
		startActivityForResult(myTeamIntent, TEAM_REQUEST_CODE);
	}

	
	@JavascriptInterface
	public void getSelectPosition(String success,String error,String options){
		this.success=success;
		this.error=error;
		Intent couponIntent=new Intent(this,CouponActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("couponByType", "couponByOrder");
		bundle.putString("venueId", "0");
		bundle.putSerializable("selectCoupon", selectCoupon);
		couponIntent.putExtras(bundle);
		startActivityForResult(couponIntent, 102);
	}

	@JavascriptInterface
	public void appPay(String type,String parameters){
		Log.i("BaoxianDetailActivity", "type: "+type+"parameters: "+parameters);
		//保险
		if(!TextUtils.isEmpty(type)&&type.equals("INSURANCE")){
			Insurance insurcanceBean=new Gson().fromJson(parameters, Insurance.class);
			if(insurcanceBean!=null){
				Intent intent=new Intent(this,SDKPayActivity.class);
				intent.putExtra("needPrice",Double.valueOf(insurcanceBean.getCountPic()));
				intent.putExtra("payType",type.trim());
				intent.putExtra("insurance", parameters);
				startActivity(intent);
			}
		}else if(!TextUtils.isEmpty(type)&&type.equals("YUE")){//约
			Trys trys=new Gson().fromJson(parameters, Trys.class);
			if(trys!=null){
				Intent intent=new Intent(this,SDKPayActivity.class);
				Bundle bundleIntent=new Bundle();
				bundleIntent.putSerializable("trys", trys);
				intent.putExtras(bundleIntent);
				intent.putExtra("needPrice",Double.valueOf(trys.getCost()));
				intent.putExtra("payType",type.trim());
				startActivity(intent);
			}
		}else if(!TextUtils.isEmpty(type)&&type.equals("QIANGDAN")){//抢单
			BatchServiceOrderPay batchService=new Gson().fromJson(parameters, BatchServiceOrderPay.class);
			if(batchService!=null){
				Intent intent=new Intent(this,SDKPayActivity.class);
				Bundle bundleIntent=new Bundle();
				bundleIntent.putSerializable("batchService", batchService);
				intent.putExtras(bundleIntent);
				intent.putExtra("needPrice",Double.valueOf(batchService.getCost()));
				intent.putExtra("payType",type.trim());
				startActivity(intent);
			}
		}else if(!TextUtils.isEmpty(type)&&type.equals("TIM")){
			try {
				JSONObject jobj=new JSONObject(parameters);
				Intent intent=new Intent(this,SDKPayActivity.class);
				intent.putExtra("needPrice",jobj.getDouble("pic"));
				intent.putExtra("payType",type.trim());
				intent.putExtra("tim",parameters);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!TextUtils.isEmpty(type)&&type.equals("TIMTICKET")){
			try {
				JSONObject jobj=new JSONObject(parameters);
				Intent intent=new Intent(this,SDKPayActivity.class);
				intent.putExtra("needPrice",jobj.getDouble("pic"));
				intent.putExtra("payType",type.trim());
				intent.putExtra("timticket",parameters);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!TextUtils.isEmpty(type)&&type.equals("TimList")){
			try {
				JSONObject jobj=new JSONObject(parameters);
				Intent intent=new Intent(this,SDKPayActivity.class);
				intent.putExtra("needPrice",jobj.getDouble("pic"));
				intent.putExtra("payType",type.trim());
				intent.putExtra("timticket",parameters);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	@JavascriptInterface
	public void setPageTitle(String title){
		if(!TextUtils.isEmpty(title)){
			Message msg=new Message();
			msg.what=7;
			msg.obj=title;
			mHandler.sendMessage(msg);
		}
	}
	@JavascriptInterface
	public void toBack(String level,String parameters){
		if(!TextUtils.isEmpty(level)){
			int count=Integer.valueOf(level.trim());
			if(TextUtils.isEmpty(parameters)){
				app.setParameters("abcd");
			}else{
				app.setParameters(parameters);
			}
			app.finishActs(count);
		}
	}

	@JavascriptInterface
	public void setServiceTime(String timejson,String callback){
		this.setServiceTimeCallback=callback;
		Intent intent=new Intent(this,DateSettingSelectActivity.class);
		if(!TextUtils.isEmpty(timejson)){
			intent.putExtra("jsonTime", timejson);
		}
		startActivityForResult(intent,55);
	}
	@JavascriptInterface
	public void selectServiceTime(String tusrId,String callback){
		this.selectServiceTimeCallback=callback;
		Intent intent=new Intent(this,DateSelectActivity.class);
		if(!TextUtils.isEmpty(tusrId)){
			intent.putExtra("tusrId", tusrId);
		}
		startActivityForResult(intent,57);
	}
	
	
	@JavascriptInterface
	public void toView(String type,String parameters){
		Log.i("toView", "type: "+type+" parameters: "+parameters);
		if(type.equals("INSURANCEDETAIL")){//保险详情
			try {
				JSONObject jobj=new JSONObject(parameters);
				if(jobj.has("orderId")){
					Intent intent=new Intent(this,BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "1");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "保险详情");
					// orderId is appended as read, without URL encoding.
					intent.putExtra("url", PostHttpUrl.insureContentDetail+"?"+"orderId="+jobj.getString("orderId"));
					intent.putExtra("shareUrl", PostHttpUrl.insureContentDetail+"?"+"orderId="+jobj.getString("orderId"));
					intent.putExtra("ispay", "1");
					startActivity(intent);
					app.leqiExit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type.equals("INSURANCELIST")){//保险列表
			startActivity(new Intent(this,BaoxianFragment.class));
		}else if(type.equals("INSURANCEORDERLIST")){//保险订单
			Intent intent=new Intent(this,BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", needShareButton);
			intent.putExtra("needBackButton", needBackButton);
			intent.putExtra("title", "保险订单");
			// Requires a logged-in user, because getUser_2() is dereferenced without a null check.
			intent.putExtra("url", PostHttpUrl.insureContentList+"?"+"userId="+app.getUser_2().getUserId());
			intent.putExtra("shareUrl", PostHttpUrl.insureContentList+"?"+"userId="+app.getUser_2().getUserId());
			startActivity(intent);
			app.leqiExit();
		}else if(type.equals("PERSONCENTER")){
			Constant.CURRT_TAG_INDEX=2;
			app.leqiExit();
		}else if(type.equals("PITCHLIST")){
			startActivity(new Intent(this,VenueActivity.class));
		}else if(type.equals("YUELIST")){//约列表
			startActivity(new Intent(this,YueFragment.class));
		}else if(type.equals("YUEORDERDETAIL")){//约订单详情
			try {
				JSONObject jobj=new JSONObject(parameters);
				// A missing orderId leaves nothing started and skips app.leqiExit().
				if(jobj.has("orderId")&&!TextUtils.isEmpty(parameters)){
					Intent intent=new Intent(this,BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "0");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "约订单详情");
					intent.putExtra("url", PostHttpUrl.nav_trystOrderInfo+"?"+"tsoId="+jobj.getString("orderId"));
					intent.putExtra("shareUrl", PostHttpUrl.nav_trystOrderInfo+"?"+"tsoId="+jobj.getString("orderId"));
					// ispay "2" makes leaving that page broadcast ORDER_INDEX with 1.
					intent.putExtra("ispay", "2");
					startActivity(intent);
					app.leqiExit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type.equals("LEQIBAO")){//乐奇宝
			Intent intent=new Intent(this,BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "0");
			intent.putExtra("needBackButton", "0");
			intent.putExtra("title", "乐奇宝");
			intent.putExtra("url", PostHttpUrl.nav_withdrawIndex+"?"+"userId="+app.getUser_2().getUserId());
			intent.putExtra("shareUrl", PostHttpUrl.nav_withdrawIndex+"?"+"userId="+app.getUser_2().getUserId());
			startActivity(intent);
			app.leqiExit();
		}else if(type.equals("YUESERVICEDETAIL")){//约服务者详情
			app.leqiExit();
			try {
				JSONObject jobj=new JSONObject(parameters);
				if(jobj.has("tusrId")){
					Intent intent=new Intent(this,BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "1");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "约详情");
					intent.putExtra("url", PostHttpUrl.nav_trystSubmit+"?"+"tusrId="+jobj.getString("tusrId"));
					intent.putExtra("shareUrl", PostHttpUrl.nav_trystSubmit+"?"+"tusrId="+jobj.getString("tusrId"));
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type.equals("YUETIMESETTING")){//约时间设置
			try {
				JSONObject jobj=new JSONObject(parameters);
				if(jobj.has("tusrId")){
					Intent intent=new Intent(this,DateSettingSelectActivity.class);
					intent.putExtra("tusrId", jobj.getString("tusrId"));
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type.equals("QIANGDAN")){
			app.leqiExit();
			Intent intent=new Intent(this,BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "1");
			intent.putExtra("needBackButton", "1");
			intent.putExtra("title", "约详情");
			// Here parameters is used directly as the bsoId value, not parsed as JSON.
			intent.putExtra("url", PostHttpUrl.nav_enrollList+"?"+"bsoId="+parameters);
			intent.putExtra("shareUrl", PostHttpUrl.nav_enrollList+"?"+"bsoId="+parameters);
			startActivity(intent);
		}else if(type.equals("TimOrderDetail")){
			app.leqiExit();
			try {
				JSONObject jobj=new JSONObject(parameters);
				if(jobj.has("orderId")){
					Intent intent=new Intent(this,BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "1");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "三角赛订单详情");
					intent.putExtra("url", PostHttpUrl.nav_timMatchContentDetail+"?"+"orderId="+jobj.getString("orderId"));
					intent.putExtra("shareUrl", PostHttpUrl.nav_timMatchContentDetail+"?"+"orderId="+jobj.getString("orderId"));
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(type.equals("TIMTICKET")){
			app.leqiExit();
			Intent intent=new Intent(this,BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "1");
			intent.putExtra("needBackButton", "1");
			intent.putExtra("title", "三角赛");
			intent.putExtra("url", PostHttpUrl.nav_timMatchIndex+"?"+"city="+app.getCurrCity());
			intent.putExtra("shareUrl", PostHttpUrl.nav_timMatchIndex+"?"+"city="+app.getCurrCity());
			startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PAV_REQUEST_CODE || requestCode == 102) {
			//Get coupon information from CouponActivity
			if (resultCode == RESULT_OK) {
				final String cb = requestCode == 102 ? success : jsCallBack;
				// A RESULT_OK from the coupon or team screens is expected to carry data; null data
				// would fail here.
				selectCoupon =(CouponInfo.Coupon) data.getSerializableExtra("selectCoupon");
				coupon ="";
				if(selectCoupon ==null){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+cb+"','"+coupon+"')");
						}
					});
				}else{
					coupon= new Gson().toJson(selectCoupon);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+cb+"','"+coupon+"')");
						}
					});
				}
			}
		}else if(requestCode==TEAM_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				// The returned team is kept for the next appMyTeam call and, when not null, also
				// saved as the default team through updateTeam.
				currTeamEntity = (TeamEntity) data.getExtras().getParcelable("selectTeam");
				teamstr="";
				if(currTeamEntity ==null){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+jsCallBack+"','"+teamstr+"')");
						}
					});
				}else{
					teamstr= new Gson().toJson(currTeamEntity);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+jsCallBack+"','"+teamstr+"')");
						}
					});
					updateTeam(currTeamEntity);
				}
			}
		}
		 //注册登录,请求更新用户信息
		if(requestCode==4){
			// After login, the user JSON is sent and the start page reloaded. The reload runs now,
			// before the posted setUserInfo runnable; onPageFinished sends the user info again
			// once the reloaded page is done.
			Constant.updateInfo = true;
			final String usrStr=getUserStr();
			if(!TextUtils.isEmpty(usrStr)){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"+usrStr+"')");
					}
				});
			}else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','"+""+"')");
					}
				});
			}
			if (!TextUtils.isEmpty(loadurl)) {
				mWebView.loadUrl(loadurl);
			}
		}else if(requestCode==102){

		}else if (requestCode==FILECHOOSER_RESULTCODE){
			if (null == mUploadMessage)  
                return;  
            // null when cancelled, failed or no data; the callback is cleared so it is never
            // delivered twice.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();  
            mUploadMessage.onReceiveValue(result);  
            mUploadMessage = null; 
		}else if(requestCode==55){//设置服务时间
			// resultCode is not checked; returning without data sends "" to the callback.
			if(data!=null){
				final String jsontime=data.getStringExtra("jsontime");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+setServiceTimeCallback+"','"+jsontime+"')");
					}
				});
			}else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+setServiceTimeCallback+"','"+""+"')");
					}
				});
			}
		}else if(requestCode==57){//选择服务时间
			if(data!=null){
				final String jsontime=data.getStringExtra("selecttime");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+selectServiceTimeCallback+"','"+jsontime+"')");
					}
				});
			}else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+selectServiceTimeCallback+"','"+""+"')");
					}
				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Hold the last team and coupon JSON; the posted runnables read them when they run.
	 */
	String teamstr="",coupon="";
	/**
	 * Sends the chosen team to the server as the user's default team. Both listeners are empty, so
	 * success and failure are ignored and nothing is shown to the user.
	 */
	private void updateTeam(TeamEntity currTeamEntity2) {
		HashMap<String, String> paramMap=new HashMap<String, String>();
 		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("teamColor", currTeamEntity2.getTeamColor()+"");
		if(!TextUtils.isEmpty(currTeamEntity2.getTeamCustomPic())){
			paramMap.put("teamIcon", "");
			paramMap.put("teamCustomPic", currTeamEntity2.getTeamCustomPic());
		}else{
			paramMap.put("teamIcon", currTeamEntity2.getTeamIcon());
			paramMap.put("teamCustomPic", "");
		}
		paramMap.put("teamIcon", currTeamEntity2.getTeamIcon());
		paramMap.put("teamName", currTeamEntity2.getTeamName());
		paramMap.put("userTeamId", currTeamEntity2.getUserTeamId());
		paramMap.put("isDefault", "1");
		GsonRequest<SubInvoResult> SpecialOrderRequest= new GsonRequest<SubInvoResult>(PostHttpUrl.UPDATE_TEAM_PATH, SubInvoResult.class, new Response.Listener<SubInvoResult>() {
							@Override
							public void onResponse(SubInvoResult response) {
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}, paramMap,null);
		// Timeout, retry count and backoff come from Constant, so this request follows the
		// app-wide retry settings.
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}
}
