/*
 * Shows a web page in a WebView and exposes this fragment to the page's script as
 * "lorvorixAppObjectClass", so the page can ask the app to dial, share, log in, pick coupons or
 * times, pay, and open other screens. The root view and the page setup are built only on first
 * creation; onResume reloads the page with query parameters another screen left in app, or with a
 * new user id when the signed-in user has changed. Bridge calls that need an answer store the
 * page's callback name in a field and start an activity for result, and onActivityResult replies
 * by loading a "javascript:lorvorixAppObjCallback(name, value)" URL. Every finished page load also
 * gets the current user JSON and then a ready signal through that same script function.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

@SuppressLint("JavascriptInterface")
public class WebViewFragment extends MainBaseFragment implements View.OnClickListener {

    /**
     * Cached across view recreation; its null check in onCreateView decides whether
     * onActivityCreated runs the full setup again.
     */
    private View rootview;
    private ProgressWebView mWebView;
    /**
     * These four share fields start empty and are filled by initShare from shareBean;
     * shareBitmapUrl is what initShareBitmap loads.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareBitmapUrl = "";
    /**
     * Appended to the app's private files directory to give one path for both the WebView database
     * and its app cache.
     */
    private final String APP_CACAHE_DIRNAME = "/webcache";
    private UMSocialService mController;
    /**
     * Set only when the image loader completes; while null, initShareContent falls back to the
     * bundled R.drawable.bxshare image.
     */
    private Bitmap shareBitmap;
    private UMImage shareImage;
    /**
     * Holds the tel: URL between shouldOverrideUrlLoading and the confirm click in its dialog.
     */
    private String telStr;
    CustomDialog customDialog;
    /**
     * Parsed from page JSON in shareConfig; stays null until the page sends a config, and share()
     * returns early while it is null.
     */
    SetShare shareBean;
    /**
     * Maps the platform names the page uses in shareConfig to share platforms; a name missing from
     * the map yields null.
     */
    private HashMap<String, SHARE_MEDIA> shareMap = new HashMap<String, SHARE_MEDIA>();
    String sessionValue;
    String url;
    /**
     * True only on the onCreateView call that inflated a new root view, so setup runs once per
     * inflated view.
     */
    private boolean needLoading = false;
    /**
     * The user id the current url was built with; onResume compares it against the app's user to
     * detect a switch.
     */
    private String userId;
    String shareTags;
    /**
     * While true, onResume skips the parameter reload; the user-switch check below it still runs.
     */
    public boolean isFinished = false;
    /**
     * The last coupon chosen; sent back to CouponActivity on the next pick and replaced, even by
     * null, on each OK result.
     */
    private CouponInfo.Coupon selectCoupon;
    private String ispay;
    /**
     * These two flags come from the hosting activity's intent and are forwarded unchanged by
     * toView for INSURANCEORDERLIST.
     */
    String needShareButton;
    String needBackButton;
    String callbackStr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once; later calls return the same view, which keeps the loaded
        // WebView and its page state.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.showwebview2, container, false);
            needLoading = true;
        } else {
            needLoading = false;
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A recreated view reuses the WebView that already holds the page, so running setup again
        // would reload it and reset its script state.
        if (needLoading) {
            // Captured here so onResume can tell when a different user has signed in and the url
            // must be rebuilt.
            userId = app.getUser_2().getUserId();
            url = PostHttpUrl.nav_trystOrder + "?userId=" + app.getUser_2().getUserId();
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // Default platform list and order; shareConfig may later narrow them to what the page
            // asks for.
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
            mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
            ChannelUtils.addChannel(getActivity());
            initShareMap();
            // Read from the hosting activity's intent, not from fragment arguments, so they
            // reflect how that activity was started.
            needShareButton = getActivity().getIntent().getStringExtra("needShareButton");
            needBackButton = getActivity().getIntent().getStringExtra("needBackButton");
            ispay = getActivity().getIntent().getStringExtra("ispay");

            initActionBar();
            initView();
            // At this point shareBitmapUrl is still its initial empty string, so nothing is
            // requested; the real load comes from handler message 5 after shareConfig.
            initShareBitmap();
        }

    }

    @Override
    public  void onResume() {
        super.onResume();
        // Parameters come from toBack in another screen. Example: url "...?userId=7" with
        // parameters "a=1" becomes "...?userId=7&a=1". The marker "abcd" means reload without
        // appending anything.
        if(!isFinished){
            if (!TextUtils.isEmpty(app.getParameters())) {
                if (!app.getParameters().equals("abcd")) {
                    if (url.contains("?")) {
                        url += "&" + app.getParameters();
                    } else {
                        url += "?" + app.getParameters();
                    }
                }
                // Cleared before the reload so the next resume does not append the same parameters
                // a second time.
                app.setParameters("");
                initView();
            }
        }


        // Runs only when both ids are non-empty and differ; the url is rebuilt from scratch, which
        // also drops any parameters appended earlier.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(app.getUser_2().getUserId())
                && !userId.equals(app.getUser_2().getUserId())) {
            userId = app.getUser_2().getUserId();
            url = PostHttpUrl.nav_trystOrder + "?userId=" + userId;
            initView();
        }


    }

    /**
     * The keys here are the names the page puts in the array it passes to shareConfig.
     */
    private void initShareMap() {
        shareMap.put("wechat", SHARE_MEDIA.WEIXIN);
        shareMap.put("wfriend", SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMap.put("qq", SHARE_MEDIA.QQ);
        shareMap.put("qzone", SHARE_MEDIA.QZONE);
    }

    /**
     * Copies the config into the share fields and posts message 5 so handler reloads the bitmap
     * for the new image URL; with no config the old values stay.
     */
    private void initShare() {
        if (shareBean != null) {
            shareTitle = shareBean.getTitle();
            shareContent = shareBean.getDes();
            shareUrl = shareBean.getLink();
            shareBitmapUrl = shareBean.getImgUrl();
            handler.sendEmptyMessage(5);
        }

    }


    private void initActionBar() {
    }


    /**
     * Loading is asynchronous; shareBitmap changes only on success, so a failed load keeps the
     * previous bitmap or null.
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

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Fallback for a call that comes before url was set, for example when onResume has not
        // built it yet.
        if (TextUtils.isEmpty(url)) {
            url = PostHttpUrl.nav_trystOrder + "?userId=" + app.getUser_2().getUserId();
        }

        // If the package lookup fails, version stays empty and the agent suffix ends right after
        // "LorvorixFootball_".
        String version = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appended to the default user agent rather than replacing it, so server pages can spot
        // the app and its version while keeping the browser identifiers.
        String userAgent = "LorvorixFootball_" + version;
        mWebView = (ProgressWebView) rootview.findViewById(R.id.wv1);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Pages are always fetched from the network; DOM storage and the database set up below
        // still keep data between loads.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + userAgent);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebViewClient(new webViewClient());
        // These openFileChooser overloads match the signatures older WebView versions look up for
        // file inputs. Each stores the callback in mUploadMessage and starts a chooser with
        // FILECHOOSER_RESULTCODE.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // Started through the activity, so the result goes to the activity's
                // onActivityResult and reaches this fragment only if the host passes it on.
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }

            @JavascriptInterface
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Unlike the other two overloads, this one lets the chooser offer any file type.
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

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
                if (TextUtils.isEmpty(title)) {
                }
            }
        });
        // Exposes every @JavascriptInterface method of this fragment under this name; the page's
        // callbacks and the ready signal name the same object.
        mWebView.addJavascriptInterface(this, "lorvorixAppObjectClass");
        // The dialog shown here is dismissed in onPageFinished once the page has loaded.
        if (!TextUtils.isEmpty(url)) {
            showLoadingProgressDialog("正在加载...");
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Requires a non-null shareBean, which share() checks first. The same title, description, link
     * and image go to all four platforms, then the share panel opens.
     */
    private void initShareContent(String userType) {

        // The loaded bitmap may not be ready yet, for example right after shareConfig, so the
        // bundled image stands in.
        if(shareBitmap==null){
            shareImage =  new UMImage(getActivity(),BitmapFactory.decodeResource(
                    getResources(), R.drawable.bxshare));
        }else{
            shareImage = new UMImage(getActivity(), shareBitmap);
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
        mController.openShare(getActivity(), false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }


    /**
     * When a user with a non-empty id exists, the app's stored user JSON is returned. Otherwise a
     * User with every field set to "" is serialized, so the page gets an object with the same
     * shape either way.
     */
    public String getUserStr() {
        User user = new User();
        Gson userGson = new Gson();
        String userStr = "";
        if (app.getUser_2() != null && !TextUtils.isEmpty(app.getUser_2().getUserId())) {
            userStr = app.getUserJsonString();
        } else {
            user.setUserId("");
            user.setBalance("");
            user.setMessage("");
            user.setPhone("");
            user.setStatus("");
            user.setToken("");
            user.setUserName("");
            user.setUserPic("");
            userStr = userGson.toJson(user);
        }
        return userStr;
    }


    @JavascriptInterface
    public void back() {

        // Ends the whole hosting activity, not just this fragment.
        getActivity().finish();
    }


    @JavascriptInterface
    public void appCallPhone(final String phoneNumber) {
        // Posted to the main thread because a dialog cannot be built on the bridge thread; the
        // trimmed number is dialled only when OK is tapped.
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


    /**
     * 打开目的地地图页面
     */
    @JavascriptInterface
    public void openNavigationMap(String lat, String lng) {

        // Coordinates are passed on as the strings the page gave; name and address both get the
        // same fixed label.
        Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
        intent.putExtra("longitude", lng);
        intent.putExtra("latitude", lat);
        intent.putExtra("name", "目的地");
        intent.putExtra("address", "目的地");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

    }

    /**
     * Same as the three-argument overload; forbidBackGesture is not passed on to the next screen.
     */
    @JavascriptInterface
    public void loadNextPage(String url, String needShareButton, String needBackButton, String forbidBackGesture) {

        Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
        intent.putExtra("needShareButton", needShareButton);
        intent.putExtra("needBackButton", needBackButton);
        intent.putExtra("title", "保险详情");
        intent.putExtra("url", url);
        // The page URL doubles as the share URL for the next screen.
        intent.putExtra("shareUrl", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    @JavascriptInterface
    public void loadNextPage(String url, String needShareButton, String needBackButton) {
        Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
        intent.putExtra("needShareButton", needShareButton);
        intent.putExtra("needBackButton", needBackButton);
        intent.putExtra("title", "保险详情");
        intent.putExtra("url", url);
        intent.putExtra("shareUrl", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

    }

    /**
     * share is a JSON array of platform names, e.g. ["wechat","qq"] gives setPlatforms(WEIXIN, QQ)
     * in that order. It is parsed only when setShareStr is non-empty. Arrays of one to four names
     * replace the platform list; longer arrays leave the previous list as it was.
     */
    @JavascriptInterface
    public void shareConfig(String share, String setShareStr) {
        // The raw array string is kept as passed, whether or not it was parsed.
        shareTags = share;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(setShareStr)) {
            String[] strs = gson.fromJson(share, String[].class);

            if (strs != null && strs.length > 0) {
                if (strs.length == 1) {
                    mController.getConfig().setPlatforms(shareMap.get(strs[0]));
                    mController.getConfig().setPlatformOrder(shareMap.get(strs[0]));
                    ChannelUtils.addChannel(getActivity());
                } else if (strs.length == 2) {
                    mController.getConfig().setPlatforms(shareMap.get(strs[0]), shareMap.get(strs[1]));
                    mController.getConfig().setPlatformOrder(shareMap.get(strs[0]), shareMap.get(strs[1]));
                    ChannelUtils.addChannel(getActivity());
                } else if (strs.length == 3) {
                    mController.getConfig().setPlatforms(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]));
                    mController.getConfig().setPlatformOrder(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]));
                    ChannelUtils.addChannel(getActivity());
                } else if (strs.length == 4) {
                    mController.getConfig().setPlatforms(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]), shareMap.get(strs[3]));
                    mController.getConfig().setPlatformOrder(shareMap.get(strs[0]), shareMap.get(strs[1]), shareMap.get(strs[2]), shareMap.get(strs[3]));
                    ChannelUtils.addChannel(getActivity());
                } else if (strs.length == 5) {

                } else {
                    int num = strs.length;
                }
            }
            // Parsed after the platform list so initShare can copy title, description, link and
            // image URL and trigger the image reload.
            shareBean = gson.fromJson(setShareStr, SetShare.class);
            initShare();
        }

    }

    @JavascriptInterface
    public void appLogin(String fun){
        // The saved user is cleared by storing an empty User, the app's user is reloaded from
        // storage, and push alias and tags are cleared before the login screen opens.
        UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
        app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
        JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), null,
                null, null);
        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
        intent.putExtra("isBx",1);
        // Request code 4 is handled in onActivityResult, which sends the new user info to the page
        // and reloads url.
        startActivityForResult(intent, 4);
    }
    @JavascriptInterface
    public void appLogin(){
        // Same as the one-argument overload, which also does not use its argument.
        UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
        app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
        JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), null,
                null, null);
        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
        intent.putExtra("isBx",1);
        startActivityForResult(intent, 4);
    }

    @JavascriptInterface
    public void share() {
        // Posted to the main thread because the share panel is UI. initShare refreshes the share
        // fields first, then the method stops if no config has arrived yet.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initShare();
                if (shareBean == null) {
                    return;
                }
                initShareContent("保险详情");
            }
        });
    }

    @JavascriptInterface
    public void setSession(String name, String value) {
        // Values are stored on the app object, so they outlive this page and can be read by other
        // WebView screens.
        app.sessionMap.put(name, value);
    }

    @JavascriptInterface
    public String getSession(String name) {
        // The value is also kept in sessionValue, which this fragment otherwise does not read.
        sessionValue = app.sessionMap.get(name);

        return sessionValue;
    }

    /**
     * Callback name for the PAV_REQUEST_CODE result; each new call overwrites it.
     */
    private String jsCallBack;

    @JavascriptInterface
    public void appChooseCoupon(String callback) {
        jsCallBack = callback;
        Intent couponIntent = new Intent(getActivity(), CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("couponByType", "couponByOrder");
        bundle.putString("venueId", "0");
        // The previous pick is passed in, so the picker can start from the current selection.
        bundle.putSerializable("selectCoupon", selectCoupon);
        couponIntent.putExtras(bundle);
        startActivityForResult(couponIntent, PAV_REQUEST_CODE);
    }

    /**
     * Set by getSelectPosition; onActivityResult uses success for request code 102, and error is
     * not read anywhere in this fragment.
     */
    String success;
    String error;

    /**
     * Opens the same coupon picker as appChooseCoupon but with request code 102, so the reply goes
     * to success instead of jsCallBack.
     */
    @JavascriptInterface
    public void getSelectPosition(String suc, String err, String options) {
        success = suc;
        error = err;
        Intent couponIntent = new Intent(getActivity(), CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("couponByType", "couponByOrder");
        bundle.putString("venueId", "0");
        bundle.putSerializable("selectCoupon", selectCoupon);
        couponIntent.putExtras(bundle);
        startActivityForResult(couponIntent, 102);
    }

    @JavascriptInterface
    public void appPay(String type, String payParameters) {

        // The type must match one of these strings exactly, case included; any other type, or an
        // empty one, opens nothing.
        if (!TextUtils.isEmpty(type) && type.equals("INSURANCE")) {
            Gson gson = new Gson();
            Insurance insurcanceBean = gson.fromJson(payParameters, Insurance.class);
            if (insurcanceBean != null) {
                Intent intent = new Intent(getActivity(), SDKPayActivity.class);
                // INSURANCE passes the raw JSON as an extra, while YUE and QIANGDAN pass the
                // parsed objects as Serializable extras.
                intent.putExtra("needPrice", Double.valueOf(insurcanceBean.getCountPic()));
                intent.putExtra("payType", type.trim());
                intent.putExtra("insurance", payParameters);
                startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(type) && type.equals("YUE")) {
            Gson gson = new Gson();
            Trys trys = gson.fromJson(payParameters, Trys.class);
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
            BatchServiceOrderPay batchService = gson.fromJson(payParameters, BatchServiceOrderPay.class);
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
                JSONObject jobj = new JSONObject(payParameters);
                Intent intent = new Intent(getActivity(), SDKPayActivity.class);
                // getDouble throws JSONException when "pic" is missing or not numeric, or when
                // payParameters is not a JSON object; the catch then opens no pay screen.
                intent.putExtra("needPrice", jobj.getDouble("pic"));
                intent.putExtra("payType", type.trim());
                intent.putExtra("tim", payParameters);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(type) && type.equals("TIMTICKET")) {
            try {
                JSONObject jobj = new JSONObject(payParameters);
                Intent intent = new Intent(getActivity(), SDKPayActivity.class);
                intent.putExtra("needPrice", jobj.getDouble("pic"));
                intent.putExtra("payType", type.trim());
                intent.putExtra("timticket", payParameters);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(type) && type.equals("TimList")) {
            try {
                JSONObject jobj = new JSONObject(payParameters);
                Intent intent = new Intent(getActivity(), SDKPayActivity.class);
                intent.putExtra("needPrice", jobj.getDouble("pic"));
                intent.putExtra("payType", type.trim());
                // TimList uses the same "timticket" extra as TIMTICKET; only payType tells the two
                // apart.
                intent.putExtra("timticket", payParameters);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @JavascriptInterface
    public void setPageTitle(String title) {
        // Empty titles are not sent; a non-empty title goes to mHandler as message 7.
        if (!TextUtils.isEmpty(title)) {
            Message msg = new Message();
            msg.what = 7;
            msg.obj = title;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment; this class uses it
     * mostly through post() to move bridge and result work onto that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    // 分享图片地址更新后重新加载分享图片
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 5 comes from initShare after the share image URL changes.
            switch (msg.what) {
                case 5:
                    initShareBitmap();
                    break;
                default:
                    break;
            }
        }
    };

    @JavascriptInterface
    public void toBack(String level, String options) {

        if (!TextUtils.isEmpty(level)) {
            // The trimmed level is parsed with Integer.valueOf, which throws NumberFormatException
            // for text such as "two".
            int levelInt = Integer.valueOf(level.trim());

            // Options are left on the app for a resuming WebViewFragment to append; an empty value
            // stores the "abcd" marker instead, which makes that screen reload without appending.
            if (TextUtils.isEmpty(options)) {
                app.setParameters("abcd");
            } else {
                app.setParameters(options);
            }

            app.finishActs(levelInt);
        }

    }

    private String setServiceTimeCallback;

    /**
     * The callback name is kept for request code 55; timestr goes out as "jsonTime" only when
     * non-empty, and the reply is read from the "jsontime" extra.
     */
    @JavascriptInterface
    public void setServiceTime(String timestr, String callback) {

        setServiceTimeCallback = callback;

        Intent intent = new Intent(getActivity(), DateSettingSelectActivity.class);
        if (!TextUtils.isEmpty(timestr)) {
            intent.putExtra("jsonTime", timestr);
        }
        // Started through the activity, so the result reaches this fragment's onActivityResult
        // only if the host passes it on.
        getActivity().startActivityForResult(intent, 55);

    }

    private String selectServiceTimeCallback;

    @JavascriptInterface
    public void selectServiceTime(String tusrId, String callback) {
        // The callback name is kept for request code 57, whose reply is read from the "selecttime"
        // extra.
        selectServiceTimeCallback = callback;
        Intent intent = new Intent(getActivity(), DateSelectActivity.class);
        if (!TextUtils.isEmpty(tusrId)) {
            intent.putExtra("tusrId", tusrId);
        }

        getActivity().startActivityForResult(intent, 57);
    }

    @JavascriptInterface
    public void toView(String orderType, String options) {

        /**
         *
         JS处理函数应传入字符串 INSURANCEDETAIL INSURANCELIST 用户转入保险详情页面

         JSON参数如下(orderId为lekick保险订单ID)


         1、INSURANCEDETAIL  用于打开某一个保险订单详情，对方面写上的参数为:{"orderId":"3d8f0cb9719c42338bd686049806df62"}


         2、INSURANCELIST 用于打开保险列表


         3、INSURANCEORDERLIST 打开保险订单列表


         4、PERSONCENTER 单纯关闭列表和保险详情回到上一层(一次关闭所有保险产生的层级)


         5、PITCHLIST 转入约球大列表

         6、YUELIST 转入约列表

         7、YUEORDERDETAIL 转入约订单

         8、YUESERVICEDETAIL 转入 约服务详情

         9、YUETIMESETTING话题： 转入 要求客户填写时间


         */
        if (orderType.equals("INSURANCEDETAIL")) {


            // options must be a JSON object with "orderId"; otherwise nothing opens. ispay "1"
            // marks the detail screen for this order type.
            try {
                JSONObject jobj = new JSONObject(options);
                if (jobj.has("orderId")) {
                    Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
                    intent.putExtra("needShareButton", "1");
                    intent.putExtra("needBackButton", "1");
                    intent.putExtra("title", "保险详情");
                    intent.putExtra("url", PostHttpUrl.insureContentDetail + "?orderId=" + jobj.getString("orderId"));
                    intent.putExtra("shareUrl", PostHttpUrl.insureContentDetail + "?orderId=" + jobj.getString("orderId"));
                    intent.putExtra("ispay", "1");
                    getActivity().startActivity(intent);
                    app.leqiExit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (orderType.equals("INSURANCELIST")) {  //打开保险列表
            getActivity().startActivity(new Intent(getActivity(), BaoxianFragment.class));

        } else if (orderType.equals("INSURANCEORDERLIST")) { //打开保险订单列表
            // Forwards this screen's own share and back flags and builds the URL from the current
            // user id.
            Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
            intent.putExtra("needShareButton", needShareButton);
            intent.putExtra("needBackButton", needBackButton);
            intent.putExtra("title", "保险订单");
            intent.putExtra("url", PostHttpUrl.insureContentList + "?userId=" + app.getUser_2().getUserId());
            intent.putExtra("shareUrl", PostHttpUrl.insureContentList + "?userId=" + app.getUser_2().getUserId());
            getActivity().startActivity(intent);
            app.leqiExit();
        } else if (orderType.equals("PERSONCENTER")) { //单纯关闭列表和保险详情回到上一层(一次关闭所有保险产生的层级)

            // The Constant flags are set before app.leqiExit(), so they already hold the new tab
            // index when the exit runs.
            Constant.isResver = true;
            Constant.CURRT_TAG_INDEX = 4;

            app.leqiExit();

        } else if (orderType.equals("PITCHLIST")) { //转入约球大列表
            Constant.isResver = true;
            Constant.CURRT_TAG_INDEX = 0;
            app.leqiExit();
        } else if (orderType.equals("YUELIST")) { //转入约列表
            Constant.isYue = true;
            Constant.CURRT_TAG_INDEX = 1;
            app.leqiExit();
        } else if (orderType.equals("YUEORDERDETAIL")) { //转入约订单
            try {
                // orderId from the page becomes the tsoId query value; ispay "2" marks this order
                // type.
                JSONObject jobj = new JSONObject(options);
                if (jobj.has("orderId") && !TextUtils.isEmpty(options)) {
                    Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
                    intent.putExtra("needShareButton", "0");
                    intent.putExtra("needBackButton", "1");
                    intent.putExtra("title", "约订单详情");
                    intent.putExtra("url", PostHttpUrl.nav_trystOrderInfo + "?tsoId=" + jobj.getString("orderId"));
                    intent.putExtra("shareUrl", PostHttpUrl.nav_trystOrderInfo + "?tsoId=" + jobj.getString("orderId"));
                    intent.putExtra("ispay", "2");
                    getActivity().startActivity(intent);
                    app.leqiExit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (orderType.equals("LEQIBAO")) {   //乐奇宝
            Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
            intent.putExtra("needShareButton", "0");
            intent.putExtra("needBackButton", "0");
            intent.putExtra("title", "乐奇宝");
            intent.putExtra("url", PostHttpUrl.nav_withdrawIndex + "?userId=" + app.getUser_2().getUserId());
            intent.putExtra("shareUrl", PostHttpUrl.nav_withdrawIndex + "?userId=" + app.getUser_2().getUserId());
            startActivity(intent);
            app.leqiExit();
        } else if (orderType.equals("YUESERVICEDETAIL")) { //转入 约服务详情
            // Unlike the other detail branches, app.leqiExit() runs before options are parsed, so
            // it runs even when tusrId is missing or options is not JSON.
            Constant.isResver = true;
            Constant.CURRT_TAG_INDEX = 1;
            app.leqiExit();
            try {
                JSONObject jobj = new JSONObject(options);
                if (jobj.has("tusrId")) {
                    Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
                    intent.putExtra("needShareButton", "1");
                    intent.putExtra("needBackButton", "1");
                    intent.putExtra("title", "约详情");
                    intent.putExtra("url", PostHttpUrl.nav_trystSubmit + "?tusrId=" + jobj.getString("tusrId"));
                    intent.putExtra("shareUrl", PostHttpUrl.nav_trystSubmit + "?tusrId=" + jobj.getString("tusrId"));
                    getActivity().startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (orderType.equals("YUETIMESETTING")) { //转入 要求客户填写时间
            try {
                JSONObject jobj = new JSONObject(options);
                if (jobj.has("tusrId")) {
                    Intent intent = new Intent(getActivity(), DateSettingSelectActivity.class);
                    intent.putExtra("tusrId", jobj.getString("tusrId"));
                    getActivity().startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (orderType.equals("QIANGDAN")) {
            Constant.isResver = true;
            Constant.CURRT_TAG_INDEX = 1;
            app.leqiExit();
            Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
            intent.putExtra("needShareButton", "1");
            intent.putExtra("needBackButton", "1");
            intent.putExtra("title", "约详情");
            // options is used raw as the bsoId value, not parsed as JSON; options "42" gives
            // "...?bsoId=42".
            intent.putExtra("url", PostHttpUrl.nav_enrollList + "?bsoId=" + options);
            intent.putExtra("shareUrl", PostHttpUrl.nav_enrollList + "?bsoId=" + options);
            getActivity().startActivity(intent);
        }
    }


    /**
     * Written before each post, so the posted runnable reads the value for this result; empty
     * means no coupon was chosen.
     */
    String coupon = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request codes 101 and 102 share this path and act only on RESULT_OK. Code 102 replies to
        // success, 101 to jsCallBack; a selected coupon is sent as its Gson JSON, otherwise the
        // value is empty.
        if (requestCode == PAV_REQUEST_CODE || requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                final String cb = requestCode == 102 ? success : jsCallBack;
                // A null extra clears any earlier selection, so the next pick starts with nothing
                // selected.
                selectCoupon = (CouponInfo.Coupon) intent.getSerializableExtra("selectCoupon");
                coupon = "";
                if (selectCoupon == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:lorvorixAppObjCallback('" + cb + "','" + coupon + "')");
                        }
                    });
                } else {
                    coupon = new Gson().toJson(selectCoupon);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:lorvorixAppObjCallback('" + cb + "','" + coupon + "')");
                        }
                    });
                }
            }
        }

        // Handled for any result code, so closing the login screen, whether signed in or not,
        // pushes the current user state to the page.
        if (requestCode == 4) {
            Constant.updateInfo = true;
            final String usrStr = getUserStr();
            if (!TextUtils.isEmpty(usrStr)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','" + usrStr + "')");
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
            // The posted callback runs only after this method returns, so this reload starts
            // first; onPageFinished sends the user info again once the reloaded page is done.
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }

        }

        // The callback is always answered, with null on cancel or missing data, so the page's file
        // input is not left waiting, then cleared so it is never answered twice.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result = null;
            if (intent != null && getActivity().RESULT_OK == resultCode) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 55) {
            // Any result that carries an intent is forwarded, whatever the result code; with no
            // intent the page gets an empty value.
            if (intent != null) {
                final String jsontime = intent.getStringExtra("jsontime");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('" + setServiceTimeCallback + "','" + jsontime + "')");
                    }
                });


            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('" + setServiceTimeCallback + "','')");
                    }
                });
            }
        } else if (requestCode == 57) {
            // Same pattern as request code 55, but the value comes from the "selecttime" extra and
            // goes to selectServiceTimeCallback.
            if (intent != null) {
                final String jsontime = intent.getStringExtra("selecttime");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('" + selectServiceTimeCallback + "','" + jsontime + "')");
                    }
                });


            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('" + selectServiceTimeCallback + "','')");
                    }
                });
            }
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }

    ;
    /**
     * Pending file chooser callback set by openFileChooser and consumed by the
     * FILECHOOSER_RESULTCODE branch.
     */
    private ValueCallback mUploadMessage;

    /**
     * Kept distinct from the other request codes this class uses: 4, 55, 57, 101 and 102.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Request code for appChooseCoupon; getSelectPosition uses the literal 102 so its result can
     * be told apart.
     */
    private int PAV_REQUEST_CODE = 101;


    /**
     * Routes link clicks and, after each load, hands user info and the ready signal to the page.
     */
    class webViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog initView showed; this runs for every finished load, including
            // reloads from onResume and the login result.
            dissmissLoadingProgressDialog();

            final String usrStr = getUserStr();
            if (!TextUtils.isEmpty(usrStr)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:lorvorixAppObjCallback('setUserInfo','" + usrStr + "')");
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


            // Posted runnables run in order, so the page always gets setUserInfo before
            // lorvorixAppReady.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:lorvorixAppObjCallback('lorvorixAppReady','lorvorixAppObjectClass')");
                }
            });

        }

        /**
         * Always returns true, so the WebView never follows a link itself. tel: links get a
         * confirm dialog, links on the same host as nav_trystOrder (case-insensitive) are loaded
         * here explicitly, and any other link goes to an outside app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("tel:")) {
                if (!TextUtils.isEmpty(url)) {
                    telStr = url;
                    customDialog = new CustomDialog(getActivity(), "", url, "确定", "取消",
                            new CustomDialog.ConfirmDialogListener() {
                                public void onDialogClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.ok_bto:
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_DIAL);
                                            // The whole tel: URI is passed, so the dialer gets the
                                            // number with its scheme.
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
            } else if (Uri.parse(PostHttpUrl.nav_trystOrder).getHost() != null
                    && Uri.parse(PostHttpUrl.nav_trystOrder).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    // If no app can open the link, the exception is logged and the page stays as
                    // it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

    }


}
