/*
 * Shows the current city's bookable venues grouped under pinned district headers, with two
 * drop-down filters: one for district and one for venue type. onCreate wires the views and calls
 * loadData, which resets the filters and posts a Volley request. A successful response is cached
 * in currVenueList. updateListView then rebuilds the titles and mListMap collections that
 * VenueAdapter reads, applying selectDistrictName and selectDay. Changing a filter only updates
 * those fields and rebuilds from the cache. onResume reloads when the city or user changes, or
 * when more than 180 seconds have passed since the last successful load.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.VenueAdapter;
import com.velrelia.jspackage.adapter.VenueSimpleListviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.PinnedHeaderListView;
import com.velrelia.jspackage.entity.GuessInfo;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.ListviewUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.NoDoubleItemClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own scroll listener and as the target of both no-double-click wrappers, which route
 * view clicks and list item clicks to the two onNoDoubleClick overloads.
 */
public class VenueActivity extends BaseActivity implements AbsListView.OnScrollListener,NoDoubleClickListener.ClickListener,NoDoubleItemClickListener.ItemClickListener{
	private VenueAdapter vadapter;
	private PinnedHeaderListView venuelistView;
	/**
	 * mListMap and titles are the same objects handed to VenueAdapter in onCreate. They are
	 * cleared and refilled in place, then notifyDataSetChanged is called; replacing them would
	 * leave the adapter on stale lists.
	 */
	private Map<String,List<Object>> mListMap;
	private List<String> titles;
	/**
	 * Snapshot of the city and user id as of the last load, compared in onResume to decide whether
	 * to reload.
	 */
	private String currCity,currUserid;
	/**
	 * Last successful venue response; filter changes rebuild the list from it without a new
	 * request.
	 */
	private VenueList currVenueList;
	private GuessInfo currGuessInfo;
	private View error_view,ok_view;
	private TextView netlick_btn;
	private boolean needLoading;
	
