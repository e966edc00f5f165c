/*
 * Lets the user pick service time slots for each of the seven weekdays. A horizontal strip of
 * weekdays decides which week is shown, and a grid of time slots below it turns green per slot
 * when selected. Selections live in selectTimeMap. Switching weekday first saves the grid for
 * currWeek into the map, then repaints the grid from the map for the new week. With a tusrId
 * extra, the map is loaded from and saved back to the server through Volley requests; without one,
 * it is seeded from the jsonTime extra and handed back to the caller with result code 56.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.DateGridAdapter;
import com.velrelia.jspackage.adapter.DateWeekListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.DateGridItem;
import com.velrelia.jspackage.entity.DateListItem;
import com.velrelia.jspackage.entity.ServiceTimeById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务时间选择
 */
public class DateSettingSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Weekday header items, one per entry of R.array.weeks; position p stands for week key p+1.
	 */
	private List<DateListItem> datalist;

	/**
	 * Despite its id, this shows the weekday strip through listAdapter; its width is set in
	 * setGridView.
	 */
	private GridView gridView;

	/**
	 * Shows the time slots held in datagrid; a slot's green flag marks it as selected.
	 */
	private GridView date_grid;

	private DateGridAdapter gridAdapter;

	private DateWeekListAdapter listAdapter;

	private List<DateGridItem> datagrid;

	private ImageView quanxuan;

	/**
	 * Tracks whether the select-all toggle is on; it is reset to false whenever another weekday is
	 * picked.
	 */
	private boolean isCheck;

	/**
	 * Maps week key "1".."7" to slot labels joined by "_" in grid order, e.g. "1" -> "a_b"; an
	 * empty string means that week has no slots.
	 */
	private HashMap<String, String> selectTimeMap = new HashMap<String, String>();
	/**
	 * Used only to name the weekday in validation toasts.
	 */
	private HashMap<String, String> timeWeekMap = new HashMap<String, String>();

	private String tusrId;
	/**
	 * Initial selection passed in by the caller; cancelling returns it unchanged, so edits on
	 * screen are dropped.
	 */
	private String jsonTime="";

	private LinearLayout buttom_layout;

	private RelativeLayout neterror_layout;

	private TextView error_tip;

	private TextView netlick_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select_setting);
		
		// tusrId chooses the mode for the whole screen: server load and save when present, a round
		// trip to the caller when absent.
		tusrId = getIntent().getStringExtra("tusrId");
		
		jsonTime=getIntent().getStringExtra("jsonTime");
		
		// Order matters: initErrorlayout must bind the error view before getServiceTimeById hides
		// it, and initView must bind gridView and date_grid before initData builds adapters on
		// them.
		initActionBar();
		initErrorlayout();
		initView();
		initData();
		
		if(!TextUtils.isEmpty(tusrId)){
			getServiceTimeById();
		}else {
			try {
				currWeek=1;
				// Only keys "1" to "7" are copied, and any other keys are ignored. A malformed
				// string jumps to the catch before initViewForData runs, so no weekday is marked.
				if(!TextUtils.isEmpty(jsonTime)){
					JSONObject  jobj=new JSONObject(jsonTime);
					for (int i = 1; i <8; i++) {
						if(jobj.has(i+"")){
							selectTimeMap.put(""+i, jobj.getString(i+""));
						}
					}
				}
				initViewForData(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	private void initActionBar() {

		navTitleText.setText("服务时间");

		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel path: with tusrId nothing is returned; otherwise the original jsonTime
				// (or "") goes back with result code 56, so unsaved grid changes are lost.
				if(!TextUtils.isEmpty(tusrId)){
					DateSettingSelectActivity.this.finish();
				}else {
					Intent intent = new Intent();
					if(!TextUtils.isEmpty(jsonTime)){
						intent.putExtra("jsontime", jsonTime);
					}else {
						intent.putExtra("jsontime", "");
					}
					DateSettingSelectActivity.this.setResult(56, intent);
					DateSettingSelectActivity.this.finish();
				}
			}
		});
		next.setVisibility(View.VISIBLE);
		next.setText("确定");
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkSelectTime stores the visible week's grid into selectTimeMap before
				// validating, so the map is complete before it is sent or returned.
				if(!TextUtils.isEmpty(tusrId)){
					if(checkSelectTime()){
						updateServiceTime();
					}
				}else {
					if(checkSelectTime()){
						Intent intent = new Intent();
						if(selectTimeMap.size()>0){
							intent.putExtra("jsontime", simpleMapToJsonStr(selectTimeMap));
						}else {
							intent.putExtra("jsontime", "");
						}
						DateSettingSelectActivity.this.setResult(56, intent);
						DateSettingSelectActivity.this.finish();
					}
				}

			}
		});

	}

	private void initView() {

		quanxuan = (ImageView) findViewById(R.id.quanxuan);
		buttom_layout = (LinearLayout) findViewById(R.id.buttom_layout);

		gridView = (GridView) findViewById(R.id.time_grid);
		date_grid = (GridView) findViewById(R.id.date_grid);
		
		// Alpha runs from 0 to 255, so 80 leaves the background mostly transparent.
		buttom_layout.getBackground().setAlpha(80);

		quanxuan.setOnClickListener(this);

	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);

	}

	/**
	 * 动态设置GridView的宽度
	 */
	private void setGridView() {
		// Example: 7 weeks at density 2.0 gives 7*60*2 + 6*5*2 = 900 px, with 120 px columns and
		// 10 px between them. One column per item keeps the strip on a single row.
		int size = datalist.size();
		int length = 60;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length) * density + (size - 1) * 5
				* density); // 设置GridView的宽度
		int itemWidth = (int) (length * density); // 计算每个item的宽度
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				gridviewWidth, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);

		gridView.setLayoutParams(params);

		gridView.setColumnWidth(itemWidth);
		gridView.setStretchMode(GridView.NO_STRETCH); // 非拉伸
		gridView.setNumColumns(size);// 设置列数等于item个数
		gridView.setHorizontalSpacing((int) (5 * density)); // 设置GridView的水平列距（不是水平间距）

		listAdapter = new DateWeekListAdapter(this, datalist);
		gridView.setAdapter(listAdapter);
	}


	private void initData() {
		datalist = new ArrayList<DateListItem>();
		datagrid= new ArrayList<DateGridItem>();
		
		timeWeekMap.put("1", "周一");
		timeWeekMap.put("2", "周二");
		timeWeekMap.put("3", "周三");
		timeWeekMap.put("4", "周四");
		timeWeekMap.put("5", "周五");
		timeWeekMap.put("6", "周六");
		timeWeekMap.put("7", "周日");
		
		// initTimeData(null) must run here because it creates gridAdapter, which initViewForData
		// and the select-all toggle rely on.
		initDayData("", "");
		initTimeData(null);

	}

	/**
	 * 处理datalist
	 */
	private void initDayData(String currDay, String jsonStr) {
		// Rebuilds the strip from R.array.weeks with empty day text and nothing selected; currDay
		// and jsonStr do not affect the result.
		datalist.clear();
		String[] weeks = this.getResources().getStringArray(R.array.weeks);
		for (String week:weeks) {
			DateListItem item1 = new DateListItem();
			item1.setDate_week(week);
			item1.setDate_day("");
			datalist.add(item1);
		}
		setGridView();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the weekday that is already selected does nothing. Otherwise the grid's
				// green slots are saved under currWeek before the grid is overwritten. All
				// weekdays are then cleared so initViewForData can mark only the new one.
				if (!datalist.get(position).isSelect()) {
					isCheck = false;
					quanxuan.setBackgroundResource(R.drawable.no_quanxuan);
					String selectTime="";
					for (DateGridItem item : datagrid) {
						if(item.isGreen()){
							selectTime=selectTime+item.getDate()+"_";
						}
					}
					if(!TextUtils.isEmpty(selectTime)){
						selectTimeMap.put(""+currWeek, selectTime.substring(0,selectTime.length()-1));
					}else {
						selectTimeMap.put(""+currWeek, "");
					}
					
					for (DateListItem item : datalist) {
						item.setSelect(false);
					}
					
					initViewForData(position+1);
					
				}
			}
		});

	}

	/**
	 * A null or empty greenTimes builds a fresh adapter and click listener. A non-empty one marks
	 * any slot whose label is contained in one of its strings and only refreshes the existing
	 * gridAdapter, so a null call must come first.
	 */
	private void initTimeData(String[] greenTimes) {
		datagrid.clear();
		String[] times = this.getResources().getStringArray(R.array.times);
		if(times!=null&&times.length>0){
		for (String time: times) {
			DateGridItem item = new DateGridItem();
			item.setDate(time);
			if(greenTimes!=null&&greenTimes.length>0){
				for (String greenTime : greenTimes) {
					if(greenTime.contains(time)){
						item.setGreen(true);
					}
				}
			}
		
			datagrid.add(item);
		}
		
		if(greenTimes!=null&&greenTimes.length>0){
			gridAdapter.notifyDataSetChanged();
		}else {
			gridAdapter = new DateGridAdapter(DateSettingSelectActivity.this, datagrid);
			date_grid.setAdapter(gridAdapter);
			
			date_grid
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					timeClick(position);
				}
			});
		}
		}
	}
	
	/**
	 * Stays -1 until initViewForData first runs; the week keys written to selectTimeMap are built
	 * from it.
	 */
	int currWeek=-1;
	
	/**
	 * week is 1-based, so week 1 selects datalist index 0. Matching is by substring: any stored
	 * piece that contains a slot's label turns that slot green.
	 */
	private void initViewForData(int week){
		
		datalist.get(week-1).setSelect(true);
		listAdapter.notifyDataSetChanged();
		for (DateGridItem item : datagrid) {
			item.setGreen(false);
		}
		currWeek=week;
		String timeStr=selectTimeMap.get(week+"");
		if(!TextUtils.isEmpty(timeStr)){
			String[] timeArray=timeStr.split("_");
			for (DateGridItem griditem : datagrid) {
				for (String str : timeArray) {
					if(str.contains(griditem.getDate())){
						
						griditem.setGreen(true);
					}
				}
			}
		}else {
			for (DateGridItem griditem : datagrid) {
				griditem.setGreen(false);
			}
		}
		
		gridAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Flips one slot only; the select-all icon and isCheck are not updated here.
	 */
	private void timeClick(int position) {
		if (datagrid.get(position).isGreen()) {
			datagrid.get(position).setGreen(false);
		} else {
			datagrid.get(position).setGreen(true);
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only if every non-empty week passes. Each week's labels are parsed as times on
	 * a fixed day and adjacent pairs are compared; count holds the length of the current run of
	 * exact 30-minute steps.
	 */
	private boolean checkSelectTime(){
		String selectTime="";
		for (DateGridItem item : datagrid) {
			if(item.isGreen()){
				selectTime=selectTime+item.getDate()+"_";
			}
		}
		if(!TextUtils.isEmpty(selectTime)){
			selectTimeMap.put(""+currWeek, selectTime.substring(0,selectTime.length()-1));
		}else {
			selectTimeMap.put(""+currWeek, "");
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr="2015-12-01";
		// Weeks are checked in HashMap order, and the first failing week ends the check with a
		// toast.
		for(Map.Entry<String,String> entry: selectTimeMap.entrySet()) {
			int count=0;
			
			String timeStr=entry.getValue();
			String weekStr=timeWeekMap.get(entry.getKey());
			if(TextUtils.isEmpty(timeStr)){
				continue;
			}
			String[] times=timeStr.split("_");
			// A single slot can never form a step, so that week fails at once.
			if(times==null||times.length<=1){
				Toast.makeText(this, weekStr+"有连续时间不够1小时", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Trace for slots at t, t+30min and t+90min: the first pair sets count to 1, the
			// second resets it to 0, and the loop ends, so the week fails. A gap before any step
			// breaks out early with count 0. Only a run still open at the last pair passes. Pairs
			// that fail to parse are skipped and leave count unchanged.
			for (int i = 0; i < times.length-1; i++) {
				try {
					Date date1=sdf.parse(dateStr+" "+times[i]);
					Date date2=sdf.parse(dateStr+" "+times[i+1]);
					if(date2.getTime()-date1.getTime()==30*60*1000){
						count++;
					}else {
						if(count<1){
							count=0;
							break;
						}else {
							count=0;
						}
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(count<1){
				
				Toast.makeText(this, weekStr+"有连续时间不够1小时", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	private ServiceTimeById serviceTime;
	/**
	 * 获取服务时间
	 */
	private void getServiceTimeById() {
		// Hides the error view and shows progress; both the success and the error listener dismiss
		// the progress again.
		neterror_layout.setVisibility(View.GONE);
		showLoadingProgressDialog("");

		HashMap<String, String> postparam = new HashMap<String, String>();
		
		postparam.put("tusrId", tusrId);
		

		GsonRequest<ServiceTimeById> CouPonRequest = new GsonRequest<ServiceTimeById>(PostHttpUrl.getServiceTimeById,
				ServiceTimeById.class,new Response.Listener<ServiceTimeById>() {

					@Override
					public void onResponse(ServiceTimeById response) {
						dissmissLoadingProgressDialog();
						if (response != null && response.getStatus().equals("1")) {
							serviceTime=response;
							List<ServiceTimeById.ServiceTimeByIdItem> listtime= serviceTime.getData();
							if(listtime!=null&&listtime.size()>0){
							for (ServiceTimeById.ServiceTimeByIdItem item : listtime) {
								String timeStr=item.getServiceTime();
								if(!TextUtils.isEmpty(timeStr)){
									// Each server piece is matched against every grid slot, so the
									// stored string lists slots in grid order whatever order the
									// server sends. This keeps checkSelectTime's neighbour
									// comparison meaningful.
									String[] times=timeStr.split(",");
									
									if(times!=null&&times.length>0){
										String selectTime="";
										for (DateGridItem di : datagrid) {
											for (String timestr : times) {
												if(timestr.contains(di.getDate())){
													selectTime=selectTime+di.getDate()+"_";
												}
											}
										}
										if(!TextUtils.isEmpty(selectTime)){
											selectTimeMap.put(item.getWeek()+"", selectTime.substring(0,selectTime.length()-1));
										}else {
											selectTimeMap.put(item.getWeek()+"", "");
										}
										
									}
								}
							}
							}
							// Week 1 is shown once the map is filled, even when the response has
							// no items.
							initViewForData(1);
						} else {
							// A non-success reply that has a message shows it in a toast; one
							// without a message shows nothing. A null reply shows the error view,
							// whose button retries this request.
							if(response !=null){
							if (!TextUtils.isEmpty(response.getMessage())) {
								Toast.makeText(DateSettingSelectActivity.this, response.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
							}else {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postparam, null);
		// Timeout, retry count and backoff come from Constant, the same values updateServiceTime
		// uses.
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);

	}
	
	/**
	 * 转换map为json字符串
	 */
	public String simpleMapToJsonStr(Map<String, String> map) {

		// A null or empty map yields the literal text null, not an empty object.
		if (map == null || map.isEmpty()) {

			return "null";

		}

		String jsonStr = "{";

		Set<?> keySet = map.keySet();

		// Builds the object by string concatenation in key-set order, e.g. {"1"->"a_b"} becomes
		// {"1":"a_b"}; values are inserted as they are.
		for (Object key : keySet) {

			jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";

		}

		// Drops the trailing comma left after the last entry.
		jsonStr = jsonStr.substring(0, jsonStr.length() - 1);

		jsonStr += "}";

		return jsonStr;

	}

	/**
	 * Sends tusrId and the whole map as timeJson; only a status of "1" closes the screen with a
	 * success toast.
	 */
	private void updateServiceTime() {
		neterror_layout.setVisibility(View.GONE);
		showLoadingProgressDialog("");

		HashMap<String, String> postparam = new HashMap<String, String>();
		
		postparam.put("tusrId", tusrId);
		postparam.put("timeJson", simpleMapToJsonStr(selectTimeMap));
		

		GsonRequest<ServiceTimeById> CouPonRequest = new GsonRequest<ServiceTimeById>(PostHttpUrl.updateServiceTime,
				ServiceTimeById.class,new Response.Listener<ServiceTimeById>() {

					@Override
					public void onResponse(ServiceTimeById response) {
						dissmissLoadingProgressDialog();
						if (response != null && response.getStatus().equals("1")) {
							Toast.makeText(DateSettingSelectActivity.this, "更新服务时间成功", Toast.LENGTH_SHORT).show();
							DateSettingSelectActivity.this.finish();
						} else {
							if(response !=null){
							if (!TextUtils.isEmpty(response.getMessage())) {
								Toast.makeText(DateSettingSelectActivity.this, response.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
							}else {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the nav bar's left button, and super.onKeyDown is skipped for it, so
		// the result set here is the one delivered.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				) { // 监控/拦截/屏蔽返回键
			
			if(!TextUtils.isEmpty(tusrId)){
				DateSettingSelectActivity.this.finish();
			}else {
				Intent intent = new Intent();
				if(!TextUtils.isEmpty(jsonTime)){
					intent.putExtra("jsontime", jsonTime);
				}else {
					intent.putExtra("jsontime", "");
				}
				DateSettingSelectActivity.this.setResult(56, intent);
				DateSettingSelectActivity.this.finish();
			}
			return false;
			
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry button on the error layout; it only reloads server data.
		case R.id.netlick_btn:
			getServiceTimeById();
			break;
		case R.id.quanxuan:
			// Select-all toggles every slot of the visible week only. Other weeks in selectTimeMap
			// stay untouched until the user switches weekday and the grid is saved.
			if (isCheck) {
				isCheck = false;
				quanxuan.setBackgroundResource(R.drawable.no_quanxuan);
				for (DateGridItem item : datagrid) {
					item.setGreen(false);
				}
				gridAdapter.notifyDataSetChanged();
			} else {
				isCheck = true;
				quanxuan.setBackgroundResource(R.drawable.quanxuan);
				for (DateGridItem item : datagrid) {
					item.setGreen(true);
				}
				gridAdapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}
	
}
