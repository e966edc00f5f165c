/*
 * Guides the user through a seven-level drill-down (city, area, venue, pitch type, half or full
 * pitch, weekday, time slot) and then submits the chosen playing habit to the server. Each level's
 * options form a list pushed onto a stack. The stack depth decides which step a tap in onItemClick
 * handles and which title initTitle shows, and back navigation pops one level. City and area
 * options come from a locally stored JSON config, while venues and time slots come from Volley
 * POST requests whose success callbacks push the next level. A Favite passed in the intent
 * pre-marks matching options at every level.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.ExtremeAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.entity.BaseBean;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.entity.ExtremeSelect;
import com.velrelia.jspackage.entity.ExtremeVenueList;
import com.velrelia.jspackage.entity.Favite;
import com.velrelia.jspackage.entity.VenueTime;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * @Description: 极限选择球场页面
 * 
 */
public class ExtremeDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ExtremeAdapter adapter;
	private List<ExtremeSelect> data;
	private ListView city_listview;
	/**
	 * Each entry holds one level's option list; depth 1 to 7 maps to city, area, venue, type,
	 * half/full, weekday and time, and the top entry is what the list shows.
	 */
	private Stack<List<ExtremeSelect>> stack = new Stack<List<ExtremeSelect>>();
	private Favite fav;
	/**
	 * Pitch types of the venue chosen at depth 3, read at depth 4 to resolve vtid and isHalfStr
	 * from the tapped label.
	 */
	private List<ExtremeVenueList.Venue.VenueType> venueTypes = new ArrayList<ExtremeVenueList.Venue.VenueType>();
	/**
	 * Full venue records from the latest venue response, used at depth 3 to find the venueId and
	 * pitch types by venue name.
	 */
	private List<ExtremeVenueList.Venue> venues = new ArrayList<ExtremeVenueList.Venue>();
	/**
	 * Display text of the current choice at each level, compared with option labels to pre-mark a
	 * row; seeded from the intent's Favite.
	 */
	private String tempCity = "", tempAera = "", tempVenue = "", tempType = "",
			tempWeek = "", tempTime = "";
	String venueId;
	private String tempHalf;
	private List<String> weeks = new ArrayList<String>();
	private List<String> isHalfList = new ArrayList<String>();
	/**
	 * isHalfMaps turns the server flag into a label ("0" full, "1" half); weekMaps turns "1".."7"
	 * into Monday..Sunday labels.
	 */
	private HashMap<String, String> isHalfMaps = new HashMap<String, String>();
	private HashMap<String, String> weekMaps = new HashMap<String, String>();
	int vtid, weekId;
	/**
	 * isHalf is the flag sent on submit ("0" full, "1" half); isHalfStr is the chosen type's
	 * availability flag ("0", "1" or "2").
	 */
	private String isHalf="",isHalfStr="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extreme_detail);
		weeks.add("周一");
		weeks.add("周二");
		weeks.add("周三");
		weeks.add("周四");
		weeks.add("周五");
		weeks.add("周六");
		weeks.add("周日");
		weekMaps.put("1", "周一");
		weekMaps.put("2", "周二");
		weekMaps.put("3", "周三");
		weekMaps.put("4", "周四");
		weekMaps.put("5", "周五");
		weekMaps.put("6", "周六");
		weekMaps.put("7", "周日");
		isHalfList.add("半场");
		isHalfList.add("全场");
		isHalfMaps.put("0", "全场");
		isHalfMaps.put("1", "半场");
		// Labels rebuilt here must match the formats built later: size 5 with species name X gives
		// "5人场X", and week 3 gives "周三".
		fav = (Favite) getIntent().getSerializableExtra("bean");
		if (null != fav) {
			tempCity = fav.getCity();
			tempAera = fav.getArea();
			tempVenue = fav.getVenueName();
			tempType = fav.getSize() + "人场" + fav.getSpeciesName();
			tempWeek = weekMaps.get(fav.getWeek() + "");
			tempTime = fav.getStartTime() + "-" + fav.getEndTime();
			tempHalf=isHalfMaps.get(fav.getIsHalf()+"");
		}
		initActionBar();
		city_listview = (ListView) findViewById(R.id.list);
		data = new ArrayList<ExtremeSelect>();
		adapter = new ExtremeAdapter(this, data);
		city_listview.setAdapter(adapter);
		// Pushes the city level, so the stack is non-empty before any tap or back press reaches
		// updateView.
		initCityData();
		city_listview.setOnItemClickListener(this);

	}

	// 获取球馆
	private void initVenues() {
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("city", tempCity);
		postparam.put("area", tempAera);
		GsonRequest<ExtremeVenueList> gsonRequst = new GsonRequest<ExtremeVenueList>(
				PostHttpUrl.getVenueList, ExtremeVenueList.class,
				new Response.Listener<ExtremeVenueList>() {
					@Override
					public void onResponse(ExtremeVenueList list) {
						dissmissLoadingProgressDialog();
						if (null != list && !TextUtils.isEmpty(list.getStatus())
								&& list.getStatus().equals("1")) {
							if (null != list.getVenueArr()
									&& list.getVenueArr().size() > 0) {
								 List<ExtremeSelect> venueName = new ArrayList<ExtremeSelect>();
								 venues.clear();
								 for (ExtremeVenueList.Venue item:list.getVenueArr()) {
									 ExtremeSelect bean=new ExtremeSelect();
									 bean.setContent(item.getVenueName());
									 venues.add(item);
									 venueName.add(bean);
								 }
								 for (int i=0;i<venueName.size();i++) {
									 if (venueName.get(i).getContent().equals(tempVenue)) {
										 venueName.get(i).setSelect(true);
									 }
								 }
								 stack.push(venueName);
								 updateView();
							} else {
								AppMsgUtils.showInfo(ExtremeDetailActivity.this, "无选项，请重新选择");
							}
						} else {
							AppMsgUtils.showInfo(ExtremeDetailActivity.this, "无选项，请重新选择");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
					}

				}, postparam, null);
		// Timeout, retry count and backoff all come from Constant; the other requests use the same
		// policy.
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	// 获取场地时间段
	private void initVenueTime(int weektag) {
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("week", weektag + "");
		postparam.put("vtId", vtid + "");
		GsonRequest<VenueTime> gsonRequst = new GsonRequest<VenueTime>(
				PostHttpUrl.getStartTime, VenueTime.class,
				new Response.Listener<VenueTime>() {
					@Override
					public void onResponse(VenueTime list) {
						dissmissLoadingProgressDialog();
						if (null != list && !TextUtils.isEmpty(list.getStatus())
								&& list.getStatus().equals("1")) {
							if (null != list.getTimeArr()
									&& list.getTimeArr().size() > 0) {
								 List<ExtremeSelect> venueName = new ArrayList<ExtremeSelect>();
								 for (VenueTime.VenueItem item:list.getTimeArr()) {
									 ExtremeSelect bean=new ExtremeSelect();
									 bean.setContent(item.getStartTime()+"-"+item.getEndTime());
									 venueName.add(bean);
								 }
								 // Bounded by the response size, which equals venueName's size
								 // because one option is built per slot.
								 for (int i=0;i<list.getTimeArr().size();i++) {
									 if (venueName.get(i).getContent().equals(tempTime)) {
										 venueName.get(i).setSelect(true);
									 }
								 }
								 stack.push(venueName);
								 updateView();
							} else {
								AppMsgUtils.showInfo(ExtremeDetailActivity.this, "无选项，请重新选择");
							}
						} else {
							AppMsgUtils.showInfo(ExtremeDetailActivity.this, "无选项，请重新选择");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
					}

				}, postparam, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	// 提交踢球习惯
	private void postUserExtreme(String startTme, String endTime) {
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId", app.getUser_2().getUserId());
		postparam.put("token", app.getUser_2().getToken());
		postparam.put("city", tempCity);
		postparam.put("venueId", venueId);
		postparam.put("week", weekId + "");
		postparam.put("vtId", vtid + "");
		postparam.put("area", tempAera + "");
		postparam.put("startTime", startTme + "");
		postparam.put("endTime", endTime + "");
		postparam.put("isHalf", isHalf);
		GsonRequest<BaseBean> gsonRequst = new GsonRequest<BaseBean>(
				PostHttpUrl.postUserExtreme, BaseBean.class,
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean list) {
						dissmissLoadingProgressDialog();
						if (null != list && !TextUtils.isEmpty(list.getStatus())
								&& list.getStatus().equals("1")) {
							AppMsgUtils
									.showInfo(ExtremeDetailActivity.this, "提交成功");
							setResult(3);
							finish();
						} else {
							if (!TextUtils.isEmpty(list.getMessage())) {
								AppMsgUtils
										.showInfo(ExtremeDetailActivity.this, list.getMessage());
							}else {
								AppMsgUtils
										.showInfo(ExtremeDetailActivity.this, "提交失败");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						AppMsgUtils
								.showInfo(ExtremeDetailActivity.this, "提交失败");
					}

				}, postparam, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * Title follows stack depth; depths 4 and 5 share the type title.
	 */
	private void initTitle() {
		if (stack.size() == 1) {
			navTitleText.setText("选择城市");
		} else if (stack.size() == 2) {
			navTitleText.setText("选择地区");
		} else if (stack.size() == 3) {
			navTitleText.setText("选择球场");
		} else if (stack.size() == 4) {
			navTitleText.setText("选择类型");
		} else if (stack.size() == 5) {
			navTitleText.setText("选择类型");
		} else if (stack.size() == 6) {
			navTitleText.setText("选择日期");
		} else if (stack.size() == 7) {
			navTitleText.setText("选择时间");
		}
	}

	/**
	 * Reads the "cityAndarea" config entry; if it does not parse, nothing is pushed and the list
	 * stays empty.
	 */
	private void initCityData() {
		// 拿到城市列表
		List<ExtremeSelect> citys = new ArrayList<ExtremeSelect>();
		String cityAreaStr = ConfigFileUtils.getConfigInfo(this,
				"config", "cityAndarea");
		CityList cityListEntiy = GsonTools.getjson(cityAreaStr,
				CityList.class);
		if (cityListEntiy != null) {
			ArrayList<CityList.City> cityData = cityListEntiy
					.getCityList();
			for (int i = 0; i < cityData.size(); i++) {
				ExtremeSelect bean=new ExtremeSelect();
				CityList.City tempCity = cityData.get(i);
				bean.setContent(tempCity.getCityName());
				if (tempCity.getCityName().equals(this.tempCity)) {
					bean.setSelect(true);
				}
				citys.add(bean);
			}
			stack.push(citys);
			updateView();
		}
	}
	
	/**
	 * Collects the areas of every city whose name matches and pushes the list even when it is
	 * empty.
	 */
	private void initAeraData(String cityName) {
		// 拿到城市列表
		List<String> areas = new ArrayList<String>();
		String cityAreaStr = ConfigFileUtils.getConfigInfo(this,
				"config", "cityAndarea");
		CityList cityListEntiy = GsonTools.getjson(cityAreaStr,
				CityList.class);
		if (cityListEntiy != null) {
			ArrayList<CityList.City> cityData = cityListEntiy
					.getCityList();
			for (int i = 0; i < cityData.size(); i++) {
				CityList.City tempCity = cityData.get(i);
				if (tempCity.getCityName().equals(cityName)) {
					areas.addAll(tempCity.getAreaName());
				}
			}
			List<ExtremeSelect> beans=new ArrayList<ExtremeSelect>();
			for (String item:areas) {
				ExtremeSelect bean=new ExtremeSelect();
				bean.setContent(item);
				if (item.equals(tempAera)) {
					bean.setSelect(true);
				}
				beans.add(bean);
			}
			stack.push(beans);
			updateView();
		}
	}
	
	/**
	 * The adapter was built on data, so clearing and refilling data with the top level's options
	 * changes what is shown. It needs a non-empty stack.
	 */
	private void updateView() {
		List<ExtremeSelect> item = stack.get(stack.size() - 1);
		data.clear();
		if (null != item && item.size() > 0) {
			data.addAll(item);
		}
		adapter.notifyDataSetChanged();
		initTitle();
	}

	/**
	 * The title-bar back button behaves like the hardware back key: at depth 0 or 1 it closes,
	 * otherwise it pops one level.
	 */
	private void initActionBar() {
		navTitleText.setText("选择踢球习惯");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (stack.size() == 1 || stack.size() == 0) {
					finish();
				} else {
					stack.pop();
					updateView();
				}
			}
		});
	}

	/**
	 * The marked objects are the ones stored in the top stack list, so the mark survives a later
	 * pop back to this level.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the tapped row stays selected.
		for (int i = 0; i < data.size(); i++) {
			if (i == position) {
				data.get(i).setSelect(true);
			} else {
				data.get(i).setSelect(false);
			}
		}
		// Depths 1, 2, 4 and 5 push the next level directly, depths 2 and 6 push it from a request
		// callback, and depth 7 submits.
		if (stack.size() == 1 ) {
			tempCity = data.get(position).getContent();
			initAeraData(tempCity);
		} else if (stack.size() == 2) {
			tempAera = data.get(position).getContent();
			initVenues();
		} else if (stack.size() == 3) {
			tempVenue = data.get(position).getContent();
			// venueId comes from the first venue whose name matches; types are then gathered from
			// the venue with that id in three, five, seven, eleven order.
			for (ExtremeVenueList.Venue item:venues) {
				if (item.getVenueName().equals(tempVenue)) {
					venueId=item.getVenueId()+"";
					break;
				}
			}
			venueTypes.clear();
			List<ExtremeSelect> typeList=new ArrayList<ExtremeSelect>();
			for (ExtremeVenueList.Venue item:venues) {
				if (item.getVenueId()==Integer.valueOf(venueId)) {
					if (null!=item.getThreeList()&&item.getThreeList().size()>0) {
						venueTypes.addAll(item.getThreeList());
					}
					if (null!=item.getFiveList()&&item.getFiveList().size()>0) {
						venueTypes.addAll(item.getFiveList());
					}
					if (null!=item.getSevenList()&&item.getSevenList().size()>0) {
						venueTypes.addAll(item.getSevenList());
					}
					if (null!=item.getElevenList()&&item.getElevenList().size()>0) {
						venueTypes.addAll(item.getElevenList());
					}
				}
			}
			for (ExtremeVenueList.Venue.VenueType item:venueTypes) {
				ExtremeSelect bean=new ExtremeSelect();
				bean.setContent(item.getSize()+"人场"+item.getSpeciesName());
				typeList.add(bean);
			}
			// Only the first type whose label matches the remembered one is marked.
			for (int i=0;i<typeList.size();i++) {
				if (typeList.get(i).getContent().equals(tempType)) {
					typeList.get(i).setSelect(true);
					break;
				}
			}
			stack.push(typeList);
			updateView();
			
		} else if (stack.size() == 4) {
			tempType = data.get(position).getContent();
			// vtid and isHalfStr come from the first type whose rebuilt label equals the tapped
			// text.
			for(ExtremeVenueList.Venue.VenueType item:venueTypes) {
				if ((item.getSize()+"人场"+item.getSpeciesName()).equals(tempType)) {
					vtid=item.getVtId();
					isHalfStr=item.getIsHalf();
					break;
				}
			}
			// "0" offers full only, "1" half only, "2" both; an empty or other flag pushes an
			// empty level.
			isHalfList.clear();
			if (!TextUtils.isEmpty(isHalfStr)) {
				if (isHalfStr.equals("0")) {
					isHalfList.add("全场");
				}else if (isHalfStr.equals("1")) {
					isHalfList.add("半场");
				}else if (isHalfStr.equals("2")){
					isHalfList.add("半场");
					isHalfList.add("全场");
				}
			}
			List<ExtremeSelect> beans=new ArrayList<ExtremeSelect>();
			for (int i=0;i<isHalfList.size();i++) {
				ExtremeSelect bean=new ExtremeSelect();
				bean.setContent(isHalfList.get(i));
				if (isHalfList.get(i).equals(tempHalf)) {
					bean.setSelect(true);
				}
				beans.add(bean);
			}
			stack.push(beans);
			updateView();
			
		} else if (stack.size() == 5) {
			// Full pitch maps to isHalf "0" and half pitch to "1", the reverse of the label order
			// in the list.
			tempHalf=data.get(position).getContent();
			if (tempHalf.equals("全场")) {
				isHalf="0";
			}else if (tempHalf.equals("半场")) {
				isHalf="1";
			}
			List<ExtremeSelect> beans=new ArrayList<ExtremeSelect>();
			for (int i=0;i<weeks.size();i++) {
				ExtremeSelect bean=new ExtremeSelect();
				bean.setContent(weeks.get(i));
				if (weeks.get(i).equals(tempWeek)) {
					bean.setSelect(true);
				}
				beans.add(bean);
			}
			 stack.push(beans);
			 updateView();
			
		} else if (stack.size() == 6) {
			tempWeek = data.get(position).getContent();
			// Rows follow Monday..Sunday, so position 0 to 6 gives weekId 1 to 7, matching
			// weekMaps' keys.
			weekId=position+1;
			initVenueTime(position + 1);
			
		} else if (stack.size() == 7) {
			tempTime = data.get(position).getContent();
			// "18:00-20:00" splits into start "18:00" and end "20:00".
			String[] times=tempTime.split("-");
			postUserExtreme(times[0],times[1]);
		}
	}

	/**
	 * The back key pops one level, or closes the screen at depth 0 or 1; other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stack.size() == 1 || stack.size() == 0) {
				finish();
			} else {
				stack.pop();
				updateView();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
