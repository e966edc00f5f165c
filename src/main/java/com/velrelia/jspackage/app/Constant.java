/*
 * Holds the constants and mutable static fields that screens share: integer screen codes paired
 * with Chinese title strings, bottom-tab labels and bit flags, preference file and key names,
 * payment type tags, picker keys, broadcast actions and request retry settings. The non-final
 * statics (token, imei, positions, the is* and update* flags) act as process-wide state that any
 * class can read or overwrite. ExampleApplication writes token in setUser and imei during its
 * onCreate, so code that reads them earlier sees only their initial values.
 */
package com.velrelia.jspackage.app;

/**不属于全局的常量码放在Constant
 *ExampleApplication，是放全局变量的地方
 *@包名称 com.velrelia.jspackage.app
 */
public class Constant {
	/**
	 * Null until ExampleApplication.getIMEI runs; after that it holds the device id, or "" when
	 * the phone-state permission is not granted.
	 */
	public static String imei;
	/**
	 * Starts as "" rather than null, and ExampleApplication.setUser sets it back to "" whenever
	 * the user is null or has an empty token, so it never becomes null through that path.
	 */
	public static String token = "";
	public static String api_version = "1.6";
	/**
	 * -1 lies outside every 0-based index, so it can never match a real list position.
	 */
	public static int CLICK_POSITION =-1;
	public static final int MAINTAG = 1;
	public static final int VENUEINFO = 2;
	public static final int  USERINFO= 4;
	public static final int ODERSTATUS = 5;
	public static final int REGISTER = 6;//注册
	public static final int FORGET = 7;//忘记密码
	public static final int SUBMITORDER=8;
	public static final int PAYORDER=9;
	public static final int COUPON=10;
	public static final int CHARGE=11;
	public static final int PAYING=12;
	public static final int BATTLECONFIRM=13;
	public static final int SYSTEMMAIL=14;
	public static final int MAIL_CONSTANT=15;
	public static final int CHANGEPSW=16;
	public static final int USER_BINDTEL=17;
	/**标题宣告*/
	public static final String  STR_CHANGEPSW="修改密码";
	public static final String  STR_ODERSTATUS="订单状态";
	public static final String  STR_USERRBIND_TEL="绑定手机";
	public static final String  STR_REGISTER="注册账号";
	public static final String  STR_FORGET="找回密码";
	public static final String  STR_SUBMITORDER="确认订单";
	public static final String  STR_PAYORDER="支付订单";
	public static final String  STR_COUPON="代金券";
	public static final String  STR_ACTIVITY_VENUEINFO="填写订单";
	public static final String STR_MAIL="系统邮箱";
	public static final String STR_MAIL_CONSTANT="邮件内容";
	public static final String STR_CHARGE="充值";//充值
	public static final String STR_PAYING="在线支付";
	public static final String STR_BATTLECONFIRM="确认约战";
	/**网络调用失败*/
	public static final String STR_NETERROR="网络错误";
	public static final String	STR_FRAGMENT_RESERVE="约战平台";//约战
	public static final String STR_FRAGMENT_VENUE="预订场地";//订场
	public static final String STR_FRAGMENT_MACH="我的订单";//我的
	public static final String STR_FRAGMENT_GAME="比赛赛事";//赛事
	/**
	 * Index of the bottom tab to show; 0 selects the first tab.
	 */
	public static int CURRT_TAG_INDEX = 0;//指定底部Tab项
	/**
	 * 可购买场地类型
	 * 三人场、五人场、七人场、十一人场
	 */
	public static class PeopleCount{
		public static final String FIVE_PEOPLE = "五人场";
		public static final String SEVEN_PEOPLE = "七人场";
		public static final String ELEVEN_PEOPLE = "十一人场";
		public static final String THREE_PEOPLE = "三人场";
	}
	/**
	 * 当前选中的底部页签
	 */
	public static String currFagTag = STR_FRAGMENT_VENUE;
	
