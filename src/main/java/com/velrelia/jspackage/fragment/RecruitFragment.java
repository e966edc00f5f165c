/*
 * Shows a paged, pull-to-refresh list of recruit orders for the app's current city, filtered by
 * area and pitch size and sorted by distance, time or price through three drop-down popups. On
 * first inflate, onActivityCreated builds the filter lists and views, starts a location client and
 * queues a delayed first load. Whichever arrives first while isLoading is false, the location
 * callback's message 7 or the delayed message 9, calls initData. getRecruitList posts the filters,
 * page and coordinates through Volley, then replaces or appends list_battle by load mode, or shows
 * the error overlay. Coordinates are sent and shown only when the located city equals the app's
 * current city; otherwise zero is used.
 */
package com.velrelia.jspackage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.MatchSelectActivity;
import com.velrelia.jspackage.activity.MyRecruitActivity;
import com.velrelia.jspackage.activity.RecruitDetails;
import com.velrelia.jspackage.adapter.RecruitAdapter;
import com.velrelia.jspackage.adapter.VenueSimpleListviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.entity.RecruitOrders;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.ZBLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the three filter bars, the retry button and the publish button,
 * and as the pull-to-refresh listener.
 */
public class RecruitFragment extends MainBaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "RecruitFragment";
	private View rootview;
	private PullToRefreshListView resver_detalis_list;
	private RelativeLayout aero_layout,day_layout,people_layout;
	private TextView week_text,day_text,time_text;
	private ImageView week_icon,people_icon, attenbtn;
	private PopupWindow categoryPop;
	private RecruitAdapter adapter;
	private RelativeLayout neterror_layout;
	private TextView error_tip, netlick_btn;
	private ImageView neterror_img;
	/**
	 * Empty strings mean no filter; venueScope holds a tag from districtDatatag, while aero holds
	 * the area label text itself.
	 */
	private String venueScope = "",aero="";
	/**
	 * One of "distance", "time" or "price", chosen by position in the sort popup.
	 */
	private String orderPro = "distance";
	/**
	 * The list handed to RecruitAdapter; it is only cleared or appended in place, never
	 * reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<RecruitOrders.Recruit> list_battle = new ArrayList<RecruitOrders.Recruit>();
	private List<String> adrressData = new ArrayList<String>();
	private List<String> districtData = new ArrayList<String>();
	/**
	 * Parallel to districtData: the label at index i sends the tag at index i, e.g. position 2
	 * sends "5".
	 */
	private List<String> districtDatatag = new ArrayList<String>();
	private List<String> data3 = new ArrayList<String>();
	/**
	 * True only when onCreateView inflated a fresh root view, so the one-time setup in
	 * onActivityCreated runs once per inflation.
	 */
	private boolean  needLoading = false;
	/**
	 * One-based page number, reset to 1 on any filter change or pull-down and incremented on
	 * pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	Handler handler;
	/**
	 * Set only in initData and never cleared here, so handler messages 7 and 9 together trigger
	 * initData at most once.
	 */
	private boolean isLoading = false;
	/**
	 * City reported by the location callback; stays empty until a fix with a city arrives, which
	 * disables distance use.
	 */
	private String userCity ="";
	/**
	 * Taken from the last successful response and forwarded to the details screen.
	 */
	private String notice="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ZBLog.e(TAG, "onCreateView()");
		// The root view is cached so the list and its state survive view recreation; a reused view
		// is detached from its old parent first, because adding a view that still has a parent
		// throws IllegalStateException.
		if (null == rootview) {
			rootview = inflater.inflate(R.layout.recruitlist, container, false);
			needLoading = true;     
		} else 
			needLoading = false;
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
			BroadCastUtils.registerMyReceiver(getActivity(), "com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS", myReceiver); // 取消接战
			mycity = app.getCurrCity();
			initHandler();
			initDistrictData();
			initAeroData();
			initViews();
			initErrorlayout();
			getlocationcity();
			// Guarantees a first load about one second in, even if no location callback has posted
			// message 7 by then.
			handler.sendEmptyMessageDelayed(9,1000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String currCity = app.getCurrCity();
		// Reloads only when the app's city differs from mycity or the publish flag is set; an
		// empty current city skips everything.
		if (!TextUtils.isEmpty(currCity) && (!mycity.equals(currCity) ||Constant.isRecruit)) {
			// The stored fix is passed to the app only when the located city matches the current
			// one; otherwise the app gets zero coordinates.
			if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) {
				app.setMyLatityde(myLatityde);
				app.setMyLongitude(myLongitude);
			}else {
				app.setMyLatityde(0);
				app.setMyLongitude(0);
			}
			if (Constant.isRecruit) { // 从发起接战跳转过来 显示我的接战页面
				Constant.isRecruit = false;
				Intent myRecruitIntent = new Intent("com.velrelia.jspackage.ORDER_INDEX").putExtra("index", 5); // MyRecruitActivity: the orders tab's "AA收款" page
				if (!Constant.isSendRecruit) { // 为明确发送接战,则 显示个人接战标签
					myRecruitIntent.putExtra("currItem",1);
				}
				getActivity().sendBroadcast(myRecruitIntent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				// Filters and paging are reset so the reloaded list covers the whole city; this
				// branch calls getRecruitList directly, so no progress dialog appears.
				venueScope = "";
				aero = "";
				pageIndex = 1;
				initAeroData();
				week_text.setText("全部区域");
				day_text.setText("全部类型");
				getRecruitList(0);
			} else {
				venueScope = "";
				aero = "";
				pageIndex = 1;
				// Recording the new city makes the next onResume compare against it and stop
				// reloading.
				mycity = currCity;
				if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) {
					app.setMyLatityde(myLatityde);
					app.setMyLongitude(myLongitude);
				}else {
					app.setMyLatityde(0);
					app.setMyLongitude(0);
				}
				initAeroData();
				week_text.setText("全部区域");
				day_text.setText("全部类型");
				// After the first load isFirst is false, so this call shows the progress dialog.
				initData(0);
			}
		}
	}

	/**
	 * Rebuilds the area popup entries from the cached city/area JSON: the list is cleared only
	 * when parsing yields an entity, then the all-areas label and the areas of each city whose
	 * name equals mycity are added. If no city matches, the list stays empty; a city with areas A
	 * and B gives [all areas, A, B].
	 */
	private void initAeroData() {
		mycity = app.getCurrCity();
		String cityAreaStr = ConfigFileUtils.getConfigInfo(getActivity(),"config", "cityAndarea");
		CityList cityListEntiy = GsonTools.getjson(cityAreaStr, CityList.class);
		if (cityListEntiy != null) {
			adrressData.clear();
			ArrayList<CityList.City> cityData = cityListEntiy.getCityList();
			for (int i=0;i<cityData.size();i++) {
				CityList.City tempCity = cityData.get(i);
				if (tempCity.getCityName().equals(mycity)) {
					adrressData.add("全部区域");					
					adrressData.addAll(tempCity.getAreaName());
				}
			}
		}
	}

	private void initViews() {
		aero_layout = (RelativeLayout) rootview.findViewById(R.id.aero_layout);
		day_layout = (RelativeLayout) rootview.findViewById(R.id.day_layout);
		people_layout = (RelativeLayout) rootview.findViewById(R.id.people_layout);
		people_layout.setClickable(true);
		resver_detalis_list = (PullToRefreshListView) rootview.findViewById(R.id.resver_detalis_list);
		aero_layout.setOnClickListener(this);
		day_layout.setOnClickListener(this);
		people_layout.setOnClickListener(this);
		week_text = (TextView) rootview.findViewById(R.id.week_text);
		day_text = (TextView) rootview.findViewById(R.id.day_text);	
		time_text = (TextView) rootview.findViewById(R.id.time_text);
		week_icon = (ImageView) rootview.findViewById(R.id.week_icon);
		people_icon = (ImageView) rootview.findViewById(R.id.people_icon);
		attenbtn = (ImageView) rootview.findViewById(R.id.attenbtn);
		attenbtn.setOnClickListener(this);
		// The adapter starts with the coordinates known now, which are zero before a fix; the
		// handler and response listeners update them through setters.
		adapter = new RecruitAdapter(getActivity(),this, list_battle,myLatityde, myLongitude);
		resver_detalis_list.setAdapter(adapter);
		resver_detalis_list.setOnRefreshListener(this);	
		resver_detalis_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		resver_detalis_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				String distance = "";
				// Distance is computed only with a nonzero fix and when the item has both
				// coordinate strings; otherwise it stays empty.
				if (myLatityde != 0 && myLongitude != 0) {  // 定位成功
					if (!TextUtils.isEmpty(list_battle.get(arg2 - 1).latitude) && !TextUtils.isEmpty(list_battle.get(arg2 - 1).longitude)) {
						distance = FangyuanConst.GetDistance(myLongitude,myLatityde, Double.valueOf(list_battle.get(arg2 - 1).longitude), Double.valueOf(list_battle.get(arg2 - 1).latitude));		
					}
				}
				Intent intent = new Intent(getActivity(),RecruitDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("battle", (Serializable) list_battle.get(arg2 - 1));
				// Even a computed distance is withheld when the user is located in a different
				// city from the one being browsed.
				if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) { // 同一个城市
					intent.putExtra("distance", distance);
				}else {
					intent.putExtra("distance", "");
				}
				intent.putExtra("notice", notice);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
			}
		});
		week_text.setText("全部区域");
		day_text.setText("全部类型");
		time_text.setText("距离最近");
	}

	private boolean isFirst=true;
	/**
	 * The first call skips the progress dialog; later calls show it, and both response listeners
	 * dismiss it.
	 */
	private void initData(int mode) {
		if (!isFirst) {	
			startProgressDialog();			
		}
		isLoading = true;
		isFirst = false;
		getRecruitList(mode);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	private CustomLoadingDialog progressDialog = null;
	/**
	 * loadMode 0 replaces the list with the returned page; loadMode 1 appends it for pull-up
	 * paging.
	 */
	private void getRecruitList(final int loadMode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityName", mycity);
		map.put("area", aero);
		map.put("category", venueScope);
		map.put("orderPro", orderPro);
		map.put("pageNo", pageIndex + "");
		map.put("pageSize", pageSize + "");
		map.put("pageControl","1");
		// Real coordinates go out only when the located city matches and no area is chosen;
		// picking an area or browsing another city sends "0" for both.
		if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) {
			if (TextUtils.isEmpty(aero)) { // 处于同一个城市
				map.put("latitude", myLatityde + "");
				map.put("longitude", myLongitude + "");
			}else { // 切换到其它区域
				map.put("latitude", "0");
				map.put("longitude", "0");
			}	
		}else { // 不在同一个城市
			map.put("latitude", "0");
			map.put("longitude","0");
		}
		GsonRequest<RecruitOrders> gsonRequst = null;
		gsonRequst = new GsonRequest<RecruitOrders>(PostHttpUrl.getRecruitList,RecruitOrders.class, new Response.Listener<RecruitOrders>() {
					@Override
					public void onResponse(RecruitOrders battleOrder) {
						BroadCastUtils.sendMyBroadCast(getActivity(), "com.leqi.stopdialog");
						neterror_layout.setVisibility(View.GONE);
						stopProgressDialog();
						// Posted through the handler so the refresh animation ends via
						// onRefreshComplete on the main thread.
						handler.sendEmptyMessageDelayed(5, 0);
						if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) {
							adapter.setMyLatityde(myLatityde);
							adapter.setMyLongitude(myLongitude);
						}else {
							adapter.setMyLatityde(0);
							adapter.setMyLongitude(0);
						}
						if (battleOrder != null) {
							if (!TextUtils.isEmpty(battleOrder.getStatus())) {
								// Status "1" is handled as success; any other status, a blank
								// status or a null body clears the list and shows the network
								// error overlay.
								if (battleOrder.getStatus().equals("1")) {
									notice = battleOrder.notice;
									// In replace mode the list is cleared first, and an empty
									// first page shows the empty-state overlay through noAct.
									if (loadMode == 0) {
										list_battle.clear();
										if (battleOrder.list != null && battleOrder.list.size() > 0) {
											list_battle.addAll(battleOrder.list);
											adapter.notifyDataSetChanged();
										}else {
											adapter.notifyDataSetChanged();
											noAct();
										}
									}else if (loadMode == 1) {								
										if (battleOrder.list != null && battleOrder.list.size() > 0) {
											list_battle.addAll(battleOrder.list);
											adapter.notifyDataSetChanged();
										}
									}
								}else {
									list_battle.clear();
									adapter.notifyDataSetChanged();
									netError();
								}
							}else {
								list_battle.clear();
								adapter.notifyDataSetChanged();
								netError();
							}
						}else {
							list_battle.clear();
							adapter.notifyDataSetChanged();
							netError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						BroadCastUtils.sendMyBroadCast(getActivity(),"com.leqi.stopdialog");
						stopProgressDialog();
						handler.sendEmptyMessageDelayed(5, 0);
						if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) {
							adapter.setMyLatityde(myLatityde);
							adapter.setMyLongitude(myLongitude);
						}else {
							adapter.setMyLatityde(0);
							adapter.setMyLongitude(0);
						}
						list_battle.clear();
						adapter.notifyDataSetChanged();
						netError();
					}

				}, map, null);
		// Timeout, retry count and backoff multiplier all come from Constant.
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * The dialog is created lazily; stopProgressDialog nulls it, so each start after a stop builds
	 * a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Fills the pitch-size labels with their parallel tags and the three sort labels;
	 * districtDatatag and data3 are appended to without clearing, so this relies on running once
	 * per inflation.
	 */
	private void initDistrictData() {
		districtData = new ArrayList<String>();
		districtData.add("全部类型");
		districtData.add("三人场");
		districtData.add("五人场");
		districtData.add("七人场");
		districtData.add("十一人场");
		districtDatatag.add("0");
		districtDatatag.add("3");
		districtDatatag.add("5");
		districtDatatag.add("7");
		districtDatatag.add("11");
		
		data3.add("距离最近");
		data3.add("时间最近");
		data3.add("价格最低");
		
	}

	/**
	 * Builds a full-width popup anchored below aero_layout for all three filters; a selection
	 * writes the field chosen by tag, resets to page 1 and reloads with the dialog.
	 */
	private void showCategoryPopupWindow(final List<String> data,final String tag) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.single_list_category, null);
		ListView rootlist = (ListView) layout.findViewById(R.id.rootlist);
		VenueSimpleListviewAdapter categoryAdapter = new VenueSimpleListviewAdapter(getActivity(), data);
		rootlist.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels; 
		categoryPop = new PopupWindow(layout,W, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the popup can be dismissed by touching outside it.
		categoryPop.setBackgroundDrawable(new BitmapDrawable());       
		categoryPop.setAnimationStyle(R.style.popAnimation);
		categoryPop.showAsDropDown(aero_layout);
		categoryPop.update();
		categoryPop.setOutsideTouchable(true);
		categoryPop.setOnDismissListener(new PopDissListener());
		rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				categoryPop.dismiss();
				// Position 0 clears the area or type filter; for sorting it selects distance.
				if (position == 0) {
					if (tag.equals("aero")) {
						aero = "";
						week_text.setText(data.get(position));
					}else if (tag.equals("people")) {
						venueScope = "";
						day_text.setText(data.get(position));
					}else if (tag.equals("data3")) {
						time_text.setText(data.get(position));
						orderPro = "distance";
					}
					pageIndex = 1;
					initData(0);
				} else {
					if (tag.equals("aero")) {
						aero = data.get(position);
						week_text.setText(data.get(position));
					}else if (tag.equals("people")) {
						// The tag comes from the parallel list, e.g. position 3 gives "7".
						venueScope = districtDatatag.get(position);
						day_text.setText(data.get(position));
					}else if (tag.equals("data3")) {
						time_text.setText(data.get(position));
						// Position 1 selects time and position 2 selects price.
						if (position == 1) {
							orderPro = "time";
						}else if (position == 2) {
							orderPro = "price";
						}
					}
					pageIndex = 1;
					initData(0);	
				}
			}
		});
		ImageView disspop = (ImageView) layout.findViewById(R.id.disspop);
		disspop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				categoryPop.dismiss();
				// Returning false leaves the touch event unconsumed after dismissing.
				return false;
			}
		});
	}

	// 初始化无网络提示页面
	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Reuses the error overlay as the empty-list notice and hides the retry button, since retrying
	 * an empty result is pointless.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText("这是一片新大陆，\n这是一段新旅程，\n新的发现，\n等你来开启…");
		netlick_btn.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the network error text that noAct may have replaced and shows the retry button
	 * again.
	 */
	private void netError() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads page 1 and restarts the location client to refresh the fix; pull-up
		// increments the page before requesting it.
		if (resver_detalis_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			getRecruitList(0);
			mLocationClient.start();
		}else if (resver_detalis_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageIndex++;
			getRecruitList(1);
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5:
					resver_detalis_list.onRefreshComplete();
					break;
				case 7: // 定位回调
					// Pushes the current fix to the adapter, or zeros when cities differ, then
					// either starts the first load or just redraws so distances update.
					if (!TextUtils.isEmpty(userCity) && userCity.equals(app.getCurrCity())) { // 同一个城市内
						adapter.setMyLatityde(myLatityde);
						adapter.setMyLongitude(myLongitude);
					}else {
						adapter.setMyLatityde(0);
						adapter.setMyLongitude(0);
					}
					if (!isLoading) { // 是否进入该界面第一次加载数据
						initData(0);
					}else {// 已加载过数据, 刷新列表中的距离
						adapter.notifyDataSetChanged();
					}
					break;
				// Delayed first-load trigger from onActivityCreated; it does nothing if message 7
				// already started loading.
				case 9: // 第一次加载数据
					if (!isLoading) {
						initData(0);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 接收我的接战广播被取消广播 
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到" + intent.getAction() + "广播");
			// Reloads page 1 after a cancellation without showing the progress dialog.
			if ("com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS".equals(intent.getAction())) {
				pageIndex = 1;
				getRecruitList(0);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aero_layout:
			// Only the area bar gets the highlight colour and up arrow; PopDissListener resets all
			// bars on dismiss.
			week_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			week_icon.setImageResource(R.drawable.category_icon_up);
			showCategoryPopupWindow(adrressData, "aero");
			break;
		case R.id.day_layout:
			showCategoryPopupWindow(districtData, "people");
			break;
		case R.id.people_layout:
			showCategoryPopupWindow(data3, "data3");
			break;
		case R.id.netlick_btn: //  初始化界面 
			pageIndex = 1;
			initData(0);
			break;
		case R.id.attenbtn: // 发布接战
			Intent intent = new Intent(getActivity(), MatchSelectActivity.class);
			startActivityForResult(intent, 8);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
			break;
		}
	}

	private void getlocationcity() {
		// The client is created only when no fix is stored; battery-saving mode, a 2000 ms scan
		// span and the full address type are requested so the callback can read the city.
		if (myLatityde == 0 && myLongitude == 0) { // 还未进行定位
			mLocationClient = new LocationClient(getActivity());
			myListener = new MyLocationListener();
			mLocationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setCoorType("bd09ll");
			option.setScanSpan(2000);
			option.setAddrType("all");
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	/**
	 * Zero in both means no fix yet; every distance decision in this class tests for that.
	 */
	private double myLatityde, myLongitude;
	private String mycity;
	/**
	 * 百度地图定位回调函数
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.i("myLatityde","location: " + location.getLatitude() +" Longitude:" + location.getLongitude());
				mLocationClient.stop();
				if (!TextUtils.isEmpty(app.getCurrCity())&& !TextUtils.isEmpty(location.getCity())) {
					userCity = location.getCity();
					myLatityde = location.getLatitude();
					myLongitude = location.getLongitude();
					if (app.getCurrCity().equals(userCity)) {
						app.setMyLatityde(myLatityde);
						app.setMyLongitude(myLongitude);
						handler.sendEmptyMessage(7);
					}else {
						app.setMyLatityde(0);
						app.setMyLongitude(0);
						handler.sendEmptyMessage(7);
					}
				}
			}else  {
				myLatityde = 0;
				myLongitude = 0;
				app.setMyLatityde(myLatityde);
				app.setMyLongitude(myLongitude);
				handler.sendEmptyMessage(7);
			}
		}
	}
	
	public class PopDissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			week_text.setTextColor(getResources().getColor(R.color.fuzhu));
			day_text.setTextColor(getResources().getColor(R.color.fuzhu));
			week_icon.setImageResource(R.drawable.category_icon_down);
			people_icon.setImageResource(R.drawable.category_icon_down);
		}
	}
	/**
	 * Assigned only in getlocationcity, which creates a client only when no fix is stored.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = null;

}
