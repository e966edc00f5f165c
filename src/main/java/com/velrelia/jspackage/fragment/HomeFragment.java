/*
 * Drives a home screen that shows a rotating advert carousel for the current city, two
 * featured-event tiles and a four-entry shortcut grid. onActivityCreated builds the views once and
 * sends two requests: verifyUserState leads to getAdvertLists for the adverts, and
 * getCityMatchInfo fetches the tile data. Advert replies pass through Handler message 0 into the
 * shared imgs list and then into initViewPager, which rebuilds the pages and starts a
 * self-reposting MSG_CHANGE_PHOTO loop; onPause and onStop cancel that loop and onResume restarts
 * it. A failed advert request falls back to a per-city JSON cache. City changes seen in onResume,
 * in an activity result or in a broadcast reload the data, and the isClick flag stops repeated
 * taps from opening a screen twice.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.GamesActivity;
import com.velrelia.jspackage.activity.NewSelectCityActivity;
import com.velrelia.jspackage.activity.NoCityMatchActivity;
import com.velrelia.jspackage.activity.VenueActivity;
import com.velrelia.jspackage.activity.WebViewActivity;
import com.velrelia.jspackage.adapter.HomeFragmentAdaper;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.JazzyViewPager;
import com.velrelia.jspackage.customui.OutlineContainer;
import com.velrelia.jspackage.entity.AdvertList;
import com.velrelia.jspackage.entity.AutoCityMatchInfo;
import com.velrelia.jspackage.entity.HomeFragmentBean;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.NoDoubleItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class HomeFragment extends MainBaseFragment implements View.OnClickListener,
		NoDoubleItemClickListener.ItemClickListener, View.OnTouchListener {

	private JazzyViewPager viewpager;
	private ImageView viewimg;
    private RelativeLayout viewpagerlayout;

	protected LinearLayout mIndicator;
	/**
	 * pageIndex, pageSize and apiVersion are sent as fixed request parameters by verifyUserState
	 * and are never changed here.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String apiVersion = "1";
	/**
	 * Holds the adverts currently shown. The same list object is handed to MyAdapter, so clearing
	 * or filling it here changes what the pager reports as its page count.
	 */
	private ArrayList<AdvertList.Advert> imgs = new ArrayList<AdvertList.Advert>();
	private GridView gridView;
	private HomeFragmentAdaper adaper = null;
	private View rootview;
	private HashMap<String, String> postOrderParam;

	/**
	 * mImageViews holds one page view per advert, indexed by page position. mIndicators holds one
	 * dot per advert.
	 */
	private ImageView[] mImageViews, mIndicators;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected DisplayImageOptions options;

	protected LinearLayout head_layout;
	protected LinearLayout citylayout;
	protected TextView cityName,mytext;
	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * Appended to every advert picture URL before it is loaded into a page.
	 */
	String qiniuarg = "?imageMogr2/strip/thumbnail/640x/quality/96";
	private MyAdapter adapter;
	private List<HomeFragmentBean> mlist = new ArrayList<>();
	protected TextView saijiaosai_tv, chengshiliansai_tv;
	private ImageView saijiaosai_bg, chengshiliansai_bg;
	private ImageView saijiaosai_icon, chengshiliansai_icon;
    private FrameLayout framelayout_chengshiliansai,framelayout_sanjiaosai;
	/**
	 * Set once initViewPager has run. onResume only restarts the rotation when this is true.
	 */
	boolean viewpagerRunning = false;

	public HomeFragment() {
		// Display options used for carousel pictures. One placeholder drawable covers empty URIs,
		// failures and loading, and decoded bitmaps use RGB_565 with a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.load_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.load_default).showImageOnLoading(R.drawable.load_default).resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. needLoading is true only on the first
		// inflate, so the setup in onActivityCreated runs once per fragment instance.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.home, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// A reused view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	private boolean needLoading;
	private Intent intent1, intent2;
	private String isOpen;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered on every call, even when needLoading is false, which pairs
		// with the unregister in onDestroyView.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chanage_city_data");
		getActivity().registerReceiver(receiver, intentFilter);
		if (needLoading) {
			// The handler must exist before any request is sent, because response callbacks and
			// loadLocalData post messages to it.
			initViews$Handler();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			head_layout = (LinearLayout) rootview.findViewById(R.id.head_layout);
			citylayout = (LinearLayout) rootview.findViewById(R.id.citylayout);
			cityName = (TextView) rootview.findViewById(R.id.cityName);
			mytext = (TextView) rootview.findViewById(R.id.mytext);
			viewpager = (JazzyViewPager) rootview.findViewById(R.id.viewpager);
			viewimg = (ImageView) rootview.findViewById(R.id.viewimg);
			viewpagerlayout = (RelativeLayout) rootview.findViewById(R.id.viewpagerlayout);
			mIndicator = (LinearLayout) rootview.findViewById(R.id.index_product_images_indicator);
			saijiaosai_bg = (ImageView) rootview.findViewById(R.id.saijiaosai_bg);
			saijiaosai_icon = (ImageView) rootview.findViewById(R.id.saijiaosai_icon);
			saijiaosai_tv = (TextView) rootview.findViewById(R.id.saijiaosai_tv);
			chengshiliansai_bg = (ImageView) rootview.findViewById(R.id.chengshiliansai_bg);
			chengshiliansai_icon = (ImageView) rootview.findViewById(R.id.chengshiliansai_icon);
			chengshiliansai_tv = (TextView) rootview.findViewById(R.id.chengshiliansai_tv);
			gridView = (GridView) rootview.findViewById(R.id.gridview);
				// 城市联赛
				framelayout_chengshiliansai = (FrameLayout) rootview.findViewById(R.id.framelayout_chengshiliansai);

				framelayout_sanjiaosai = (FrameLayout) rootview.findViewById(R.id.framelayout_sanjiaosai);
			// intent1 leads to the no-match screen and intent2 to the game list. getCityMatchInfo
			// later swaps the league tile's tag between them according to isOpen.
			intent1 = new Intent(getActivity(),NoCityMatchActivity.class);
			intent2 = new Intent(getActivity(),GamesActivity.class);
			intent2.putExtra("CityLeague",true);
			framelayout_chengshiliansai.setTag(intent2);
			// The tiles react through onTouch rather than click listeners. The Intent stored in
			// the tag is what startAct(View) opens.
			framelayout_chengshiliansai.setOnTouchListener(this);
			Intent intent = new Intent(getActivity(),BaoxianDetailActivity.class);
			framelayout_sanjiaosai.setTag(intent);
			framelayout_sanjiaosai.setOnTouchListener(this);
			// 约
			HomeFragmentBean homeViewPagerImagesBean = new HomeFragmentBean();
			homeViewPagerImagesBean.setIconRes(R.drawable.home_button_approximately);
			homeViewPagerImagesBean.setIconName("约");
			mlist.add(homeViewPagerImagesBean);
			// 买保险
			HomeFragmentBean homeViewPagerImagesBean1 = new HomeFragmentBean();
			homeViewPagerImagesBean1.setIconRes(R.drawable.home_button_insurances);
			homeViewPagerImagesBean1.setIconName("买保险");
			mlist.add(homeViewPagerImagesBean1);
			// 订场
			HomeFragmentBean homeViewPagerImagesBean2 = new HomeFragmentBean();
			homeViewPagerImagesBean2.setIconRes(R.drawable.home_button_booking);
			homeViewPagerImagesBean2.setIconName("订场");
			mlist.add(homeViewPagerImagesBean2);
			// 合作赛事
			HomeFragmentBean homeViewPagerImagesBean3 = new HomeFragmentBean();
			homeViewPagerImagesBean3.setIconRes(R.drawable.home_button_cooperation);
			homeViewPagerImagesBean3.setIconName("合作赛事");
			mlist.add(homeViewPagerImagesBean3);

			adaper = new HomeFragmentAdaper(getActivity(), mlist);
			gridView.setAdapter(adaper);
			gridView.setOnItemClickListener(onItemClickListener);
			citylayout.setOnClickListener(this);
			// Remembers the city the adverts were loaded for, so onResume can tell when the city
			// has changed.
			currCity = app.getCurrCity();
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			//得到手机的分辨率
			int screenWidth = dm.widthPixels;  //宽
			int screenHeight = dm.heightPixels;  //高
			float density = dm.density;  //屏幕密度
			int densityDpi = dm.densityDpi;  //屏幕密度DPI
			Log.e("", "分辨率："+screenWidth+"*"+screenHeight);

			double surwidth = 0.618;
			// The carousel height is 0.618 of the screen width. For example, 1080 px wide gives
			// (int)(667.44) = 667 px for the layout, the pager and the backing image.
			int viewpagerwidth = (int) (screenWidth*surwidth);

			ViewGroup.LayoutParams layoutParams7 = viewpagerlayout.getLayoutParams();
			layoutParams7.height = viewpagerwidth;
			viewpagerlayout.setLayoutParams(layoutParams7);

			ViewGroup.LayoutParams layoutParams6 = viewpager.getLayoutParams();
			layoutParams6.height = viewpagerwidth;
			viewpager.setLayoutParams(layoutParams6);

			ViewGroup.LayoutParams layoutParams8 = viewimg.getLayoutParams();
			layoutParams8.height = viewpagerwidth;
			viewimg.setLayoutParams(layoutParams8);

			// Three built-in adverts with titles and links but no picture URL fill the carousel
			// until server or cached data replaces them.
			AdvertList.Advert inititem = new AdvertList().new Advert();
			inititem.setPicName("可开发票");
			inititem.setRedirectUrl("http://www.sportsclub.example/activity/Invoice-act/invoice.html");

			AdvertList.Advert inititem1 = new AdvertList().new Advert();
			inititem1.setPicName("运动旅行");
			inititem1.setRedirectUrl("http://sportsclub.example/activity/motionTravel/index.html");

			AdvertList.Advert inititem2 = new AdvertList().new Advert();
			inititem2.setPicName("运动保险");
			inititem2.setRedirectUrl("http://mp.weixin.qq.com/s?__biz=MjM5NDQ2MzkwMQ==&mid=209461349&idx=1&sn=48a41262ef734461c61303c2043fd76c#rd");


			imgs.add(inititem);
			imgs.add(inititem1);
			imgs.add(inititem2);

			// Indicator dots are built the same way as in initViewPager: the first dot is
			// highlighted and each later dot gets a 10 px left margin.
			mIndicators = new ImageView[imgs.size()];
			//如果轮播数不大于1，指示器不显示
			if (imgs.size() <= 1) {
				mIndicator.setVisibility(View.GONE);
			} else {
				mIndicator.setVisibility(View.VISIBLE);
			}
			mIndicator.removeAllViews();

			for (int i = 0; i < mIndicators.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if(0!=i)
					params.leftMargin = 10;
				imageView.setLayoutParams(params);
				mIndicators[i] = imageView;
				if (i == 0) {
					mIndicators[i].setBackgroundResource(R.drawable.point);
				} else {
					mIndicators[i].setBackgroundResource(R.drawable.point2);
				}
				mIndicator.addView(imageView);
			}

			mImageViews = new ImageView[imgs.size()];
			// localData starts true, so placeholder page views are created only on the first
			// setup.
			if (localData) {
				localData = false;
				for (int i = 0; i < mImageViews.length; i++) {
					ImageView imageView = new ImageView(getActivity());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageResource(R.drawable.load_default);
					mImageViews[i] = imageView;
				}
			}

			adapter = new MyAdapter(imgs);
			viewpager.setAdapter(adapter);
			viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
			viewpager.setCurrentItem(0);
			viewpager.setOnPageChangeListener(new MyPageChangeListener());

			viewpager.setOnTouchListener(new View.OnTouchListener() {

				// Returning true consumes the touch, which blocks swiping when there are zero or
				// one adverts. With two or more, the pager handles the gesture itself.
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// 没有或只有一张图片时屏蔽滑动
					return imgs.size() == 0 || imgs.size() == 1;
				}
			});

			// Loads the adverts for the current city. Tile info is requested only when a city is
			// already known.
			verifyUserState();
			if(!TextUtils.isEmpty(app.getCurrCity()))
				getCityMatchInfo(app.getCurrCity());

			// From API 19 on, the header is pushed down by the status bar height.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
				head_layout.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(app.getCurrCity())) {
			// Shows the city name without its last character. The isEmpty check guarantees a
			// length of at least 1, so the substring is valid.
			cityName.setText(app.getCurrCity().substring(0, app.getCurrCity().length() - 1));
		}
		String tempCity = app.getCurrCity();
		// When the city differs from the one loaded, isFirst is reset so the next initViewPager
		// starts the rotation again, and the adverts are reloaded. Otherwise a rotation that was
		// paused is restarted.
		if(!TextUtils.isEmpty(tempCity)&&!tempCity.equals(currCity)){
			isFirst = true;
			currCity = tempCity;
			verifyUserState();
		}else if(viewpagerRunning){
			resumeMessage();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the progress dialog and the rotation loop when the fragment is no longer visible.
		dissmissLoadingProgressDialog();
		removeMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewpager.removeAllViews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		removeMessage();
	}
	
	public void removeMessage(){
		// Stops the auto-rotation by dropping the pending MSG_CHANGE_PHOTO. Because each rotation
		// step posts the next one, removing it ends the loop.
		if(handler!=null&&handler.hasMessages(MSG_CHANGE_PHOTO)){
			handler.removeMessages(MSG_CHANGE_PHOTO);
		}
	}
	
	public void resumeMessage(){
		// Restarts the rotation only if the pager has been set up and no step is already pending,
		// so two loops never run at once.
		if(handler!=null&&!handler.hasMessages(MSG_CHANGE_PHOTO)&&viewpagerRunning){
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	@Override
	public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 请求当前城市的轮播广告
	 */
	private void verifyUserState() {
		// The parameters are stored in a field because getAdvertLists reads postOrderParam, so
		// this must be built before that request is sent. Passing tag 0 makes the handler replace
		// the carousel contents.
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("city", app.getCurrCity());
		postOrderParam.put("pageNo", pageIndex + "");
		postOrderParam.put("pageSize", pageSize + "");
		postOrderParam.put("pageControl", apiVersion);
		getAdvertLists(0);
	}

	// 加载广告图片
	public void getAdvertLists(final int whatTag) {
		GsonRequest<AdvertList> myRequest = new GsonRequest<AdvertList>(PostHttpUrl.POST_ADVERTLIST_URL, AdvertList.class,
				new Response.Listener<AdvertList>() {
					@Override
					public void onResponse(final AdvertList response) {
						// 处理服务器端返回的数据
						if (response != null) {
							// A reply with a non-empty list is cached as JSON under "viewpager"
							// keyed by city, then posted to the handler with the caller's tag. A
							// null reply, an empty list or a network error falls back to the
							// cache.
							if(response.getList()!=null&&response.getList().size()>0) {
								Gson gson = new Gson();
								ConfigFileUtils.save(getActivity(),"viewpager", app.getCurrCity(),
										gson.toJson(response));
								Message msg = handler.obtainMessage();
								msg.what = whatTag;
								msg.obj = response;
								handler.sendMessage(msg);
							}else {
								loadLocalData();
							}
						}else {
							loadLocalData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadLocalData();
					}
		}, postOrderParam, null);
		// The same timeout and retry constants are used for both requests in this fragment.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	//一级界面自动匹配的类型接口
	public void getCityMatchInfo(final String cityName) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("cityName",cityName);

		GsonRequest<AutoCityMatchInfo> request = new GsonRequest<>(
				PostHttpUrl.GET_AUTO_CITY_MATCH_INFO, AutoCityMatchInfo.class,
				new Response.Listener<AutoCityMatchInfo>() {
					@Override
					public void onResponse(AutoCityMatchInfo response) {
						// On status "1", both tiles are first reset to their default backgrounds
						// with transparent icons, so a city with no entry of a given type does not
						// keep the previous city's images.
						if(null != response && response.getStatus().equals("1")){
							List<AutoCityMatchInfo.list> list = response.getList();
							chengshiliansai_bg.setImageResource(R.drawable.home_button_chengshiliansai);
							saijiaosai_bg.setImageResource(R.drawable.home_button_sanjiaosai);
							chengshiliansai_icon.setImageResource(R.color.transparent);
							saijiaosai_icon.setImageResource(R.color.transparent);
							for(AutoCityMatchInfo.list list1:list){
								if (list1.getType().equals("1")){ //城市联赛
									if(!TextUtils.isEmpty(list1.getItemBanner()))
										ExampleApplication.imageLoader.displayImage(list1.getItemBanner(),chengshiliansai_bg,ExampleApplication.options);

									if(!TextUtils.isEmpty(list1.getItemLogo()))
										ExampleApplication.imageLoader.displayImage(list1.getItemLogo(),chengshiliansai_icon,ExampleApplication.options);
									chengshiliansai_tv.setText(list1.getItemName());

									//获取isOpen返回值，如果值为1，则跳转页面为此项目的所有赛事列表，否则进入到二级界面定义的无赛事
									isOpen = list1.getIsOpen();
									if(!TextUtils.isEmpty(isOpen) && isOpen.equals("1"))
										framelayout_chengshiliansai.setTag(intent2);
									else
										framelayout_chengshiliansai.setTag(intent1);
								}else if (list1.getType().equals("2")){
									//三角赛
									if(!TextUtils.isEmpty(list1.getItemBanner()))
										ExampleApplication.imageLoader.displayImage(list1.getItemBanner(),saijiaosai_bg,ExampleApplication.options);

									if(!TextUtils.isEmpty(list1.getItemLogo()))
										ExampleApplication.imageLoader.displayImage(list1.getItemLogo(),saijiaosai_icon,ExampleApplication.options);
									saijiaosai_tv.setText(list1.getItemName());
								}
							}
						}else if (response != null){
							// A non-"1" status shows the server message. A null reply and network
							// errors change nothing.
							Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		},map,null);
		request.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(request);
	}

	private boolean localData = true;
	private void loadLocalData(){
		// Reads the cached adverts for the current city. When cached data has a non-empty list, it
		// is written back and posted as message 0, the same path a live reply takes.
		String jsonstr = ConfigFileUtils.getConfigInfo(getActivity(),"viewpager", app.getCurrCity());
		if (!TextUtils.isEmpty(jsonstr)) {
			AdvertList response = new Gson().fromJson(jsonstr, AdvertList.class);
			if (response.getList() != null && response.getList().size() > 0) {
				Gson gson = new Gson();
				ConfigFileUtils.save(getActivity(),"viewpager", app.getCurrCity(),
						gson.toJson(response));
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		} else {
			// 该城市没有广告: 移除上一个城市的
			imgs.clear();
			viewpager.setAdapter(adapter);
			initViewPager();
		}
	}

	/**
	 * Pages are the prebuilt image views in mImageViews, and each page's key object is its own
	 * ImageView.
	 */
	public class MyAdapter extends PagerAdapter {
		private List<AdvertList.Advert> list ;
		private int mChildCount = 0;

		public MyAdapter(ArrayList<AdvertList.Advert> list) {
			this.list = list;
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms a counter equal to the page count so that the next getItemPosition calls report
			// every page as gone.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Each call uses up one count and returns POSITION_NONE, forcing the pager to rebuild
			// that page. With 3 adverts, the first 3 calls after notifyDataSetChanged return
			// POSITION_NONE, and later calls use the default.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// Reads imgs directly, which is the same list passed to the constructor.
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// When the page view is an OutlineContainer, the key object is compared with its first
			// child instead of the view itself.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}


		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewpager.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The picture is requested only when the advert has a URL. The pager's backing image
			// is also loaded with the same address.
			if(!TextUtils.isEmpty(list.get(position).getPicUrlNew()))
				imageLoader.displayImage(list.get(position).getPicUrlNew() + qiniuarg, mImageViews[position],options);
			imageLoader.displayImage(list.get(position).getPicUrlNew() + qiniuarg, viewimg,options);
			((ViewPager) container).addView(mImageViews[position], 0);
			// Registers the page with the JazzyViewPager for this position, and returns the
			// ImageView as the key that isViewFromObject matches.
			viewpager.setObjectForPosition(mImageViews[position], position);
			return mImageViews[position];
		}
	}

	private void initViewPager() {

		// Rebuilds the dots and page views from imgs, so it must run after imgs is filled. Dots
		// are hidden when there are one or fewer adverts.
		mIndicators = new ImageView[imgs.size()];
		//如果轮播数不大于1，指示器不显示
		mIndicator.setVisibility(imgs.size() <= 1 ? View.GONE : View.VISIBLE);
		mIndicator.removeAllViews();
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if(0!=i)
				params.leftMargin = 10;
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			if (i == 0) {
				mIndicators[i].setBackgroundResource(R.drawable.point);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.point2);
			}
			mIndicator.addView(imageView);
		}

		mImageViews = new ImageView[imgs.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.load_default);
			// Each page view keeps its own advert, so a tap opens that advert's link.
			final AdvertList.Advert obj = imgs.get(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startAct(obj);
				}
			});
			mImageViews[i] = imageView;
		}

		// notifyDataSetChanged arms MyAdapter's counter so every existing page is replaced by the
		// new views.
		adapter.notifyDataSetChanged();
		viewpager.setCurrentItem(0);
		viewpagerRunning = true;
		// isFirst limits the start of the rotation loop to once per city load. onResume sets it
		// true again when the city changes.
		if(isFirst) {
			isFirst = false;
			if(handler!=null&&!handler.hasMessages(MSG_CHANGE_PHOTO))
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	public void startAct(AdvertList.Advert obj) {
		// Ignores taps for 500 ms after one is accepted. The flag is shared with startAct(View),
		// so a carousel tap also blocks the tiles for that time.
		if(!isClick) {
			isClick = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClick = false;
				}
			}, 500);
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// The session goes only to the app's own pages, added to whatever query the address has.
			if (!TextUtils.isEmpty(app.getUser_2().getUserId()) && YueFragment.isAppPage(obj.getRedirectUrl())) {
				intent.putExtra("url", Uri.parse(obj.getRedirectUrl()).buildUpon().appendQueryParameter("userId", app.getUser_2().getUserId())
						.appendQueryParameter("token", app.getUser_2().getToken()).build().toString());
			} else {
				intent.putExtra("url", obj.getRedirectUrl());
			}
			// Passes the picture URL and title for sharing alongside the target address.
			intent.putExtra("shareBitmapUrl", obj.getPicUrl());
			intent.putExtra("picName", obj.getPicName());
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int e = event.getAction();
		// Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. The pressed view shrinks
		// to 95% about its centre and springs back, and only the up action opens its target.
		if (e == 0) {
			ScaleAnimation sa = new ScaleAnimation(1.0F, 0.95F, 1.0F, 0.95F, 1, 0.5F, 1, 0.5F);
			sa.setDuration(100L);
			sa.setFillAfter(true);
			v.startAnimation(sa);
		} else if (e == 1) {
			ScaleAnimation sa = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, 1, 0.5F, 1, 0.5F);
			sa.setDuration(150L);
			sa.setFillAfter(true);
			v.startAnimation(sa);
			startAct(v);
		} else if (e == 3) {
			ScaleAnimation sa = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, 1, 0.5F, 1, 0.5F);
			sa.setDuration(150L);
			sa.setFillAfter(true);
			v.startAnimation(sa);
		}
		// Always consuming the touch keeps the gesture on this view, so the up and cancel actions
		// reach it.
		return true;
	}

	private boolean isClick = false;
	private void startAct(View view) {
		// Does nothing when the view has no Intent tag or a tap was accepted within the last 500
		// ms.
		if(view.getTag()!=null&&!isClick) {
			isClick = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClick = false;
				}
			},500);
			// The tile's stored Intent is reused on every tap. putExtra overwrites these keys with
			// the current city each time.
			if(view.getId()==R.id.framelayout_sanjiaosai) {
				Intent intent = (Intent) view.getTag();
				intent.putExtra("needShareButton", "1");
				intent.putExtra("needBackButton", "1");
				intent.putExtra("title", "三角赛");
				intent.putExtra("url", PostHttpUrl.nav_timMatchIndex + "?city=" + app.getCurrCity());
				intent.putExtra("shareUrl", PostHttpUrl.nav_timMatchIndex + "?city=" + app.getCurrCity());
				startActivity(intent);
			}else {
				Intent intent = (Intent) view.getTag();
				startActivity(intent);
			}
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow the order mlist was filled in onActivityCreated. Any position
			// outside 0 to 3 does nothing.
			switch (position) {
				case 0:
					startActivity(new Intent(getActivity(), YueFragment.class));
					break;
				case 1:
					startActivity(new Intent(getActivity(), BaoxianFragment.class));
					break;
				case 2:
					startActivity(new Intent(getActivity(), VenueActivity.class));
					break;
				case 3:
					startActivity(new Intent(getActivity(), GamesActivity.class));
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.citylayout:
				Intent intent = new Intent(getActivity(), NewSelectCityActivity.class);
				startActivityForResult(intent, Constant.SELECT_CITY_REQUEST_CODE);
				break;

			default:
				break;
		}
	}

	boolean isFirst = true;

	/**
	 * 设置选中的情况
	 * 
	 * @param selectItemsn2
	 */
	private void setImageBackground(int selectItemsn2) {
		// Highlights only the dot at the selected page and clears every other dot.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsn2) {
				mIndicators[i].setBackgroundResource(R.drawable.point);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.point2);
			}

		}
	}

	private Handler handler;

	private void initViews$Handler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Message 0 clears imgs and notifies the adapter before adding the new adverts, so
				// the pager drops the old pages. initViewPager runs only when the new list is
				// non-empty.
				switch (msg.what) {
				case 0:
					AdvertList newAdvertList = (AdvertList) msg.obj;
					List<AdvertList.Advert> items = newAdvertList.getList();
					imgs.clear();
					adapter.notifyDataSetChanged();
					if(newAdvertList!=null&&newAdvertList.getList()!=null&&newAdvertList.getList().size()>0) {
						imgs.addAll(items);
						initViewPager();
					}
					break;
					case MSG_CHANGE_PHOTO:
						if(imgs.size()>0) {
							int index = viewpager.getCurrentItem();
							// Wraps from the last page to the first. With 3 adverts and page 2
							// showing, index becomes -1 and page 0 is selected next. The step then
							// posts itself again after 3000 ms.
							if (index == imgs.size() - 1) {
								index = -1;
							}
							viewpager.setCurrentItem(index + 1);
							handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						}
						break;

				}

			}
		};
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator dots in step with the visible page, whether it was swiped or
			// auto-advanced.
			setImageBackground(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	private String currCity;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After returning from city selection, only the tile info is refreshed here. The adverts
		// are reloaded by onResume when it sees the new city.
		switch (requestCode) {
		case Constant.SELECT_CITY_REQUEST_CODE:
			getCityMatchInfo(app.getCurrCity());
			break;

		default:
			break;
		}

	}

	/**
	 * A "chanage_city_data" broadcast refreshes the tiles for whatever city the application now
	 * holds.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCityMatchInfo(app.getCurrCity());
		}

	};
}