	private LinearLayout address_category,district_category;
	private TextView address_text,district_text;
	private ImageView address_icon,district_icon;
	/**
	 * adrressData is rebuilt from the response's district names on each updateListView, behind a
	 * leading "all" entry. districtData is the fixed type list.
	 */
	private List<String> adrressData,districtData;
	/**
	 * Holds the most recently opened popup, so its item listener, its close image and onDestroy
	 * can dismiss it.
	 */
	private PopupWindow categoryPop;
	/**
	 * An empty string in either field means that dimension is not filtered.
	 */
	private String selectDistrictName,selectDay;//selectDay 为所选场地类型
	private final String TAG = "VenueFragment";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_layout);
		initActionBar();
		selectDistrictName="";
		selectDay="";
		
		currVenueList = new VenueList();
		venuelistView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		ok_view=findViewById(R.id.ok_view);
		error_view=findViewById(R.id.error_view);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		// Item taps go through NoDoubleItemClickListener and arrive at
		// onNoDoubleClick(AdapterView, View, int, long).
		venuelistView.setOnItemClickListener(new NoDoubleItemClickListener(this));
		venuelistView.setOnScrollListener(this);
		netlick_btn.setOnClickListener(new NoDoubleClickListener(this));
		// Both init calls must come before loadData, because restoreWidget reads
		// districtData.get(0) and writes to the header views found by initHeadCategory.
		initDistrictData();
		initHeadCategory();
		// The collections exist before the adapter is built, since the adapter keeps these exact
		// references.
		mListMap = new HashMap<String,List<Object>>();
		adrressData = new ArrayList<>();
		titles = new ArrayList<String>(); 
		vadapter = new VenueAdapter(this, titles, mListMap);
		venuelistView.setAdapter(vadapter);
		// Records the city and user before the first load so onResume can detect a later change.
		currCity=app.getCurrCity();
		currUserid=app.getUser_2().getUserId();
		loadData();
		
		
	}

	private void initActionBar(){
		navTitleText.setText("订场");
		ImageView navLeftBtn = (ImageView) findViewById(R.id.navLeftBtn);
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		String tempCity=app.getCurrCity();
		String tempUserid=app.getUser_2().getUserId();
		
		// Reloads if both cities are non-empty and differ, or if the user id differs. A city
		// changing to or from empty does not trigger a reload on its own.
		if((!TextUtils.isEmpty(tempCity) && !TextUtils.isEmpty(currCity) && !tempCity.equals(currCity))||!tempUserid.equals(currUserid) ){//如果城市或用户发生改变，就重新加载
			currCity=tempCity;
			currUserid=tempUserid;
			loadData();
		}else {
			// softTtl is the millisecond timestamp saved by the venue list success listener.
			// Example: saved at 1,000,000 and now 1,200,000 gives 200 seconds, which is over 180,
			// so the data reloads.
			long softTtl=Long.parseLong(ConfigFileUtils.getConfigInfo(this, "lorvorix_time_config", "softTtl"));//获取配置信息
			long currTime=System.currentTimeMillis();
			if((currTime-softTtl)/1000>180){//如果超过三分钟，重新获取数据
				loadData();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides any progress dialog left by a pending request while the screen is stopped.
		dissmissLoadingProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup is dismissed and released only if it is still showing.
		if(categoryPop!=null && categoryPop.isShowing()){
			categoryPop.dismiss();
			categoryPop=null;
		}
	}

	/**
	 * Order matters: position 0 clears the type filter, and every other position is turned into a
	 * selectDay code by BasicTypeConvertUtils.getStringForInt.
	 */
	private void initDistrictData(){
		districtData = new ArrayList<>();
		districtData.add("全部类型");
		districtData.add("三人场");
		districtData.add("五人场");
		districtData.add("七人场");
		districtData.add("十一人场");
	}
	
	private void initHeadCategory(){
	
		address_category = (LinearLayout) findViewById(R.id.address_category);
		district_category = (LinearLayout) findViewById(R.id.district_category);
		address_text = (TextView) findViewById(R.id.location_text);
		district_text = (TextView) findViewById(R.id.district_text);
		address_icon = (ImageView) findViewById(R.id.address_icon);
		district_icon = (ImageView) findViewById(R.id.district_icon);
		
		address_category.setOnClickListener(new NoDoubleClickListener(this));
		district_category.setOnClickListener(new NoDoubleClickListener(this));
	}
	
	/**
	 * Shared by onCreate, onResume and the retry button, so every fetch starts from an unfiltered
	 * header state.
	 */
	public void loadData(){
		restoreWidget();
		getVenueList();
	}
	
	/**
	 * Clears both filters and restores the header texts and grey color to their defaults, so the
	 * list shown after a load matches the headers.
	 */
	private void restoreWidget(){
		address_text.setTextColor(Color.parseColor("#666666"));
		district_text.setTextColor(Color.parseColor("#666666"));
		address_text.setText("全部区域");
		selectDistrictName="";
		selectDay="";
		district_text.setText(districtData.get(0));
	}
	
	/**
	 * Posts the city name and an empty apiVersion. Success saves the load time and caches the
	 * list. Failure empties the adapter and swaps in the error view, whose retry button calls
	 * loadData again.
	 */
	private void getVenueList(){

		showLoadingProgressDialog("加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cityName", app.getCurrCity());
		paramMap.put("apiVersion", "");
		GsonRequest<VenueList> gsonRequst = new GsonRequest<VenueList>(PostHttpUrl.POST_VENUELIST_URL, VenueList.class,
		        new Response.Listener<VenueList>() {
		            @Override
		            public void onResponse(VenueList venuelist) {
		            	dissmissLoadingProgressDialog();
		            	// The time is saved even when the parsed body is null; onResume's
		            	// three-minute check compares against it.
		            	ConfigFileUtils.save(VenueActivity.this, "lorvorix_time_config", "softTtl", String.valueOf(System.currentTimeMillis()));
		            	if(venuelist!=null){
		            			currVenueList=venuelist;
		            			updateListView();
		            	}
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	// Clears the shared collections so the adapter holds no stale rows behind
		            	// the error view.
		            	mListMap.clear();
		        		titles.clear();
		        		vadapter.notifyDataSetChanged();
		            	error_view.setVisibility(View.VISIBLE);
		            	ok_view.setVisibility(View.GONE);
		                dissmissLoadingProgressDialog();
		            }
		        }, paramMap, null);
		
		// Uses the same timeout, retry count and backoff as every other request in this class.
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,Constant.maxNumRetries,Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}
	
	
	/**
	 * Posts the user and city. Only a response with status 1 is stored in currGuessInfo and
	 * followed by a list rebuild.
	 */
	private void loadGuessData(){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("cityName", app.getCurrCity());
		GsonRequest<GuessInfo> gsonRequst = new GsonRequest<GuessInfo>(PostHttpUrl.GUESS_VENUE_PATH, GuessInfo.class,
		        new Response.Listener<GuessInfo>() {
		            @Override
		            public void onResponse(GuessInfo guessInfo) {
		            	dissmissLoadingProgressDialog();
		            	if (guessInfo!=null && guessInfo.getStatus()==1) {
		            		currGuessInfo=guessInfo;
		            		updateListView();
						}
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	dissmissLoadingProgressDialog();
		            }
		        }, paramMap, null);
		
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,Constant.maxNumRetries,Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}
	
	/**
	 * Clears the shared collections and the district options, re-adds the "all" option at index 0,
	 * and refills everything via handerDistriList. It then notifies the adapter, installs the
	 * empty-state view, and restores the scroll position.
	 */
	private void updateListView(){
		mListMap.clear();
		titles.clear();
		adrressData.clear();
		adrressData.add("全部区域");
		if(currVenueList!=null){	
			handerDistriList(currVenueList.districtList);
			vadapter.notifyDataSetChanged();
	    	ListviewUtils.setEmptyPinnedHeaderListView(VenueActivity.this, venuelistView,getResources().getString(R.string.venue_empty_hint), R.drawable.empty_venue_icon);
	    	
	    	// Restores the position that onScrollStateChanged stored in the static
	    	// Constant.VENULIST_POSITION the last time scrolling stopped.
	    	venuelistView.setSelection(Constant.VENULIST_POSITION);
		}
	}
	
	/**
	 * Every district name goes into adrressData whatever the filters, so the district popup keeps
	 * listing all districts. When a district is selected, only the entry with that exact name can
	 * produce a section.
	 */
	private void handerDistriList(List<VenueList.DistrictVenues> districList){
		for(VenueList.DistrictVenues venue:districList){
			adrressData.add(venue.districtName);
			if(!JudgeConstancUtils.isEmpty(selectDistrictName)){
				if(venue.districtName.equals(selectDistrictName)){
					if(!JudgeConstancUtils.isEmpty(selectDay)){	
						List<VenueList.Venue> tempVenues=venue.venueList;
						List<Object> meetVenus=new ArrayList<>();
						for(int i=0;i<tempVenues.size();i++){
							VenueList.Venue childVenue=tempVenues.get(i);
							// A category string holds several codes joined by underscores.
							// Example: "a_b" splits into ["a","b"], so selectDay "b" matches; the
							// break adds the venue only once.
							String [] category=childVenue.getVenueCategory().split("_");
							for(int j=0;j<category.length;j++){
								if(category[j].equals(selectDay)){
									meetVenus.add(childVenue);
									break;
								}
							}
						}
						// With a type filter, a district with no matching venue gets no header at
						// all.
						if(meetVenus.size()>0){
							titles.add(venue.districtName);
							mListMap.put(venue.districtName, meetVenus);	
						}
					}else{
						// Without a type filter, the district gets a header even if its venue list
						// is empty. Venues are copied into a List<Object> to fit the map's value
						// type.
						titles.add(venue.districtName);
						 List<Object> venueObjects=new ArrayList<>();
						 for (int i = 0; i < venue.venueList.size(); i++) {
							 venueObjects.add(venue.venueList.get(i));
						}
						mListMap.put(venue.districtName, venueObjects);	
					}
				}
			}else{
				// No district selected: the same type filtering as above is applied to every
				// district.
				if(!JudgeConstancUtils.isEmpty(selectDay)){	
					List<VenueList.Venue> tempVenues=venue.venueList;
					List<Object> meetVenus=new ArrayList<>();
					for(int i=0;i<tempVenues.size();i++){
						VenueList.Venue childVenue=tempVenues.get(i);
						String [] category=childVenue.getVenueCategory().split("_");
						for(int j=0;j<category.length;j++){
							if(category[j].equals(selectDay)){
								meetVenus.add(childVenue);
								break;
							}
						}
					}
					if(meetVenus.size()>0){
						titles.add(venue.districtName);
						mListMap.put(venue.districtName, meetVenus);	
					}
				}else{
					titles.add(venue.districtName);
					 List<Object> venueObjects=new ArrayList<>();
					 for (int i = 0; i < venue.venueList.size(); i++) {
						 venueObjects.add(venue.venueList.get(i));
					}
					mListMap.put(venue.districtName, venueObjects);	
				}
				
			}
		}
	}
	
	/**
	 * Sets Constant.updateInfo before opening the login screen with request value -1.
	 */
	private void startLogin(){
		Constant.updateInfo=true;
		StartActivityUtils.startLoginActivity(VenueActivity.this, -1);
	}
	/**
	 * Posts the user id and token. Status "1" continues to getVenueNotice for the tapped guess
	 * venue, and status -1 opens login; other statuses do nothing. On error, an HTTP 401 logs the
	 * user out.
	 */
	private void updateBlance(final GuessInfo.GuessVenue guessVenue){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class,
		        new Response.Listener<UserLeqibao>() {
		            @Override
		            public void onResponse(UserLeqibao response) {
		            	if(response.Status.equals("1")){
		            		getVenueNotice(guessVenue);
		            	}else if (Integer.parseInt(response.Status)==-1){
		            		startLogin();
		            	}
		            }
		        },  new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	if(error.networkResponse!=null){
		            	  if(error.networkResponse.statusCode==401){
		            		  loginOut("您的登录信息已过期",5);
		            	  }
		            	}else if("java.io.IOException: No authentication challenges found".equalsIgnoreCase(error.getMessage())){
		            		loginOut("您的登录信息已过期",5);
		            	}
		            }
		        }, paramMap, null);
		
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,Constant.maxNumRetries,Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}

	/**
	 * Only rows of view type 0 are handled. A Venue opens its detail screen with the venue as the
	 * "currvenue" extra, while a GuessVenue first goes through updateBlance.
	 */
	@Override
	public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
		
		 if (vadapter.getItemViewType(position)==0) {
			 Object object=vadapter.getItem(position);
			 if(object instanceof VenueList.Venue){
				 VenueList.Venue venue=(VenueList.Venue) object;
				 Intent mIntent = new Intent(this,NewVenueDetalisActivity.class);
					mIntent.putExtra("currvenue",venue);
					startActivity(mIntent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			 }else if(object instanceof GuessInfo.GuessVenue){
				 GuessInfo.GuessVenue guessVenue=(GuessInfo.GuessVenue) object;
				 updateBlance(guessVenue);
			 }
		}
	}
	/**
	 * Posts the user, wanted day and start time, venue id, and the device number read by
	 * Unitl.readFile. Status 1 opens AppleVenueActivity at once. Any other status shows the server
	 * message in a dialog that opens the same screen only on the confirm button.
	 */
	private void getVenueNotice(final GuessInfo.GuessVenue guessVenue){
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("wantRaceDay", guessVenue.getDate());
		paramMap.put("wantRaceTime", guessVenue.getStartTime());
		paramMap.put("venueId", guessVenue.getVenueId());
		paramMap.put("deviceNo", Unitl.readFile());
		GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.VENUE_NOTICE_PATH, SubInvoResult.class,
		        new Response.Listener<SubInvoResult>() {
		            @Override
		            public void onResponse(SubInvoResult response) {
		            	dissmissLoadingProgressDialog();
		                if (response!=null){
		                	if(response.status==1){
		    					// The venue is looked up in the currently displayed sections, so
		    					// it is null when filtered out or absent, and that null is still
		    					// put in the intent.
		    					VenueList.Venue currVenue=getCurrVenue(guessVenue.getVenueId());
								PayOrderInfo payOrderInfo=initOrderinfo(guessVenue);
								Intent intent = new Intent(VenueActivity.this, AppleVenueActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("payOrderInfo", payOrderInfo);
								intent.putExtra("currvenue", currVenue);
								String cateory=BasicTypeConvertUtils.getCateoryString(guessVenue.getCategory());
								intent.putExtra("cateory", cateory);
								intent.putExtra("isGuess", true);
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
							}else{
								customDialog=new CustomDialog(VenueActivity.this,"提示",response.message,"确定","取消",new CustomDialog.ConfirmDialogListener() {
				                    @Override
				                    public void onDialogClick(View v) {
				                        switch (v.getId()) {
				                            case R.id.ok_bto:
				                            	VenueList.Venue currVenue=getCurrVenue(guessVenue.getVenueId());
												PayOrderInfo payOrderInfo=initOrderinfo(guessVenue);
												Intent intent = new Intent(VenueActivity.this, AppleVenueActivity.class);
												Bundle bundle = new Bundle();
												bundle.putParcelable("payOrderInfo", payOrderInfo);
												intent.putExtra("currvenue", currVenue);
												String cateory=BasicTypeConvertUtils.getCateoryString(guessVenue.getCategory());
												intent.putExtra("cateory", cateory);
												intent.putExtra("isGuess", true);
												intent.putExtras(bundle);
												startActivity(intent);
												overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				                                break;
				                            default:
				                                break;
				                        }
				                        customDialog.dismiss();
				                    }
				                });
								// The dialog cannot be closed with back; either button dismisses
								// it after the switch runs.
								customDialog.setCancelable(false);
								customDialog.show();
							}
		                }
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                dissmissLoadingProgressDialog();
		            }
		        }, paramMap, null);
		
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,Constant.maxNumRetries,Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}
	
	/**
	 * Scans every section except the one keyed by the guess title, casting each item to Venue. The
	 * break leaves only the inner loop, so if an id appears in several districts the last match in
	 * HashMap iteration order wins.
	 */
	private  VenueList.Venue  getCurrVenue(String venueId){
		VenueList.Venue venue=null;
		Iterator<Map.Entry<String, List<Object>>> iter = mListMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String,List<Object>> entry = (Map.Entry<String,List<Object>>) iter.next();
			String key = entry.getKey();
			List<Object> val = (List<Object>) entry.getValue();
			if(!key.equals("猜你想订")){	
				for(int i=0;i<val.size();i++){
					VenueList.Venue tempVenue=(VenueList.Venue) val.get(i);
					if(tempVenue.getVenueId().equals(venueId)){
						venue=tempVenue;
						break;
					}
				}
			}
		}
		return venue;				
	}
	
	/**
	 * Copies trimmed venue, time-slot, user, name and start-time values, sets order type "0" and
	 * an empty battle id. When isHalf is 1 the fee is doubled, e.g. price "150" becomes 2*150.0,
	 * giving "300.0"; otherwise the price string passes unchanged.
	 */
	private PayOrderInfo initOrderinfo(GuessInfo.GuessVenue guessVenue){
		PayOrderInfo payOrderInfo=new PayOrderInfo();
		payOrderInfo.setVenueId(guessVenue.getVenueId().trim());
	    payOrderInfo.setVtId(guessVenue.getVtId().trim());
	    payOrderInfo.setUserId(app.getUser_2().getUserId().trim());
	    payOrderInfo.setVenueName(guessVenue.getVenueName().trim());
	    payOrderInfo.setStartTime(guessVenue.getStartTime().trim());
	    payOrderInfo.setIsHalf(guessVenue.getIsHalf()+"");
	    payOrderInfo.setOrderType("0");
	    if(guessVenue.getIsHalf()==1){
	    	payOrderInfo.setOrderFee(2*Double.parseDouble(guessVenue.getPrice())+"");
	    }else{
	    	payOrderInfo.setOrderFee(guessVenue.getPrice());
	    }
	    payOrderInfo.setStartDay(guessVenue.getDate());
	    payOrderInfo.setBattleWroId("");
	     return payOrderInfo;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		//停止滚动时记录当前第一个可见项的位置
		if(scrollState==SCROLL_STATE_IDLE){
			// This saved position is what updateListView restores after each rebuild.
			Constant.VENULIST_POSITION=venuelistView.getFirstVisiblePosition();
		}  
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * The retry button shows the list view again and reloads. Each category header turns cyan,
	 * flips its arrow up and opens the popup with its own data; the address flag tells the popup
	 * which filter to set. City picks are not handled, since onActivityResult only calls super.
	 */
	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.citylayout:
			Intent intent=new Intent(this, NewSelectCityActivity.class);
			startActivityForResult(intent, Constant.SELECT_CITY_REQUEST_CODE);
			break;
		case R.id.netlick_btn:
			ok_view.setVisibility(View.VISIBLE);
	    	error_view.setVisibility(View.GONE);
			loadData();
			break;
		case R.id.address_category:
			address_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			address_icon.setImageResource(R.drawable.category_icon_up);
			showCategoryPopupWindow(adrressData,true);
			break;
		case R.id.district_category:
			district_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			district_icon.setImageResource(R.drawable.category_icon_up);
			showCategoryPopupWindow(districtData,false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a focusable popup as wide as the screen and as tall as its content. It is anchored
	 * below address_category for both filters. Each choice dismisses the popup and rebuilds the
	 * list from currVenueList without a network request.
	 */
	private void showCategoryPopupWindow(final List<String> data,final boolean addressTag) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.single_list_category, null);
		ListView rootlist = (ListView) layout.findViewById(R.id.rootlist);
			VenueSimpleListviewAdapter categoryAdapter=new VenueSimpleListviewAdapter(this, data);
			rootlist.setAdapter(categoryAdapter);
			categoryAdapter.notifyDataSetChanged();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width=mDisplayMetrics.widthPixels;
		int height=mDisplayMetrics.heightPixels;
		categoryPop = new PopupWindow(layout,width,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		categoryPop.setBackgroundDrawable(new BitmapDrawable());//这里 如果不写这一句，点击PopupWindow外部，它不会自动消失。
		categoryPop.setAnimationStyle(R.style.popAnimation);//设置动画
		categoryPop.showAsDropDown(address_category);
		categoryPop.update();
		// Set after showing, it restores both headers when the popup closes by choice, by outside
		// tap or by the close image.
		categoryPop.setOnDismissListener(new PopDissListener());
			rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Dismissing first lets PopDissListener reset the header colors before the new
					// text is written.
					categoryPop.dismiss();
					// Position 0 is the "all" entry in both lists, so it clears that filter
					// instead of storing the label.
					if(position==0){
						if(addressTag){
							selectDistrictName="";
							address_text.setText(data.get(position));
						}else{
							selectDay="";
							district_text.setText(data.get(position));
						}
						 updateListView();
					}else{
						if(addressTag){
							selectDistrictName=data.get(position);
							address_text.setText(data.get(position));
						}else{
							// The position becomes the code that handerDistriList compares with
							// each venue's category parts.
							selectDay=BasicTypeConvertUtils.getStringForInt(position);
							district_text.setText(data.get(position));
						}
						 updateListView();
					}
		   }
		});
		ImageView disspop = (ImageView) layout.findViewById(R.id.disspop);
		disspop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				categoryPop.dismiss();
				// Returning false leaves the touch event unconsumed after the dismiss.
				return false;
			}
		});
	}
	
	/**
	 * Resets both headers to the default color and down arrows, whichever filter was opened.
	 */
	public class PopDissListener implements PopupWindow.OnDismissListener {
		public PopDissListener() {

		}

		@Override
		public void onDismiss() {
			address_text.setTextColor(getResources().getColor(R.color.fuzhu));
			district_text.setTextColor(getResources().getColor(R.color.fuzhu));
			address_icon.setImageResource(R.drawable.category_icon_down);
			district_icon.setImageResource(R.drawable.category_icon_down);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