	public static boolean loadOnce;
	/**定义各种支付类型
	 * 赛事报名,包场预订，充值
	 */
	public static class PayType{
		/**
		 * Payment type tags are lowercase string keys, not display text, so any comparison against
		 * them must match the exact spelling.
		 */
		public static final String GAME_PAY = "game_pay";
		public static final String VENUE_PAY = "venue_pay";
		public static final String CHARGE_PAY = "charge_pay";
	    public static final String RECRUIT_PAY = "recruit_pay";
	    public static final String CARD_PAY = "card_pay";
	}
	/**
	 * 常量，放相关时间值
	 */
	public static class TimeConfig{
		/**
		 * ExampleApplication.onCreate uses this file name and key with ConfigFileUtils.save to
		 * record the launch time in milliseconds as a string, overwriting it on every launch.
		 */
		public static final String CONFIG_NAME = "lorvorix_time_config";
		public static final String SOFT_TTL = "softTtl";
	}
	/**
	 * 用户相关常量设置
	 */
	public static class UserConfig{
		/**
		 * 配置文件名
		 */
		public static final String CONFIG_NAME = "config";
		/**
		 * Key names inside the "config" preference file named above; a value must be read back
		 * with the same key it was saved under.
		 */
		public static final String USER_ID = "userid";
		public static final String USER_NAME = "username";
		public static final String USER_PNONE = "phone";
		public static final String USER_PIC = "userpic";
		public static final String USER_TOKEN = "usertoken";
		public static final String TEAM_NAME="teamname";
		public static final String MESSAGE="message";
		public static final String INSERVICE="inService";
		public static final String CONTACT_PHONE="contact_phone";
		public static final String CONTACT_NAME="contact_name";
		public static final String CONTACT_TEAMICON="contact_icon";
		public static final String CONTACT_TEAMICON_PIC = "contact_icon_pic";
		public static final String NEW_USER_PIC = "newUserPic";
		public static final String USER_BALACE = "userbalace";//用户余额
		public static final String ORDER_ID = "orderId";
		
		public static final String USER_JSON = "userJson";
	}
	/**
	 * 进行图片裁剪时传值常量
	 */
	public static final int USER_ICON_CODE = 101;
	public static class PickType{
		/**
		 * Keys that identify which kind of picker is in use; they are plain strings, so two
		 * pickers must not share a value.
		 */
		public static final String CITY = "city";
		public static final String MATCH_TYPE = "match";
		public static final String TEAM_COLOR = "teamColor";
		public static final String REFEREE_TYPE = "referee";
		public static final String YUE_HINT = "yue_hint";
		public static final String SEX = "sex";
	}
	public static boolean ispay = false;
	/**是否预定场地*/
	public static boolean isResver = false;
	public static boolean isYue = false;
	public static boolean isRecruit = false;
	/**
	 * 发布招募标记
	 */
	public static boolean isSendRecruit = false;
	/**
	 * 用于判断否有修改个人信息
	 */
	public static boolean updateInfo = false;
	/**
	 * 用于判断是否有修改绑定邮箱
	 */
	public static boolean updateEmail = false;
	/**
	 * 按钮的样式定义
	 */
	public static final int SIGN_LEFT_BTN = 1;
	public static final int SIGN_RIGHT_BTN = 2;
	public static final int SIGN_ACTS_BTN = 99;
	public static final int SIGN_GAMES_BTN = 100;
	/******************腾讯开放平台配置的微信Appid和Appsecret*********************/
	public static final String wxAppID = "YOUR_WX_APP_ID";
	public static final String wxAppSecret = "YOUR_WX_APP_SECRET";
	/******************用于选择城市的Intent*********************/
	public static final int SELECT_CITY_REQUEST_CODE = 100;
	public static final String DEFULT_CITY = "深圳市";
	/******************定义定时任务的tag整型，用于在onresume方法上判断*******************/
	public static final int SIGN_FRAGMENT_RESERVE = 2;
	public static final int SIGN_FRAGMENT_VENUE = 4;
	public static final int SIGN_FRAGMENT_MACH = 8;
	public static final int SIGN_FRAGMENT_GAME = 16;
	/**
	 * Read as Volley retry-policy values (initial timeout in milliseconds, retry count, backoff
	 * multiplier), 10000, 0 and 1.0f give a request one 10-second attempt with no retry.
	 */
	public static int TIMEOUT = 10000;
	
	public static int maxNumRetries = 0;
	public static float backoffMultiplier = 1.0f;
	/**用于点击列表项时，返回列表项在组内的索引，从0开始*/
	public static int VENULIST_POSITION = 0;
	public static int GirdPosition = 0;
	public static String APP_ID = "";
	/**
	 * 支付方式的提示语句
	 */
	public static class TipsStr{
		/**
		 * Unlike most text here these are not final and start empty, so they hold nothing until
		 * assigned at runtime.
		 */
		public static String ALIPAY = "";
		public static String WECHATPAY = "";
		public static String UNIONPAY = "";
		public static String APAY = "";
	}
	/**
	 * broadcast 的action，用于通知界面处理订单的状态
	 */
	public static class Broadcast{
		/**
		 * A receiver's intent filter must use the exact action string; JPUSH_ACTION has a
		 * different package prefix from the other three.
		 */
		public static final String CANCEL_RECRUIT_SECCESS = "com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS";
		public static final String WEIXIN_PAY_SUCCESS = "com.velrelia.jspackage.WEIXIN_PAY_SUCCESS";
		public static final String JPUSH_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
		public static final String ORDER_INDEX = "com.velrelia.jspackage.ORDER_INDEX";
	}
}
