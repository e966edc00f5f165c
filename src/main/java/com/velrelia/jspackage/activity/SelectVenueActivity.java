/*
 * Shows a venue's bookable slots for one date as a grid with fixed row and column headers, and
 * takes the user from choosing a slot to an order. Choosing a date in the horizontal date strip
 * reloads the grid through initNetWork. That response fills the shared fields rawStr, cloStr,
 * canSelectPoints and dicMap, which the grid click handler and refreshView read later. Tapping a
 * bookable cell sets currEnter and opens the bottom panel; the pay button then runs updateBlance,
 * getVenueNotice and initOrderinfo in that order before AppleVenueActivity opens. For special
 * venues, loadTeshuTime must succeed first, because its times replace the slot's own times in the
 * request and the order.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.FixHeaderAdapter;
import com.velrelia.jspackage.adapter.HorGridviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.TableViewHeaders;
import com.velrelia.jspackage.entity.NewVenueDetalis;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.TablePoint;
import com.velrelia.jspackage.entity.TeShuVenueTimeEntity;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.entity.VenueMessage;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.VenueTableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择场次Activity
 * 
 */
public class SelectVenueActivity extends BaseActivity implements
		NoDoubleClickListener.ClickListener {

	/**
	 * One VenueField per grid column; a selected point's column index reads the field name and
	 * player count from here.
	 */
	private List<VenueMessage.VenueField> cloStr; //列标题
	private List<String> rawStr; //行标题
	private FixHeaderAdapter fixHeaderAdapter;
	/**
	 * Maps each grid cell to its slot entry; copied from the adapter after each successful load
	 * and read when a cell is tapped.
	 */
	private HashMap<TablePoint, VenueMessage.VenueEnter> dicMap;
	private TableViewHeaders tableFixHeaders;

	/**
	 * Cells highlighted for the current slot, from VenueTableUtils; index 0 supplies the column
	 * used for field name and category.
	 */
	private List<TablePoint> selectPoints; //当前选中的场次数组
	/**
	 * Cells that accept a tap; a tap on any other cell only shows the "already booked" toast.
	 */
	private List<TablePoint> canSelectPoints; //所有可以预定的场次集合

	private GridView gridView;
	private HorGridviewAdapter horAdapter;
	private LinearLayout select_layout;
	private LinearLayout default_layout;
	private TextView select_no_text; //场地号文本
	private TextView select_time_text; //场次时间
	private TextView select_money_text; //场次费用
	private Button pay_bto; //底部按钮

	private HorizontalScrollView scrollview;
	private ArrayList<NewVenueDetalis.DetalisDate> detalisDates; //日期数组
	/**
	 * Null until a bookable cell is tapped; the pay button only reaches code that reads it once
	 * the selection panel is visible.
	 */
	private VenueMessage.VenueEnter currEnter; //当前点击的场次实体
	private String selectDate; //选中的日期
	private VenueList.Venue currVenue; //当前场馆
	/**
	 * Read from the intent extra, defaulting to 0 when it is absent, and fixed for the life of the
	 * screen.
	 */
	private int isSpecial; //1:特殊场馆   0：普通场馆
	/**
	 * Screen density used to turn the 84 dp date-cell width into pixels in setGridView.
	 */
	private float density;
	/**
	 * Only special venues fill startTime and endTime, from loadTeshuTime; normal venues use
	 * currEnter's own times.
	 */
	private String startTime = ""; // 存放场次的开始时间
	private String endTime = ""; // 存放场次的结束时间
	/**
	 * Set only by loadTeshuTime, so it stays false for normal venues; when true, the pay button
	 * asks for confirmation of the real times first.
	 */
	private boolean timeHaveChange = false;// 开场时间和结束时间是否变了

	private PayOrderInfo payOrderInfo;// 订单的基本信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_venue);
		// All four extras must be present: selectDate, currVenue and detalisDates are dereferenced
		// below without null checks.
		selectDate = getIntent().getStringExtra("selectDate");
		currVenue = (VenueList.Venue) getIntent().getSerializableExtra("currvenue");
		detalisDates = (ArrayList<NewVenueDetalis.DetalisDate>) getIntent().getSerializableExtra("dateList");
		isSpecial =  getIntent().getIntExtra("isSpecial", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		initActionBar();
		tableFixHeaders = (TableViewHeaders) findViewById(R.id.table);
		gridView = (GridView) findViewById(R.id.grid);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		default_layout = (LinearLayout) findViewById(R.id.default_layout);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		select_no_text = (TextView) findViewById(R.id.select_no_text);
		select_time_text = (TextView) findViewById(R.id.select_time_text);
		select_money_text = (TextView) findViewById(R.id.select_money_text);
		pay_bto = (Button) findViewById(R.id.pay_bto);
		// NoDoubleClickListener routes clicks to onNoDoubleClick on this activity.
		pay_bto.setOnClickListener(new NoDoubleClickListener(this));
		// The date strip must be built before the click listener below uses horAdapter.
		setGridView();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选中哪个就，将其他选中状态改为false
				for (int i = 0; i < detalisDates.size(); i++) {
					if (i == position) {
						detalisDates.get(i).setIsSelect(true);
						// Tapping the date already shown returns here, with no reset and no
						// reload; a new date clears the bottom panel and the button text before
						// loading.
						if (!selectDate.equals(detalisDates.get(i).getDate())) {
							default_layout.setVisibility(View.VISIBLE);
							select_layout.setVisibility(View.GONE);
							selectDate = detalisDates.get(i).getDate();
							pay_bto.setText("选择场地");
						} else {
							return;
						}
					} else {
						detalisDates.get(i).setIsSelect(false);
					}
				}
				// Reached only for a newly chosen date, so the strip redraws its highlight and the
				// grid reloads for that date.
				horAdapter.notifyDataSetChanged();
				initNetWork(selectDate);
			}
		});
		tableFixHeaders.setImp(new TableViewHeaders.ItemClickListener() {
			@Override
			public void getItemColumn(int row, int column) {
				// The list's contains uses TablePoint equality, so the probe is built with the
				// same row and column and a false flag.
				TablePoint temTablePoint = new TablePoint(row, column, false);
				if (canSelectPoints.contains(temTablePoint)) {
					currEnter = dicMap.get(temTablePoint);
					refreshView();
				} else {
					Toast.makeText(SelectVenueActivity.this, "该场地已被预订！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// First load for the date passed in; the grid stays empty until this response arrives.
		initNetWork(selectDate);
	}

	private void refreshView() {
		// Recomputed on every tap, so any earlier highlight is replaced by the cells of the newly
		// tapped slot.
		selectPoints = VenueTableUtils.getSelectPoint(rawStr,cloStr,currEnter);
		// Status 2 slots do not go into a booking here; they open NewMatchActivity with the date,
		// venue and category such as "5人场" taken from the slot's first column.
		if (currEnter.getStatus() == 2) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("currEnter", currEnter);
			Intent intent = new Intent(this, NewMatchActivity.class);
			intent.putExtra("selectDate", selectDate);
			intent.putExtra("category", cloStr.get(selectPoints.get(0).getCol()).getCategory() + "人场");
			intent.putExtra("venueId", currVenue.getVenueId());
			intent.putExtra("venueName", currVenue.getVenueName());
			intent.putExtra("isSpecial", isSpecial);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		} else {
			fixHeaderAdapter.setSelectPoints(selectPoints);
			fixHeaderAdapter.notifyDataSetChanged();
			default_layout.setVisibility(View.GONE);
			select_layout.setVisibility(View.VISIBLE);
			pay_bto.setText("预订场地");
			// Special venues wait for the server's real times before the panel text is filled;
			// normal venues fill it at once from the slot.
			if (isSpecial == 1) {
				loadTeshuTime(currEnter.getVpId());// 此处用来请求向服务器获得特殊场馆的开始时间
			}
			else {
				select_no_text.setText(cloStr.get(selectPoints.get(0).getCol()).getFieldName()+ "("+ cloStr.get(selectPoints.get(0).getCol()).getCategory() + "人)");
				select_money_text.setText("￥" + currEnter.getPrice());
				select_time_text.setText(currEnter.getStartTime() + "-"+ currEnter.getEndTime());
			}
		}
	}

	/**
	 * Asks the server for the actual start and end of slot vpId and compares them with the slot's
	 * listed times.
	 */
	private void loadTeshuTime(String vpId) {
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("vpId", vpId);
		GsonRequest<TeShuVenueTimeEntity> gsonRequst = new GsonRequest<TeShuVenueTimeEntity>(
				PostHttpUrl.TESHU_TIME_PATH, TeShuVenueTimeEntity.class,
				new Response.Listener<TeShuVenueTimeEntity>() {
					@Override
					public void onResponse(TeShuVenueTimeEntity timeEntity) {
						dissmissLoadingProgressDialog();
						if (timeEntity != null) {
							startTime = timeEntity.getStartTime();
							endTime = timeEntity.getEndTime();

							// Both times must match for no change; if either differs, for example
							// a listed 18:00 against an actual 18:30, the pay button shows a
							// confirmation.
							if (currEnter.getStartTime().equals(startTime)
									&& currEnter.getEndTime().equals(endTime)) {
								timeHaveChange = false;
							}
							else {
							timeHaveChange = true;								
							}
							select_no_text.setText(cloStr.get(
									selectPoints.get(0).getCol()).getFieldName()
									+ "("
									+ cloStr.get(selectPoints.get(0).getCol())
											.getCategory() + "人)");
							select_money_text.setText("￥" + currEnter.getPrice());
							select_time_text.setText(startTime + "-"+ endTime);
						} else {
							Toast.makeText(SelectVenueActivity.this, "服务器出错,请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						// On failure the panel is hidden again, so the pay button only shows the
						// "choose a slot" toast and cannot book with unknown times.
						default_layout.setVisibility(View.VISIBLE);
						select_layout.setVisibility(View.GONE);
						pay_bto.setText("选择场地");
					}
				}, paramMap, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * 初始化actionbar标题和按钮
	 */
	private void initActionBar() {
		navTitleText.setText("场次选择");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Loads the slot grid for one date; the venue id and user id go with each request.
	 */
	private void initNetWork(String selectDate) {
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("date", selectDate);
		paramMap.put("venueId", currVenue.getVenueId());
		paramMap.put("userId", app.getUser_2().getUserId());
		GsonRequest<VenueMessage> gsonRequst = new GsonRequest<VenueMessage>(
				PostHttpUrl.VENUE_CAN_SELECT_TIME_PATH, VenueMessage.class,
				new Response.Listener<VenueMessage>() {
					@Override
					public void onResponse(VenueMessage venueMessage) {
						dissmissLoadingProgressDialog();
						if (venueMessage != null) {
							// Status 1 rebuilds the adapter, so the header lists, the bookable
							// cells and the cell map all come from one response.
							if (venueMessage.getStatus() == 1) {
								tableFixHeaders.setVisibility(View.VISIBLE);
								fixHeaderAdapter = new FixHeaderAdapter(
										SelectVenueActivity.this, venueMessage);
								tableFixHeaders.setAdapter(fixHeaderAdapter);
								rawStr = fixHeaderAdapter.getRaw();
								cloStr = fixHeaderAdapter.getClo();
								canSelectPoints = fixHeaderAdapter.getCanSelectPoints();
								// These four fields are replaced together; the grid click handler
								// reads canSelectPoints and dicMap, and refreshView reads rawStr
								// and cloStr.
								dicMap = fixHeaderAdapter.getDicMap();
							} else {
								Toast.makeText(
										SelectVenueActivity.this,
										"该时段没有订场信息,请切换日期！",
										Toast.LENGTH_SHORT).show();
								// Other statuses hide the grid but leave the old adapter data in
								// the fields.
								tableFixHeaders.setVisibility(View.INVISIBLE);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load hides the grid so stale cells from an earlier date cannot
						// be tapped.
						tableFixHeaders.setVisibility(View.INVISIBLE);
						dissmissLoadingProgressDialog();
					}
				}, paramMap, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * 设置详情界面的日期条
	 */
	private void setGridView() {
		int size = detalisDates.size();
		// Each date cell is 84 dp wide; for example 7 dates at density 2.0 give a 1176 px grid and
		// 168 px cells.
		int length = 84;
		int gridviewWidth = (int) (size * (length) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); // 设置gridview的列宽度和显示
		gridView.setColumnWidth(itemWidth); // 设置Item的宽度
		// NO_STRETCH with one column per date keeps every cell at itemWidth, so the strip scrolls
		// horizontally instead of wrapping.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 设置列的数目
		horAdapter = new HorGridviewAdapter(getApplicationContext(),
				detalisDates);
		gridView.setAdapter(horAdapter);
		int selectItem = 0;
		for (int i = 0; i < detalisDates.size(); i++) {
			NewVenueDetalis.DetalisDate bean = detalisDates.get(i);
			if (bean.isSelect()) {
				// The first selected date picks the scroll target: indices 0 to 3 stay at the
				// start, and a later index i scrolls to cell i-1. For example, i = 5 at density
				// 2.0 gives tox = 4 * 84 * 2 = 672 px.
				selectItem = i>3? i-1:0;
				break;
			}
		}
		final int tox = (int) (selectItem * 84 * density);
		// The scroll is posted 500 ms later on the main thread, so it runs after onCreate has
		// returned.
		new Handler().postDelayed(new Runnable() { // 触发滚动
					@Override
					public void run() {
						scrollview.smoothScrollTo(tox, 0);
					}
				}, 500);
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.pay_bto: // 预订场地
			// A visible selection panel means a bookable slot is chosen and, for special venues,
			// its times loaded; otherwise only a toast is shown.
			if (select_layout.getVisibility() == View.VISIBLE) { 
				// A missing user id goes to login before any booking request is sent.
				if(JudgeConstancUtils.isEmpty(app.getUser_2().getUserId())){
					startLogin();
					return;
				}
				// Status 3 is checked before timeHaveChange, so a status 3 slot whose time also
				// changed shows only the half-venue dialog. Both dialogs call updateBlance only
				// from the OK button.
				if (currEnter.getStatus() == 3) {
					customDialog = new CustomDialog(SelectVenueActivity.this, "提示",
							getResources().getString(R.string.just_pay_half_venue_hint),
							"确定", "取消", new CustomDialog.ConfirmDialogListener() {
								@Override
								public void onDialogClick(View v) {
									switch (v.getId()) {
									case R.id.ok_bto:
										updateBlance();
										break;
									}
									customDialog.dismiss();
								}
							});
					customDialog.setCancelable(false);
					customDialog.show();
				} 
				else if (timeHaveChange) {
					customDialog = new CustomDialog(SelectVenueActivity.this, "请注意","您预订场次的真实开场时间为：" + startTime + " 结束时间为：" + endTime, "确定", "取消", new CustomDialog.ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							switch (v.getId()) {
							case R.id.ok_bto:
								updateBlance();
								break;
							}
							customDialog.dismiss();
						}
					});
					customDialog.setCancelable(false);
					customDialog.show();
				} 
				else {
					updateBlance();
				}
			} else {
				Toast.makeText(SelectVenueActivity.this,
						"请选择您需要订的场次！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 跳转到登陆界面
	 */
	private void startLogin() {
		// Sets the shared flag before the login screen opens with request code -1.
		Constant.updateInfo = true;
		StartActivityUtils.startLoginActivity(SelectVenueActivity.this, -1);
	}
	
	/**
	 * 更新用户的余额和乐期宝
	 */
	private void updateBlance() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
        GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class, new Response.Listener<UserLeqibao>() {
                    @Override
                    public void onResponse( UserLeqibao response) {
                    	Log.i("UserLeqibao", "UserLeqibao");
						if (response.Status.equals("1")) {
							getVenueNotice();// 请求包场接口
						} else {
							// Status -1 sends the user to login; any other non-"1" status ends the
							// flow with no message.
							if (Integer.parseInt(response.Status) == -1) {
								startLogin();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error.networkResponse != null) {
							Log.i("UserLeqibao", "error: "+ error.networkResponse.statusCode);
							// HTTP 401, or the IOException text some connections give for a 401
							// with no body, logs the user out with a message and code 5.
							if (error.networkResponse.statusCode == 401) {
								loginOut("您的登录信息已过期", 5);
							}
						}else if("java.io.IOException: No authentication challenges found".equalsIgnoreCase(error.getMessage())){
								loginOut("您的登录信息已过期", 5);
						}
					}
				},paramMap, null);
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}
	
	/**
	 * 请求包场接口
	 */
		private void getVenueNotice() {
			showLoadingProgressDialog("正在提交...");
			HashMap<String, String> paramMap2 = new HashMap<String, String>();
			paramMap2.put("userId", app.getUser_2().getUserId());
			paramMap2.put("wantRaceDay", selectDate);// 日期
			// Special venues send the server-reported start time from loadTeshuTime; normal venues
			// send the slot's listed start.
			if(isSpecial == 1){
				paramMap2.put("wantRaceTime", startTime);// 此处特殊场馆只需开场时间
			}else{
				paramMap2.put("wantRaceTime", currEnter.getStartTime());// 开场时间
			}
			paramMap2.put("venueId", currVenue.getVenueId());// 场馆id
			// Also sends the device number from Unitl.readFile with the booking request.
			paramMap2.put("deviceNo", Unitl.readFile());
			GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(
					PostHttpUrl.VENUE_NOTICE_PATH, SubInvoResult.class,
					new Response.Listener<SubInvoResult>() {
						@Override
						public void onResponse(SubInvoResult response) {
							dissmissSubmitProgressDialog();
							if (response != null) {
								// Status 1 goes straight to the order screen; any other status
								// shows the server's message, and OK still opens the same screen
								// with the same order.
								if (response.status == 1) {// 成功
									initOrderinfo();
									Intent intent = new Intent(SelectVenueActivity.this, AppleVenueActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("payOrderInfo", payOrderInfo); // 付款信息
									// The field label from the selection panel, such as "A场(5人)",
									// is passed under the key "cateory".
									intent.putExtra("cateory", select_no_text.getText().toString());
									intent.putExtra("isGuess", false);
									intent.putExtra("isShowStatus", currEnter.getShowStatus());
									intent.putExtras(bundle);
									startActivity(intent);
									overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
								} else {
									customDialog = new CustomDialog(SelectVenueActivity.this, "提示",response.message, "确定", "取消", new CustomDialog.ConfirmDialogListener() {
										@Override
										public void onDialogClick(View v) {
											switch (v.getId()) {
											case R.id.ok_bto:
												initOrderinfo();
												Intent intent = new Intent(SelectVenueActivity.this, AppleVenueActivity.class);
												Bundle bundle = new Bundle();
												bundle.putParcelable("payOrderInfo",payOrderInfo); // 付款信息
												intent.putExtra("cateory", select_no_text.getText().toString());
												intent.putExtra("isGuess", false);
												intent.putExtra("isShowStatus", currEnter.getShowStatus());
												intent.putExtras(bundle);
												startActivity(intent);
												overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
												break;
											}
											customDialog.dismiss();
										}
									});
									customDialog.setCancelable(false);
									customDialog.show();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Request errors only show an alert; the selection stays, so the user
							// can press the pay button again.
							dissmissSubmitProgressDialog();
							AppMsgUtils.showAlert(SelectVenueActivity.this, "请求失败！请稍后再试！");
						}
					}, paramMap2, null);
			SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
			app.getRequestQueue().add(SpecialOrderRequest);
		}
		
		/**
		 * 初始化订单的基本信息
		 */
		private void initOrderinfo() {
			payOrderInfo = new PayOrderInfo();
			payOrderInfo.setVenueId(currVenue.venueId.trim());// 场馆ID
			payOrderInfo.setVtId(currEnter.getVtId());
			payOrderInfo.setfId(currEnter.getfId());
			payOrderInfo.setUserId(app.getUser_2().getUserId().trim());// 用户ID
			payOrderInfo.setVenueName(currVenue.venueName.trim());// 场馆名称
			// This value is overwritten by the branch below, which sets the final start time.
			payOrderInfo.setStartTime(currEnter.getStartTime());
			if (isSpecial == 1) {
				payOrderInfo.setStartTime(startTime);
			}
			else {
				payOrderInfo.setStartTime(currEnter.getStartTime());
			}
			// Status 3 slots are ordered as half venues that need an opponent, with both flags
			// "1"; all other slots send "0" for both.
			if (currEnter.getStatus() == 3) {
				payOrderInfo.setIsHalf("1");
				payOrderInfo.setIsNeedRival("1");
			} else {
				payOrderInfo.setIsHalf("0");
				payOrderInfo.setIsNeedRival("0");
			}

			// Order type "0" and an empty battle id are sent for every booking made from this
			// screen.
			payOrderInfo.setOrderType("0"); // 订单类型
			payOrderInfo.setOrderFee(currEnter.getPrice());
			payOrderInfo.setStartDay(selectDate);
			payOrderInfo.setBattleWroId("");
		}    
	
	
}
