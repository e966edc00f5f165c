/*
 * Lets the user pick a service day from a 14-day strip and a run of half-hour slots on that day,
 * then returns the choice as JSON to the caller. On start it builds the strip from the device date
 * and an empty slot grid, then chains three requests. The first gets the provider's weekly
 * availability and minimum hours, the second gets the server's current date (which rebuilds the
 * strip and auto-selects a day), and the third gets the free slots of the selected day, which turn
 * matching grid cells green. Taps on green cells grow or shrink the selection inside the green
 * runs recorded in blocks, and each change recomputes the shown span and selectHour. The confirm
 * button returns the result only when selectHour reaches minHour.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.DateGridAdapter;
import com.velrelia.jspackage.adapter.DateListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.CurrSystemTime;
import com.velrelia.jspackage.entity.DateGridItem;
import com.velrelia.jspackage.entity.DateListItem;
import com.velrelia.jspackage.entity.ServiceTimeByDayAndId;
import com.velrelia.jspackage.entity.WeekDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：时间选择
 */
public class DateSelectActivity extends BaseActivity implements View.OnClickListener{
	private TextView timeselect;
	private GridView date_grid;
	private LinearLayout buttom_layout;
	private GridView gridView;
	/**
	 * Fourteen day cells for the top strip, rebuilt by initDayData; the tap and auto-select paths
	 * mark one of them selected.
	 */
	private List<DateListItem> datalist;
	private DateListAdapter listAdapter;
	/**
	 * One cell per label in R.array.times; green means free according to the server, select means
	 * part of the user's span.
	 */
	private List<DateGridItem> datagrid;
	private DateGridAdapter gridAdapter;
	/**
	 * Suppresses the loading dialog in getServiceByDay for the first request of a load chain,
	 * because checkServiceTimeIsUse already opened one; the retry button sets it back to true.
	 */
	private boolean isFirst = true;
	private boolean hasblock = false; //白块之间是否有深颜色的已经被使用的块
	/**
	 * Filled by initBlock; e.g. green cells at 2–4 and 8–9 give {2=4, 8=9}.
	 */
	private HashMap<Integer,Integer> blocks;//开始位置和结束位置对应
	/**
	 * Keyed by Calendar.DAY_OF_WEEK as a string ("1" Sunday … "7" Saturday); a value of "1" marks
	 * that weekday bookable for the first seven days of the strip, and weekMap2 does the same for
	 * days eight to fourteen.
	 */
	private HashMap<String,String> weekMap = new HashMap<String, String>();
	private HashMap<String,String> weekMap2 = new HashMap<String, String>();
	/**
	 * Replaced in onCreate by the tusrId intent extra and posted with each availability request.
	 */
	private String tusrId = "27";
	/**
	 * Overwritten by the server's leastServiceTime; the confirm button compares selectHour against
	 * it.
	 */
	private double minHour = 1;//最少选择时间
	/**
	 * Half the number of selected slot cells, set by setTimetoText and reset to 0 whenever the
	 * slot grid is rebuilt.
	 */
	double selectHour = 0;
	private RelativeLayout neterror_layout;
	private TextView error_tip, netlick_btn;
	/**
	 * True while a slot request is outstanding; date taps are ignored until its response or error
	 * clears it.
	 */
	private boolean isRunning;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	String dateStr="2015-12-01";
	/**
	 * First selected slot label and, after setTimetoText, the label where the span ends; both go
	 * into the result.
	 */
	String firstSelect = "";
	String lastSelect = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select);
		tusrId = getIntent().getStringExtra("tusrId");
		initActionBar();
		initErrorlayout();
		initView();
		initData();
		// Starts the request chain; initData must run first because getServiceByDay's success path
		// notifies the gridAdapter that initTimeData(null) created.
		checkServiceTimeIsUse();
	}
	/**
	 * 
	 * 方法说明: 初始化标题
	 */
	private void initActionBar()
	{
		navTitleText.setText("服务时间");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		next.setVisibility(View.VISIBLE);
		next.setText("确定");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each selected cell counts 0.5 hours, so with minHour 1 at least two cells must
				// be selected.
				if(selectHour>=minHour)
				{
					String serviceDate = "";
					// Takes the realDate (yyyy-MM-dd) of the selected day; serviceDate stays empty
					// if no day is selected.
					for (DateListItem dateListItem : datalist) {
						if(dateListItem.isSelect())
						{
							serviceDate = dateListItem.getRealDate();
						}
					}
					
					// startDate is the first slot label, endDate is the label after the last
					// selected slot (or 24:00), and diffDate is the hours as text, e.g. "2.0".
					SelectTimeBean selecttime = new SelectTimeBean();
					selecttime.startDate = firstSelect;
					selecttime.endDate = lastSelect;
					selecttime.diffDate = selectHour+"";
					selecttime.serviceDate = serviceDate;
					
					Intent intent = new Intent();
					intent.putExtra("selecttime", new Gson().toJson(selecttime));
					// The caller reads result code 58 and the JSON in the selecttime extra.
					setResult(58, intent);
					finish();
				}else 
				{
					Toast.makeText(DateSelectActivity.this, "服务者要求"+minHour+"小时起约", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	/**
	 * Gson serialises its four public strings as the result payload.
	 */
	class SelectTimeBean
	{
		public String startDate,endDate,diffDate,serviceDate;
	}
	
	/**
	 * 
	 * 方法说明: 初始化控件
	 */
	private void initView() {
		buttom_layout = (LinearLayout) findViewById(R.id.buttom_layout);
		date_grid = (GridView) findViewById(R.id.date_grid);
		timeselect = (TextView) findViewById(R.id.timeselect);
		gridView = (GridView) findViewById(R.id.time_grid);
		// Alpha 80 of 255 makes the bottom bar background translucent.
		buttom_layout.getBackground().setAlpha(80); 
	}
	/**
	 * 
	 * 方法说明: 初始化网络错误提示
	 */
	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}
	
	/**
	 * 
	 * 方法说明: 设置横向排列的日期GridView
	 */
	private void setGridView()
	{
		// Lays the date cells out in one scrolling row: as many columns as items, each 60dp wide
		// with 5dp gaps. For example, 14 items at density 2 give 14×120 + 13×10 = 1810 px.
		int size = datalist.size();
		int length = 60;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		int gridviewWidth = (int) (size * (length*density) + (size - 1) * (5 * density));
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列数量=列表集合数
		gridView.setHorizontalSpacing((int) (5 * density));
		// Each call replaces listAdapter, which the date tap listener reads, so that listener
		// notifies the adapter currently shown.
		listAdapter = new DateListAdapter(DateSelectActivity.this, datalist,false);
		gridView.setAdapter(listAdapter);
	}
	
	private void initData() {
		datalist = new ArrayList<DateListItem>();
		datagrid = new ArrayList<DateGridItem>();
		initDayData("");
		initTimeData(null);
	}

	/**
	 * 
	 * 方法说明：初始化顶部日期
	 */
	private void initDayData(String currDay) {
		// Called first from initData with "" (device date, installs the tap handler) and later
		// with the server's date (applies availability and auto-selects a day).
		datalist.clear();
		try {
			String pattern = "yyyy-MM-dd";  
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// Formatting and re-parsing today drops the time of day, so the calendar starts at
			// midnight.
			String format = sdf.format(new Date());
			Date date = sdf.parse(format);
			if(!TextUtils.isEmpty(currDay))date = sdf.parse(currDay);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Builds 14 consecutive days; the calendar advances before every item except the
			// first.
			for (int i = 0; i < 14; i++) {
				if (i > 0) c.add(Calendar.DAY_OF_YEAR, 1);
				
				DateListItem item = new DateListItem();
				
				if(i==0)
					item.setDate_week("今天");
				else if(i==1)
					item.setDate_week("明天");
				else item.setDate_week(getWeek(c.get(Calendar.DAY_OF_WEEK)));
				
				// A single-digit month or day gets a leading 0, e.g. 3 and 5 give date_day 03-05.
				String month = (c.get(Calendar.MONTH) + 1)+"-";
				if((c.get(Calendar.MONTH) + 1)<10)
				{
					month = "0"+(c.get(Calendar.MONTH) + 1)+"-";
				}
				String day = c.get(Calendar.DAY_OF_MONTH)+"";
				if(c.get(Calendar.DAY_OF_MONTH)<10)
				{
					day = "0"+c.get(Calendar.DAY_OF_MONTH);
				}
				
				item.setRealDate(c.get(Calendar.YEAR)+"-"+month+day);
				
				item.setDate_day(month+day);
				// Availability is applied only after checkServiceTimeIsUse has filled weekMap. The
				// first seven days use weekMap and the rest use weekMap2; "1" for the day's
				// DAY_OF_WEEK marks it bookable, and any other value, including a missing entry,
				// does not.
				if(weekMap.size()>0)
				{
					if(i<7)
					{
						if ("1".equals(weekMap.get(c.get(Calendar.DAY_OF_WEEK)+""))) {
							item.setIskeyue(true);
						} else {
							item.setIskeyue(false);
						}
					}else 
					{
						if(!TextUtils.isEmpty(weekMap2.get(c.get(Calendar.DAY_OF_WEEK)+"")))
						{
							if(weekMap2.get(c.get(Calendar.DAY_OF_WEEK)+"").equals("1"))
							{
								item.setIskeyue(true);
							}else
							{
								item.setIskeyue(false);
							}
						}else 
						{
							item.setIskeyue(false);
						}
					
					}
					
				}
				
				datalist.add(item);
			}
			
			// An empty currDay means the startup pass: build the strip and install the tap handler
			// once; the handler stays on gridView across later rebuilds.
			if(TextUtils.isEmpty(currDay))
			{
				listAdapter = new DateListAdapter(DateSelectActivity.this, datalist,false);
				setGridView();
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Taps are ignored while a slot request is running or when the day is
						// already selected; otherwise the selection moves and that day's free
						// slots are fetched.
						if(isRunning)return;
						if(datalist.get(arg2).isSelect())return;
						for (DateListItem dateListItem : datalist) {
							dateListItem.setSelect(false);
						}
						datalist.get(arg2).setSelect(true);
						listAdapter.notifyDataSetChanged();
						getServiceByDay(datalist.get(arg2).getRealDate());
					}
				});
			}else 
			{
				// Because the loop above always adds fourteen items, hasselect ends up true here.
				boolean hasselect =false; 
				for (DateListItem dateListItem : datalist) {
					hasselect = true;
					break;
				}
				
				if(hasselect) {
					boolean hasselect2 = false;//是否有可约的日期
					// Auto-selects the first bookable day and requests its slots; when no day is
					// bookable, day 0 is used instead.
					for (int i = 0; i < datalist.size(); i++) {
						if(datalist.get(i).isIskeyue())
						{
							hasselect2 = true;
							datalist.get(i).setSelect(true);
							getServiceByDay(datalist.get(i).getRealDate());
							break;
						}
					}
					
					if(!hasselect2)
					{
						datalist.get(0).setSelect(true);
						getServiceByDay(datalist.get(0).getRealDate());
					}
						
				}else 
				{
					datalist.get(0).setSelect(true);
					getServiceByDay(datalist.get(0).getRealDate());
				}
				// Rebuilds the strip so the new selection and bookable flags are drawn.
				setGridView();
			}
			
		} catch (ParseException e) {

			// An unparseable currDay leaves datalist empty, and no slots are requested.
			e.printStackTrace();
		}

	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) to a Chinese weekday label; any other
	 * value gives an empty string.
	 */
	private String getWeek(int intweek)
	{
		return (intweek==1)?"周日":(intweek==2?"周一":(intweek==3?"周二":
			(intweek==4?"周三":(intweek==5?"周四":(intweek==6?"周五":(intweek==7?"周六":"")))))) ;
	}

	/**
	 * 
	 * 方法说明：初始化每30分钟的时间
	 */
	private void initTimeData(String[] greenTimes) {
		// Rebuilding the cells drops every previous green and selected state, so selectHour is
		// reset along with them.
		datagrid.clear();
		selectHour = 0;
		 // 获取资源文件并将其转换为字符串数组
		String[] times = getResources().getStringArray(R.array.times);
		if(times != null && times.length > 0){
			for(String time : times){
				DateGridItem item = new DateGridItem();
				item.setDate(time);
				if(greenTimes != null && greenTimes.length > 0){
					for(String greenTime : greenTimes){
						// A slot is green when any server string contains its label as a
						// substring.
						if(greenTime.contains(time))item.setGreen(true);
					}
				}
				datagrid.add(item);
			}
			// With green times, the existing gridAdapter is only notified, so initTimeData(null)
			// must have run before; without them, a new adapter and tap listener are installed.
			if(greenTimes != null && greenTimes.length > 0){
				
				gridAdapter.notifyDataSetChanged();
			}else{
				 gridAdapter = new DateGridAdapter(DateSelectActivity.this, datagrid);
				date_grid.setAdapter(gridAdapter);
				date_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						//选择服务时间的逻辑
						timeClick(arg2);
					}
				});
			}
			
		}
		// blocks must be recomputed after each rebuild because timeClick uses it to find the green
		// run of the tapped cell.
		initBlock();
	}
	
	
	/**
	 * 
	 * 方法说明：时间选择的逻辑
	 */
	private void timeClick(int position)
	{
		
		// A selected cell is deselected only at an edge of the span or of the grid, so the span
		// never splits. For example, with 4–7 selected, tapping 5 does nothing and tapping 7
		// leaves 4–6.
		if(datagrid.get(position).isGreen())//该时间点是绿色才有点击事件
		{
			
			//已经被点击了，再点击要判断是不是处于首尾，如果处于首尾则取消，否则点不到
			if(datagrid.get(position).isSelect())
			{
				if((position>0) && (position<datagrid.size()-1))
				{
					if(datagrid.get(position-1).isSelect() && datagrid.get(position+1).isSelect())
					{
						//不能选了
					}else
					{
						datagrid.get(position).setSelect(false);
					}
				}
				else
				{
					datagrid.get(position).setSelect(false);
				}
				
			}else if(!datagrid.get(position).isSelect())//还没被选中，此时要判断该时间点在分成的几块里面是处于前面还是后面，还是没有被分成块
			{
				// The tapped cell is selected first; the scan below then classifies it against the
				// existing selection.
				datagrid.get(position).setSelect(true);
				
				boolean hasdiff = false;//是否跟其他的块隔了一个白格
				boolean hassame = false;//是否被某几个块包住了
				
				// hasdiff becomes true when a selected cell lies in a green run other than the
				// tapped one's; hassame becomes true when another selected cell lies in the same
				// run.
				for (Map.Entry<Integer, Integer> entry : blocks.entrySet()) {  
					int mapKey = entry.getKey();  
					int mapValue = entry.getValue(); 
					
					for (int i = mapKey; i <= mapValue; i++) {
						if(datagrid.get(i).isSelect() && (entry.getKey()>position || position>entry.getValue()))
						{
							hasdiff = true;
							break;
						}
						else if (datagrid.get(i).isSelect() && entry.getKey()<=position && position<=entry.getValue() && i!=position) {
							hassame = true;
						}
					}
					if(hasdiff)break;
				}
				
				if(!hasdiff)//被包住的情况
				{
					if(hassame) //包住几个已经被选中的时间
					{
						// Inside this method lastSelect is a local index: the nearest selected
						// cell left of position. afterlastSelect is the nearest selected cell to
						// the right; both stay -1 when there is none.
						int lastSelect = -1;//被选中的左边界
						int afterlastSelect = -1;//选中中的右边界
						
						if(position>0)//添加的时间点不是0
						{
							for (int i = 0; i < datagrid.size(); i++) {
								if(datagrid.get(i).isSelect())
								{
									if(i<position) {
										lastSelect = i;
									}else if(i>position){
										if(afterlastSelect==-1)
											{
											afterlastSelect = i;
											break;
											}
									}
								}
							}
						}else
						{
							// At position 0 there is no left side, so lastSelect equals position
							// and the left fill below is skipped.
							lastSelect = 0;
							for (int i = 0; i < datagrid.size(); i++) {
								if(datagrid.get(i).isSelect() && i>position)
								{
									if(afterlastSelect==-1)
									{
										afterlastSelect = i;
										break;
									}
								}else continue;
							}
						}
					
						
						boolean hasWhite = false;
						boolean hasWhite2= false;
						//查找leftLastSelect和left中间属性是否全绿，
						if(!(lastSelect<0) && lastSelect!=position)
						{
							// Fills the gap between the nearest left selection and the tap when
							// every cell in it is green. For example, with 3–4 selected, tapping 7
							// in the same run also selects 5–6, giving 3–7.
							for (int i = lastSelect; i < position; i++) {
								if(!datagrid.get(i).isGreen()) {
									hasWhite = true;
									break;
								}
							}
							
							if(!hasWhite)//确认是全绿
								{
								if(!(lastSelect<0))
								{
									for (int i = lastSelect; i < position; i++) {
										datagrid.get(i).setSelect(true);
									}
								}
								
								}
						}
						
						//查找rightAfterSelect和right中间属性是否全绿，
						
						if(!(afterlastSelect<0) && afterlastSelect!=position)
						{
							// The same fill toward the nearest selection on the right.
							for (int i = position+1; i < afterlastSelect; i++) {
								if(!datagrid.get(i).isGreen()){
									hasWhite2 = true;
								}
							}
							
							if(!hasWhite2)//确认是全绿
							{
								for (int i = position+1; i < afterlastSelect; i++) {
									datagrid.get(i).setSelect(true);
								}
							}
						}
						
						
						
					}else
					{
						// This is the first pick in this run, so initThreeSelect builds a default
						// span starting at the tap.
						initThreeSelect(position);
					}
					
				}else //和某个块隔了一个白块
				{
					
					// A tap in another green run restarts the selection there: every other
					// selected cell is cleared before the default span is built.
					for (int i = 0; i < datagrid.size(); i++) {
						if(i==position)continue;
						if(datagrid.get(i).isGreen())
						{
							datagrid.get(i).setSelect(false);
						}
						
					}
					
					initThreeSelect(position);
				}
			}

			
			gridAdapter.notifyDataSetChanged();
			setTimetoText();
		}		
	}
	
	/**
	 * Extends a fresh selection forward over up to three following green cells, stopping at the
	 * grid end or the first non-green cell. When it stops early, initBeforeSelect receives the
	 * number already added (count1) and extends backward. For example, a tap on the second-to-last
	 * free cell of a run selects that cell and the next (count1 = 1), then up to two cells before
	 * it.
	 */
	private void initThreeSelect(int position)
	{
		int count1 = 0;//选中个数
		if ((position + 1) >= datagrid.size()) {
			initBeforeSelect(position,count1);// 左两个时间
			return;
		}
		if (datagrid.get(position + 1).isGreen()) {
			count1++;
			datagrid.get(position + 1).setSelect(true);
			
		} else {
			initBeforeSelect(position,count1);// 左两个时间
			return;
		}
		if ((position + 2) >= datagrid.size()) {
			initBeforeSelect(position,count1);
			return;
		}
		if (datagrid.get(position + 2).isGreen()) {
			count1++;
			datagrid.get(position + 2).setSelect(true);
		} else {
			initBeforeSelect(position,count1);
			return;
		}
		
		if ((position + 3) >= datagrid.size()) {
			initBeforeSelect(position,count1);
			return;
		}
		if (datagrid.get(position + 3).isGreen()) {
			datagrid.get(position + 3).setSelect(true);
		} else {
			// count1 is 2 here, so one cell before the tap is added.
			initBeforeSelect(position,count1);
		}

}
	
	/**
	 * count1 is the number of cells selected after the tap, and 3 − count1 cells are taken from
	 * before it: 2 for count1 = 1, 1 for count1 = 2, and up to 3 for 0. Each stops at the grid
	 * start or the first non-green cell, so a full span is four cells (2 hours).
	 */
	private void initBeforeSelect(int position,int count1)
	{
		if(count1==1)//选中的第一个，那么就要算第一个的之前两个了
		{
			if (((position - 1) > -1)) {
				if (datagrid.get(position - 1).isGreen()) {
					datagrid.get(position - 1).setSelect(true);
				}
			}
			
			if ((position - 2) > -1) {
				if (datagrid.get(position - 1).isGreen() && datagrid.get(position - 2).isGreen()) {
					datagrid.get(position - 2).setSelect(true);
				}
			}
		}else if(count1==2)
		{
			if ((position - 1) > -1 ) {
				if (datagrid.get(position - 1).isGreen()) {
					datagrid.get(position - 1).setSelect(true);
				}
			}
			return;
		}
		else {
			
			if ((position - 1) > -1 ) {
				if (datagrid.get(position - 1).isGreen()) {
					datagrid.get(position - 1).setSelect(true);
				}else return;
			}else return;
			if ((position - 2) > -1) {
				if (datagrid.get(position - 2).isGreen()) {
					datagrid.get(position - 2).setSelect(true);
				}else return;
			}else return;
			
			if ((position - 3) > -1) {
				if (datagrid.get(position - 3).isGreen()) {
					datagrid.get(position - 3).setSelect(true);
				}else return;
			}else return;
		}
	
	}
	
	/**
	 * 
	 * 方法说明：设置时间显示到textview上
	 */
	private void setTimetoText() 
	{
		// Scans every cell: firstSelect takes the first selected label, lastSelect the last, tempC
		// its index and count the number of selected cells.
		firstSelect="";
		lastSelect = "";
		double count = 0;
		int tempC = -1;
		for (int i = 0; i < datagrid.size(); i++) {
			if (datagrid.get(i).isSelect()) {
				count++;
				if(TextUtils.isEmpty(firstSelect)) firstSelect = datagrid.get(i).getDate();
				if(!TextUtils.isEmpty(firstSelect)) 
				{
					lastSelect = datagrid.get(i).getDate();
					tempC = i;
				}
				
			}
		}

		if(TextUtils.isEmpty(firstSelect) || TextUtils.isEmpty(lastSelect)){
			selectHour = 0;
			timeselect.setText("00:00-00:00共 0 个小时");
		}else{
			
			// Each cell is half an hour, so four selected cells give 2.0 hours.
			selectHour = count/2;
			String hour = (count/2)+"";
			// The span ends at the start of the next cell, or at 24:00 when the last cell is
			// selected. For example, if the last selected cell is 10:30 and the next is 11:00, the
			// end shown is 11:00.
			if(tempC==datagrid.size()-1)
			{
				lastSelect = "24:00";
			}else 
			{
				lastSelect = datagrid.get(tempC+1).getDate();
			}
			
			
			
			timeselect.setText(firstSelect+"-"+lastSelect+"共 "+hour+" 个小时");
		}
	}
	
	/**
	 * 
	 * 方法说明：首先确认选择的block是连续、还是有跳跃的
	 */
	private void initBlock()
	{
		
		// A fresh map on each call, so runs from a previous day are dropped.
		blocks = new HashMap<Integer, Integer>();
		boolean hasGreen = false;
		boolean hasGreen2 = false;
		boolean hasWhite = false;
		// The first pass sets hasblock when a green cell appears after a green cell followed by a
		// non-green one, i.e. when the free cells form more than one run.
		for (int i = 0; i < datagrid.size(); i++) {
			if(datagrid.get(i).isGreen())
			{
				if(!hasGreen)hasGreen = true;
				
				if(hasGreen && hasWhite)//已经检测到白块之间，出现绿色，那么说明有两个不连续的块
				{
					hasGreen2 = true;
					break;
				}
				
			}
			if(!datagrid.get(i).isGreen() && hasGreen && !hasWhite)
			{
				hasWhite = true;
			} 
		}
		
		if(hasGreen && hasGreen2 && hasGreen2)hasblock = true;
		
		int firstGreen=-1;
		int lastGreen=-1;
		int firstWhite=-1;
		// The second pass stores each maximal run of green cells in blocks. A non-green cell
		// closes the open run, and a run reaching the last cell is stored when that cell is
		// visited; with no green cells, blocks stays empty.
		for (int i = 0; i < datagrid.size(); i++) {
			if(datagrid.get(i).isGreen())
			{
				if(firstGreen==-1) firstGreen = i;
				
				// lastGreen follows each green index of the open run.
				if(firstWhite==-1 && firstGreen!=-1) lastGreen = i;
				
				if(i==datagrid.size()-1 && firstGreen!=-1 && firstWhite==-1) blocks.put(firstGreen,lastGreen );
				
			}else if(!datagrid.get(i).isGreen() && firstGreen!=-1)
			{
				blocks.put(firstGreen,lastGreen );
				firstGreen=-1;
				lastGreen=-1;
				firstWhite=-1;
			}
		}
		
	}
	
	/**
	 * First request of the chain: posts tusrId, reads the minimum hours and the two weekly
	 * availability tables, then calls getSystemTime. On success the loading dialog stays open
	 * until getServiceByDay's response closes it.
	 */
	private void checkServiceTimeIsUse() {
		neterror_layout.setVisibility(View.GONE);
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("tusrId", tusrId);

		GsonRequest<WeekDay> CouPonRequest = new GsonRequest<WeekDay>(
				PostHttpUrl.checkServiceTimeIsUse, WeekDay.class,
				new Response.Listener<WeekDay>() {
					@Override
					public void onResponse(WeekDay response) {
						if (response!=null) {
							
							if(!TextUtils.isEmpty(response.getLeastServiceTime().trim()))
							{
								// A blank value keeps the previous minHour (1 by default).
								minHour = Double.valueOf(response.getLeastServiceTime().trim());
								
							}
							
							WeekDay.WeekBean weekbean = response.getDayData();
							if(weekbean!=null)
							{
								// Keys follow Calendar.DAY_OF_WEEK so initDayData can look a day
								// up directly; the *_1 getters feed weekMap2 for the second week.
								weekMap.put("2", weekbean.getMon());
								weekMap.put("3", weekbean.getTue());
								weekMap.put("4", weekbean.getWed());
								weekMap.put("5", weekbean.getThu());
								weekMap.put("6", weekbean.getFri());
								weekMap.put("7", weekbean.getSat());
								weekMap.put("1", weekbean.getSun());
								
								weekMap2.put("2", weekbean.getMon_1());
								weekMap2.put("3", weekbean.getTue_1());
								weekMap2.put("4", weekbean.getWed_1());
								weekMap2.put("5", weekbean.getThu_1());
								weekMap2.put("6", weekbean.getFri_1());
								weekMap2.put("7", weekbean.getSat_1());
								weekMap2.put("1", weekbean.getSun_1());
								
							}
							getSystemTime();
						
						} else {
							// A null body shows the retry layout, whose button reruns the whole
							// chain.
							neterror_layout.setVisibility(View.VISIBLE);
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

	

	/**
	 * Fetches the server's current date and rebuilds the strip from it, so day labels and
	 * availability follow server time rather than the device clock.
	 */
	private void getSystemTime() {
		neterror_layout.setVisibility(View.GONE);
		HashMap<String, String> postparam = new HashMap<String, String>();

		GsonRequest<CurrSystemTime> CouPonRequest = new GsonRequest<CurrSystemTime>(
				PostHttpUrl.getSystemTime, CurrSystemTime.class,
				new Response.Listener<CurrSystemTime>() {
					@Override
					public void onResponse(CurrSystemTime response) {
						if (response!=null) {
							initDayData(response.getCurrDate());
						} else {
							neterror_layout.setVisibility(View.VISIBLE);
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
	
	/**
	 * Requests the free slots of one day (yyyy-MM-dd) and redraws the time grid from them.
	 */
	private void getServiceByDay(String startDay) {
		isRunning = true;
		neterror_layout.setVisibility(View.GONE);
		if(!isFirst)
			showLoadingProgressDialog("");
		
		HashMap<String, String> postparam = new HashMap<String, String>();
		
		postparam.put("tusrId", tusrId);
		postparam.put("startDay", startDay);
		
		GsonRequest<ServiceTimeByDayAndId> CouPonRequest = new GsonRequest<ServiceTimeByDayAndId>(
				PostHttpUrl.getServiceTimeByDayAndId, ServiceTimeByDayAndId.class,
				new Response.Listener<ServiceTimeByDayAndId>() {
					@Override
					public void onResponse(ServiceTimeByDayAndId response) {
						dissmissLoadingProgressDialog();
						isFirst = false;
						isRunning = false;
						// Status "1" turns matching cells green and resets the shown span. Any
						// other outcome rebuilds an all-white grid and then shows the server
						// message, or the retry layout when the body is null.
						if (response!=null && response.getStatus().equals("1")) {
							timeselect.setText("00:00-00:00共 0 个小时");
							initTimeData(response.getData());
						} else {
							initTimeData(null);
							if(response!=null)
							{
								if(!TextUtils.isEmpty(response.getMessage()))
								Toast.makeText(DateSelectActivity.this, response.getMessage(),
										Toast.LENGTH_SHORT).show();
								
							}else 
							{
								neterror_layout.setVisibility(View.VISIBLE);
							}
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						isFirst = false;
						isRunning = false;
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postparam, null);

		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// Resetting isFirst keeps getServiceByDay from opening a second dialog while the
			// chain's dialog is still shown.
			isFirst = true;
			checkServiceTimeIsUse();
			break;

		default:
			break;
		}
		
		
	}

}
