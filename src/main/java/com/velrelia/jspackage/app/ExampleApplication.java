/*
 * Serves as the process-wide Application object that starts the SDKs and holds state shared by
 * every screen. onCreate starts JPush, records the launch time under the time-config key, starts
 * the Baidu map SDK, creates the activity list and database helper, and stores the IMEI in
 * Constant.imei. Screens share activityList, which leqiExit, finishActs and goUserInfo walk from
 * the end to close activities. setUser keeps Constant.token in step with the logged-in user, while
 * the Volley queue and text size are built on first use.
 */
package com.velrelia.jspackage.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.UserInfoActivity;
import com.velrelia.jspackage.database.DataBaseHelper;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**Android中的全局变量——使用Application
 */
public class ExampleApplication extends Application {
	/**
	 * Null until onCreate runs; the closing methods treat higher indices as more recent activities
	 * and always walk down from the last entry.
	 */
	public List<Activity> activityList;
	private boolean naviTag=false;
	public DataBaseHelper helper;//数据c控制
    private RequestQueue mRequestQueue;
	private User userInfo;//用中的资料
	public HashMap<String, String>  sessionMap=new HashMap<String, String>();//保存唯一标示sessionid
	 public static String APP_CACAHE_DIRNAME = "/webcache";//存云缓存的目录
	/**登录用户多个activity测试json*/
	private String jsonString;
	public String getCurrCity() {
		return currCity;
	}
	/**
	 * Builds the queue once with the application context, so the queue does not hold on to any
	 * single Activity.
	 */
	public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
	public void setCurrCity(String currCity) {
		this.currCity = currCity;
	}
	private String currCity;//当前选择的城市
	
	public boolean isNaviTag() {
		return naviTag;
	}
	public void setNaviTag(boolean naviTag) {
		this.naviTag = naviTag;
	}
	private static final String TAG = "JPush";
	
	@Override
    public void onCreate() {
        Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
        JPushInterface.setDebugMode(true); 	
        JPushInterface.init(this);
        // Each launch overwrites the stored value with the current time in milliseconds, written
        // as a decimal string.
        ConfigFileUtils.save(getApplicationContext(), Constant.TimeConfig.CONFIG_NAME, Constant.TimeConfig.SOFT_TTL, System.currentTimeMillis() + "");
        //百度地图的初始化代码
        SDKInitializer.initialize(getApplicationContext());
        activityList=new ArrayList<Activity>();
        helper = DataBaseHelper.getInstance(this);
        /**关闭默认的页面时长统计**/
		MobclickAgent.openActivityDurationTrack(false);
		// Runs after super.onCreate, so the package manager and system services are ready for the
		// permission check.
		getIMEI(this);
    }
   /**
    * Shared by all screens: one drawable serves as the placeholder for empty, failed and loading
    * images, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A fade time of 0 shows
    * each image at once.
    */
   public static ImageLoader imageLoader=ImageLoader.getInstance();
   public static DisplayImageOptions options = new DisplayImageOptions.Builder()
   .showImageForEmptyUri(R.drawable.umeng_socialize_share_pic)
   .showImageOnFail(R.drawable.umeng_socialize_share_pic)
   .showImageOnLoading(R.drawable.umeng_socialize_share_pic)
   .resetViewBeforeLoading(true)  // default设置图片在加载前是否重置、复位
   .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
   .cacheOnDisc(true)
   .imageScaleType(ImageScaleType.EXACTLY)
   .bitmapConfig(Bitmap.Config.RGB_565)
   .displayer(new FadeInBitmapDisplayer(0))  // 是否图片加载好后渐入的动画时间
   .build();
   
   private int textSize;
   
/**只是计算出平均分配的字体**/
	public int getTextSize() {
		// Zero means not yet computed. The width passed is the screen size minus 133dp converted
		// to pixels; for example, at density 3.0 that is about 399 px, leaving 681 px of a 1080 px
		// screen for the sample string. The result is cached, but a result of 0 would be computed
		// again on every call.
		if (textSize == 0) {
			textSize = FangyuanConst.getTextSize((this), FangyuanConst.getScreen(this) - FangyuanConst.dip2px(this, 133), "中国男子足球队中国男子足球队11:00");
		}
		return textSize;
	}
	
	/**
	 * 当前登录用户
	 * @return
	 */
	public User getUser_2() {
		return userInfo;
	}

	/**
	 * Also mirrors the user's token into Constant.token, using "" when the user is null or the
	 * token is empty.
	 */
	public void setUser(User userInfo) {
		this.userInfo = userInfo;
		if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
			Constant.token = userInfo.token;
		} else {
			Constant.token = "";
		}
	}
	
	public String getUserJsonString() {
		return jsonString;
	}
	public void setUserJsonString(String jsonString2) {
		this.jsonString = jsonString2;
	}
	/**
	 * 退出登录
	 *
	 */
	public void leqiExit(){
		// Walks from the top down and finishes every activity except MainActivity instances; it
		// neither removes list entries nor clears userInfo.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity acts = activityList.get(i);
			if (acts instanceof MainActivity) {
				
			} else
				acts.finish();
		}
	}
	public void logAct(){
	}
	public void finishActs(int size){
		// Finishes the top size activities; with 5 entries and size 2, i runs over 4 and 3 because
		// the loop stops at 4 - 2 = 2. Nothing happens when size is larger than the list. A
		// BaoxianDetailActivity gets isFinished set before finish is called.
		if (activityList.size() >= size) {
			for (int i = activityList.size() - 1; i > activityList.size() - 1 - size; i--) {
				if (activityList.get(i) instanceof BaoxianDetailActivity) {
					((BaoxianDetailActivity) activityList.get(i)).isFinished = true;
				}
				Activity acts = activityList.get(i);
				acts.finish();
			}
		}
	}
	
	/**
	 * 强制回到用户个人中心
	 */
	public void goUserInfo(){
		// Finishes activities from the top until it reaches the first UserInfoActivity, which
		// stays open along with everything below it; if there is none, every activity is finished.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity acts = activityList.get(i) ;
			if (acts instanceof UserInfoActivity) {
				break;
			}else{
				acts.finish();
			}
		}
	}
	
	/**
	 * Both stay 0.0 until the setters are called.
	 */
	private double myLatityde;
	private double myLongitude;

	public double getMyLatityde() {
		return myLatityde;
	}
	public void setMyLatityde(double myLatityde) {
		this.myLatityde = myLatityde;
	}
	public double getMyLongitude() {
		return myLongitude;
	}
	public void setMyLongitude(double myLongitude) {
		this.myLongitude = myLongitude;
	}
	/******************添加好友保存顺道内联系方式**********************/
	private String lqPhone = "";

	public String getLqPhone() {
		return lqPhone;
	}
	public void setLqPhone(String lqPhone) {
		this.lqPhone = lqPhone;
	}
	
	/******************微信分享所用到的图片**********************/
	private Bitmap shareBitmap;

	public Bitmap getShareBitmap() {
		return shareBitmap;
	}
	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
	
	/**获取设备IMEI，无读取手机状态权限时置空**/
	public void getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Compares against 0, the value of PackageManager.PERMISSION_GRANTED.
        int ret = context.getPackageManager().checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName());
        if (ret == 0) {
        	Constant.imei = telephonyManager.getDeviceId();
        } else {
        	Constant.imei = "";
        }
    }
	
	public String parameters;//升级返回的参数
	public String getParameters() {
		return parameters;
	}
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}
