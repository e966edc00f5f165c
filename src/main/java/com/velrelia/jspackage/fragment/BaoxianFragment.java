/*
 * Hosts a WebView on the app's insurance list page and exposes this activity to page script as
 * "lorvorixAppObjectClass", so the page can ask for login, read and write session values, set the
 * title, open detail screens and set up sharing. Bridge methods run off the UI thread, so any view
 * or WebView work is posted through mHandler. Sharing needs an order: shareConfig must first store
 * shareBean and start the image load (initShare, message 5, initShareBitmap) before share() or the
 * right button can build content. After every page load, and after a login result, the user JSON
 * and a ready signal are pushed back through lorvorixAppObjCallback. Load errors swap the WebView
 * for a retry layout that reloads the failed URL.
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
import android.view.View.OnClickListener;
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
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.entity.SetShare;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.ChannelUtils;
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

/**
 * Silences the lint warning raised by setJavaScriptEnabled(true) in initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BaoxianFragment extends BaseActivity {
	
	
    /**
     * Shows the pages and receives every javascript: callback sent from this class.
     */
    private WebView mWebView;
    
  	/**
  	 * Appended to getFilesDir() to give one directory that serves as both the WebView database
  	 * path and the app cache path.
  	 */
  	private final String APP_CACAHE_DIRNAME = "/webcache";// 缓存文件的路径
	/**
	 * Starts with four platforms set in onCreate; shareConfig later narrows the platform list of
	 * this same instance.
	 */
	private UMSocialService mController;
	/**
	 * Turns the tags sent by the page to shareConfig into platforms; a tag missing from the map
	 * yields null.
	 */
	private HashMap<String, SHARE_MEDIA> shareMap = new HashMap<String, SHARE_MEDIA>();
	/**
	 * Raw JSON array text of platform tags from the last shareConfig call.
	 */
	String shareTags;
	
	private UMImage shareImage;
	/**
	 * Set only by the image loader callback in initShareBitmap; while it is null, initShareContent
	 * uses the bundled bxshare drawable.
	 */
	private Bitmap shareBitmap;
	
	private RelativeLayout neterror_layout;
	private TextView netlick_btn;
	/**
	 * URL that failed in onReceivedError; while it stays null the retry button does nothing.
	 */
	private String ErrorUrl = null;
	
	/**
	 * Retry for the error layout: shows the WebView again and reloads the remembered failing URL.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.netlick_btn:// 刷新
				if(!TextUtils.isEmpty(ErrorUrl)){
					neterror_layout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.loadUrl(ErrorUrl);
				}
				break;
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showwebview3);

        // The same controller instance is reconfigured later by shareConfig and used by
        // initShareContent.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 配置需要分享的相关平台
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
        
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
        

        // shareConfig calls this again after each platform change, so it stays paired with
        // setPlatforms.
        ChannelUtils.addChannel(this);
        
        // Must run before initView starts loading, because shareConfig can be called as soon as
        // the page runs and looks up tags in shareMap.
        initShareMap();
        initActionBar();
        initView();
    }

    private void initShareMap(){
    	shareMap.put("wechat", SHARE_MEDIA.WEIXIN);
    	shareMap.put("wfriend", SHARE_MEDIA.WEIXIN_CIRCLE);
    	shareMap.put("qq", SHARE_MEDIA.QQ);
    	shareMap.put("qzone", SHARE_MEDIA.QZONE);
    }
    
    private void initActionBar(){
    	
    	navTitleText.setText("保险");
    	ImageView navLeftBtn = (ImageView) findViewById(R.id.navLeftBtn);
    	navLeftBtn.setVisibility(View.VISIBLE);
    	navLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	navRightBtn.setVisibility(View.VISIBLE);
    	
    	navRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing until the page has sent a config; it shares with whatever bitmap
				// has finished loading so far.
				if(shareBean != null){
					shareBitmapUrl = shareBean.getImgUrl();
	               initShareContent("保险详情");
				}
			}
		});
    	
    }
    
    private void initView(){
    	
        // If the lookup fails this stays empty and the suffix becomes just "LorvorixFootball_".
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
    	// For versionName "2.1" this is "LorvorixFootball_2.1", added after a space to the
    	// WebView's default user agent.
    	String userAgent = "LorvorixFootball_"+versionName;
    			
    	mWebView = (WebView) findViewById(R.id.wv1);
    	   
    	neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
    	netlick_btn  = (TextView) findViewById(R.id.netlick_btn);
        
    	// Start with the page shown; onReceivedError and the retry button swap these two views.
    	mWebView.setVisibility(View.VISIBLE);
    	neterror_layout.setVisibility(View.GONE);
    	
    	netlick_btn.setOnClickListener(onClickListener);
    	
        WebSettings webSettings = mWebView.getSettings();
       
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        // The HTTP cache is skipped, so every load fetches from the network; DOM storage, database
        // and app cache below still persist under appCachePath.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      
        webSettings.setUserAgentString(webSettings.getUserAgentString()+" "+ userAgent);
        Log.i("UserAgent", "UserAgent: "+webSettings.getUserAgentString()+" "+ userAgent);
        
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String appCachePath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(appCachePath);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.setWebViewClient(new webViewClient());
        // Page titles replace the action bar title, except empty titles and the exact string
        // "找不到网页".
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !title.equals("找不到网页"))
                    navTitleText.setText(title);
            }
        });
        
    	// Makes every @JavascriptInterface method here callable from page script; the same name is
    	// sent back in the lorvorixAppReady callback.
    	mWebView.addJavascriptInterface(this, "lorvorixAppObjectClass");
    
        mWebView.loadUrl(PostHttpUrl.insureList);
        
    }
    
    /**
     * Request code 4 is matched in onActivityResult, which pushes the refreshed user info to the
     * page; isBx=1 is passed to the login screen.
     */
    @JavascriptInterface
    public void appLogin(String fun){
    	Intent intent = new Intent(BaoxianFragment.this, UserLoginActivity.class);
    	intent.putExtra("isBx", 1);
        startActivityForResult(intent, 4);
    }
    
    /**
     * Posted to the UI thread because bridge calls arrive on another thread; the image load that
     * initShare starts is asynchronous, so the content built here can still use an earlier bitmap
     * or the default drawable.
     */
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
    
    /**
     * For share ["wechat","qq"] the array has length 2 and the platforms become WEIXIN then QQ;
     * arrays longer than four leave the platform list unchanged, and an empty setShareStr skips
     * everything, including the platform update.
     */
    @JavascriptInterface
	public void shareConfig(String share, String setShareStr){
    	
	   shareTags = share;
 	   Gson gson = new Gson();
 	   if(!TextUtils.isEmpty(setShareStr)){
 		 
 		 // Parses the tag array from share, not from setShareStr.
 		 String[] strs = gson.fromJson(shareTags, String[].class);
 		 if(strs != null && strs.length > 0){
 			 if(strs.length == 1){
   			     mController.getConfig().setPlatforms(shareMap.get(strs[0]));
   			     mController.getConfig().setPlatformOrder(shareMap.get(strs[0]));
                 ChannelUtils.addChannel(BaoxianFragment.this);
        		  
        	  }else if(strs.length == 2){
       			     mController.getConfig().setPlatforms(shareMap.get(strs[0]), shareMap.get(strs[1]));
       			     mController.getConfig().setPlatformOrder(shareMap.get(strs[0]), shareMap.get(strs[1]));
            	     ChannelUtils.addChannel(BaoxianFragment.this);
        	  }else if(strs.length == 3){
       			     mController.getConfig().setPlatforms(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]));
       			     mController.getConfig().setPlatformOrder(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]));
            	     ChannelUtils.addChannel(BaoxianFragment.this);
        	  }else if(strs.length == 4){
       			     mController.getConfig().setPlatforms(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]), shareMap.get(strs[3]));
       			     mController.getConfig().setPlatformOrder(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]), shareMap.get(strs[3]));
            	     ChannelUtils.addChannel(BaoxianFragment.this);
        	  }else if(strs.length == 5){
        		  
        	  }
 			 
 		 }
 		
 		 Log.i("setShareStr", "setShareStr: "+setShareStr);
 		 // shareBean is replaced even when the tag array was empty; initShare then starts loading
 		 // its image.
 		 shareBean = gson.fromJson(setShareStr, SetShare.class);
 		 initShare();
 	   }
	}
    
    /**
     * Last share settings from the page; stays null until shareConfig, which gates both the right
     * button and share().
     */
    SetShare shareBean;
	private String shareBitmapUrl = "";
	/**
	 * Sends message 5 rather than loading directly, so the image load starts on the main thread
	 * even when called from the bridge thread.
	 */
	private void initShare() {
		if (shareBean != null) {
			shareBitmapUrl = shareBean.getImgUrl();
			mHandler.sendEmptyMessage(5);
		}
	}
    
    @JavascriptInterface
	public String test(){
		return getUserStr();
	}
    
    /**
     * Created as a field initializer while the activity is built on the main thread, so posted
     * runnables and message 5 all run on the UI thread.
     */
    Handler mHandler = new Handler() {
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
	 * 获取用户信息(形式为json字符串)
	 */
	public String getUserStr(){
		// With no logged-in user id, every field is set to "" because Gson drops null fields; the
		// page still gets all eight keys, with empty values.
		User user = new User();
		Gson gson = new Gson();
		String value =""; 
		if(app.getUser_2()!=null && !TextUtils.isEmpty(app.getUser_2().getUserId())){
			value = app.getUserJsonString();
		}else{
			
			user.setUserId("");
  		    user.setBalance("");
  		    user.setMessage("");
  		    user.setPhone("");
  		    user.setStatus("");
  		    user.setToken("");
  		    user.setUserName("");
  		    user.setUserPic("");
		  
  		  value = gson.toJson(user);
		}
		return value;
	}
    
    /**
     * The url serves as both the page to load and the share link, and the title is fixed; both
     * overloads build the same intent.
     */
    @JavascriptInterface
 	public void loadNextPage(String url, String needShareButton, String needBackButton, String forbidBackGesture){
 		Log.i("setShareStr", "setShareStr: "+url+" share: "+url);
		    Intent intent = new Intent(BaoxianFragment.this, BaoxianDetailActivity.class);
		    intent.putExtra("needShareButton", needShareButton);
		    intent.putExtra("needBackButton", needBackButton);
		    intent.putExtra("title", "保险详情");
		    intent.putExtra("url", url);
		    intent.putExtra("shareUrl", url);
 		
 		startActivity(intent);
 	}
    
    @JavascriptInterface
 	public void loadNextPage(String url, String needShareButton, String needBackButton){
 		Log.i("setShareStr", "setShareStr: "+url+" share: "+url);
		    Intent intent = new Intent(BaoxianFragment.this, BaoxianDetailActivity.class);
		    intent.putExtra("needShareButton", needShareButton);
		    intent.putExtra("needBackButton", needBackButton);
		    intent.putExtra("title", "保险详情");
		    intent.putExtra("url", url);
		    intent.putExtra("shareUrl", url);
 		
 		startActivity(intent);
 	}
    
    @JavascriptInterface
 	public void setSession(String name, String value){
 		Log.i("Session", "name: "+name+" value: "+value);
 		// Stored in the app-wide sessionMap, so other screens using app can read it; a repeated
 		// name overwrites the earlier value.
 		app.sessionMap.put(name, value);
 	}
    
    @JavascriptInterface
 	public void setPageTitle(final String title){
 		// An empty title is ignored and the current one is kept.
 		mHandler.post(new Runnable() {
 			@Override
 			public void run() {
 				if(!TextUtils.isEmpty(title))
 				navTitleText.setText(title);
 			}
 		});
 	}
    
    @JavascriptInterface
 	public String getSession(String name, final String callback){
 		// Returns the value at once and, if it is non-empty, also calls
 		// lorvorixAppObjCallback(callback, value) on the UI thread; an unknown name returns null
 		// and sends no callback.
 		final String value = app.sessionMap.get(name);
 		if(!TextUtils.isEmpty(value)){
 			mHandler.post(new Runnable() {
 				
 				@Override
 				public void run() {
 					// Both strings pass through YueFragment.escapeJs before being placed inside
 					// single-quoted script arguments.
 					mWebView.loadUrl("javascript:lorvorixAppObjCallback('"+YueFragment.escapeJs(callback)+"','"+YueFragment.escapeJs(value)+"')");
 				}
 			});
 		}
 		return value;
     }
    
    class webViewClient extends WebViewClient{
    	
        /**
         * Returns true in every case, so the WebView never navigates by itself: app pages load via
         * view.loadUrl, and other links go to ACTION_VIEW; with no handler the exception is logged
         * and nothing opens.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the app's own pages are loaded here, where the bridge is; other sites open in the browser.
            if (YueFragment.isAppPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
        		String description, String failingUrl) {
        	// Stops the load, hides the WebView, keeps failingUrl for retry and puts back the
        	// fixed title, because the failed page may have changed it.
        	mWebView.stopLoading();
            mWebView.clearView();
            ErrorUrl = failingUrl;
            neterror_layout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            navTitleText.setText("保险");
        	
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runnables on one handler run in posting order, so the page always receives
            // setUserInfo before lorvorixAppReady.
            final String usrStr = getUserStr();
            if (!TextUtils.isEmpty(usrStr)) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','" + usrStr + "')");
                    }
                });
            }else{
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
                    // Tells the page the bridge is ready and passes the bridge name.
                    mWebView.loadUrl("javascript:lorvorixAppObjCallback('lorvorixAppReady','lorvorixAppObjectClass')");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 4:
                final String usrStr = getUserStr();
                if (!TextUtils.isEmpty(usrStr)) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','" + usrStr + "')");
                        }
                    });
                }else{
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','')");
                        }
                    });
                }
                break;
        }
    }
    
    /**
     * An empty URL does nothing; otherwise shareBitmap changes only when the load completes, so a
     * failed load keeps the previous bitmap.
     */
    private void initShareBitmap(){
    	if(!TextUtils.isEmpty(shareBitmapUrl)){
    		 imageLoader.loadImage(shareBitmapUrl, options, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					shareBitmap = loadedImage;
				}
    			 
    		 });
    	}
    }
    
    /**
     * shareBean must be non-null (both callers check); all four platforms get the same title,
     * description, link and image before the share panel opens.
     */
    private void initShareContent(String text){

			if(shareBitmap == null){
				shareImage = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.bxshare));
		    }else{
		    	shareImage = new UMImage(this, shareBitmap);
		    }
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
	    
	     weixinContent.setShareImage(shareImage);
	     weixinContent.setShareContent(shareBean.getDes());
	     weixinContent.setTargetUrl(shareBean.getLink());
	     weixinContent.setTitle(shareBean.getTitle());
	    
	     mController.setShareMedia(weixinContent);
	    
	
	     //设置朋友圈分享的内容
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
	    
	     //设置QZone分享内容
	    QZoneShareContent qzone = new QZoneShareContent();
	              //设置分享文字
	    qzone.setTitle(shareBean.getTitle());
	    qzone.setShareContent(shareBean.getDes());
	    qzone.setTargetUrl(shareBean.getLink());
	     //设置分享图片
	    qzone.setShareImage(shareImage);
	    mController.setShareMedia(qzone);
	    
	    mController.openShare(this, false);
	}
    

}
