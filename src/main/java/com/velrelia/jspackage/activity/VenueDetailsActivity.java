/*
 * Shows one venue's detail screen from the Parcelable venue passed in the Intent, and lets the
 * user filter and book its time slots. On start it asks the server for the current date, builds
 * the list of bookable days from the venue's day count, and loads that day's slot detail. The
 * detail fills the pitch-size and level choices and the all-day time filter, and the filtered
 * slots go into the shared venueConditions list behind the list adapter. Three tab popups change
 * day, size and level, or time. A day change reloads from the server, while the other two filter
 * the loaded detail locally. Tapping a slot that is not on sale checks login, submits a request,
 * and then opens the booking screen with a PayOrderInfo built from the slot.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.VenueDetalisListviewAdapter;
import com.velrelia.jspackage.adapter.VenuePopLongTimeAdapter;
import com.velrelia.jspackage.adapter.VenuePopTimeAdapter;
import com.velrelia.jspackage.adapter.VenueSimpleListviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.customui.MyScrollView;
import com.velrelia.jspackage.customui.Panel;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.VenueDetail;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.DateUtils;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.ListviewUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.NoDoubleItemClickListener;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.VenueDetalsCategoryUtils;
import com.velrelia.jspackage.utils.ZBLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports scroll offsets and click events to this screen; both kinds of click go through the
 * no-double-click wrappers before reaching the onNoDoubleClick overloads.
 */
public class VenueDetailsActivity extends BaseActivity implements MyScrollView.OnScrollListener,NoDoubleClickListener.ClickListener,NoDoubleItemClickListener.ItemClickListener{

	private Panel panel;
	private ImageView venue_img;
	private TextView phone_text,img_num_text,name_text,location_txt,notice_text;
	private MyListView venue_detalis_list;
	private LinearLayout  singleListcategorylayout, phone_layout,fav_layout,
	week_category, people_category, time_category,location_layout,notice_layout;
	private ListView childlist, rootlist;
	private ImageView time_icon, people_icon, week_icon;
	private TextView week_text, people_text, time_text,pop_location_text;
	private View category_layout, panelContent;
	/**
	 * Bottom edge of panelContent in pixels, measured once the window has focus; it stays 0 until
	 * then, and onScroll reads 0 as "not measured yet".
	 */
	private int searchLayoutTop;
	/**
	 * Bookable days starting at the server's date, filled once by initTimeData and shown by the
	 * day popup.
	 */
	private List<Date> dates = new ArrayList<Date>();
	/**
	 * Pitch-size labels for the people popup, in fixed order; childData maps each label to its
	 * level names.
	 */
	private List<String> rootData = new ArrayList<String>();
	private CustomDialog customDialog;
	private LinearLayout layout1, layout2;
	/**
	 * True while the panel is open; onScroll only moves the category bar when this is true.
	 */
	private boolean scrollTag = true;
	private HashMap<String, List<String>> childData;
	private MyScrollView myScrollView;
	private VenueDetalisListviewAdapter listAdapter;
	/**
	 * The current size, level and time filters; all three are passed to VenueDetalsCategoryUtils
	 * whenever the slot list is rebuilt.
	 */
	private String countCondition = "";
	private String vipCondition = "";
	private String timeCondition = "全天";
	private PopupWindow popwindow;
	private VenueList.Venue currVenue;
	/**
	 * Detail for the selected day, replaced on each successful day load and reused for local size,
	 * level and time filtering.
	 */
	private VenueDetail currVenueDetail;
	private ArrayList<String> condition;
	/**
	 * Same list instance the list adapter was built with, so clearing or adding here and then
	 * calling notifyDataSetChanged redraws the slot list.
	 */
	private List<VenueDetail.VenueCondition> venueConditions;
	/**
	 * Selected day as a yyyy-MM-dd string; it is sent as the wanted race day and copied into the
	 * order.
	 */
	private String currDate;
	private PayOrderInfo payOrderInfo;
	private UMSocialService mController;
	private UMImage shareImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_details);
		currVenue=this.getIntent().getParcelableExtra("currvenue");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Limits the share panel to the four platforms that the share button fills with content.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ);
		ChannelUtils.addChannel(this);
		initActionBar();
		initView();
		initToday();
	}

	/**
	 * Binds views and listeners from currVenue's fields; optional rows are revealed only when
	 * their data is present.
	 */
	private void initView() {
		panel = (Panel) this.findViewById(R.id.panel);
		// Starts with the panel open, which is the state where the category bar sits in layout2
		// and scroll pinning is active.
		panel.setOpen(true, false);
		name_text=(TextView) findViewById(R.id.name_text);
		location_txt=(TextView) findViewById(R.id.location_txt);
		notice_text=(TextView) findViewById(R.id.notice_text);
		venue_img=(ImageView) findViewById(R.id.venue_img);
		img_num_text=(TextView) findViewById(R.id.img_num_text);
		name_text.setText(currVenue.venueName);
		
		fav_layout=(LinearLayout) findViewById(R.id.fav_layout);
		notice_layout=(LinearLayout) findViewById(R.id.notice_layout);
		fav_layout.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		notice_layout.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		// The card row is shown only when haveCard is exactly "1"; an empty or any other value
		// leaves the layout's default visibility.
		if(!TextUtils.isEmpty(currVenue.getHaveCard())){
			if(currVenue.getHaveCard().equals("1")){
				fav_layout.setVisibility(View.VISIBLE);
			}
		}
		if(!TextUtils.isEmpty(currVenue.venueNotice)){
			notice_text.setText(currVenue.venueNotice);
			notice_layout.setVisibility(View.VISIBLE);
		}
		location_txt.setText(currVenue.venueLocation);
		imageLoader.displayImage(currVenue.venuePicUrl, venue_img, options);
		phone_layout=(LinearLayout) findViewById(R.id.phone_layout);
		phone_text=(TextView) findViewById(R.id.phone_text);
		phone_text.setText(currVenue.getVenuePhone());
		phone_layout.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		venue_detalis_list=(MyListView) this.findViewById(R.id.venue_detalis_list);
		venueConditions=new ArrayList<VenueDetail.VenueCondition>();
		listAdapter=new VenueDetalisListviewAdapter(this, venueConditions);
		venue_detalis_list.setAdapter(listAdapter);
		venue_detalis_list.setOnItemClickListener(new NoDoubleItemClickListener(VenueDetailsActivity.this));
		location_layout=(LinearLayout) findViewById(R.id.location_layout);
		week_category = (LinearLayout) findViewById(R.id.week_category);
		people_category = (LinearLayout) findViewById(R.id.people_category);
		time_category = (LinearLayout) findViewById(R.id.time_category);
		week_text = (TextView) findViewById(R.id.week_text);
		people_text = (TextView) findViewById(R.id.people_text);
		time_text = (TextView) findViewById(R.id.time_text);
		week_icon = (ImageView) findViewById(R.id.week_icon);
		people_icon = (ImageView) findViewById(R.id.people_icon);
		time_icon = (ImageView) findViewById(R.id.time_icon);
		pop_location_text=(TextView) findViewById(R.id.pop_location_text);
		panel.setOnPanelListener(new PanelListener());
		String[] urls=currVenue.picArray;
		// The count badge and the gallery click are enabled only when the first URL is non-empty;
		// for example, four URLs show "4", while a single empty string shows nothing and leaves
		// the image unclickable.
		if(urls!=null && urls.length>0 && !TextUtils.isEmpty(urls[0])){
			img_num_text.setVisibility(View.VISIBLE);
			img_num_text.setText(String.valueOf(urls.length));
			venue_img.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		}
		location_layout.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		week_category.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		people_category.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		time_category.setOnClickListener(new NoDoubleClickListener(VenueDetailsActivity.this));
		time_text.setText(timeCondition);
		dates = new ArrayList<Date>();
		rootData = new ArrayList<String>();
		childData = new HashMap<String, List<String>>();
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		category_layout = findViewById(R.id.category_layout);
		panelContent = findViewById(R.id.panelContent);
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		myScrollView.setOnScrollListener(this);
	}
	
	/**
	 * Keeps the category bar and the tab styling in step with the panel: open means pinning by
	 * scroll, closed means the bar is held in layout1.
	 */
	public class PanelListener implements Panel.OnPanelListener {

		@Override
		public void onPanelOpened(Panel panel) {
			// Re-enables scroll pinning and puts all three tabs back to the unselected color and
			// down arrow that the popups changed.
			scrollTag = true;
			week_text.setTextColor(getResources().getColor(R.color.fuzhu));
			people_text.setTextColor(getResources().getColor(
					R.color.fuzhu));
			time_text.setTextColor(getResources().getColor(R.color.fuzhu));
			week_icon.setImageResource(R.drawable.category_icon_down);
			people_icon
					.setImageResource(R.drawable.category_icon_down);
			time_icon.setImageResource(R.drawable.category_icon_down);
			// The parent check keeps removeView and addView from running when the bar is already
			// in the target layout, so it is never added twice.
			if (category_layout.getParent() != layout2) {
				layout1.removeView(category_layout);
				layout2.addView(category_layout);
			}
		}

		@Override
		public void onPanelClosed(Panel panel) {
			// While closed, scrolling no longer moves the bar; it is forced into layout1 because
			// the popups are opened from that state.
			scrollTag = false;
			if (category_layout.getParent() != layout1) {
				layout2.removeView(category_layout);
				layout1.addView(category_layout);
			}
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Measured here instead of in onCreate because views have no size before layout; the
			// value is refreshed each time the window regains focus.
			searchLayoutTop = panelContent.getBottom();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		if(scrollTag){
			if (searchLayoutTop > 0) {
				if (scrollY >= searchLayoutTop) {
					if (category_layout.getParent() != layout1) {
						layout2.removeView(category_layout);
						layout1.addView(category_layout);
					}
				} else {
					if (category_layout.getParent() != layout2) {
						layout1.removeView(category_layout);
						layout2.addView(category_layout);
					}
				}
			} else {
				if (category_layout.getParent() != layout2) {
					layout1.removeView(category_layout);
					layout2.addView(category_layout);
				}
			}
		}
	}
	
	/**
	 * Builds the size-to-level choices from the day's detail, picks the first of each as defaults,
	 * and appends the filtered slots to the list.
	 */
	private void initConditionData(VenueDetail currVenueDetail) {
		// Both collections are refilled from scratch so sizes from an earlier day do not linger.
		rootData.clear();
		childData.clear();
		List<String> levename;
		// Each size is added only when its list is non-empty, in three, five, seven, eleven order,
		// and each level name keeps the server's order.
		if(currVenueDetail.threeList!=null && currVenueDetail.threeList.size()>0){
			rootData.add("三人场");
			levename = new ArrayList<String>();
			for(int i=0;i<currVenueDetail.threeList.size();i++){
				levename.add(currVenueDetail.threeList.get(i).levelName);
			}
			childData.put("三人场", levename);
		}
		if(currVenueDetail.fiveList!=null && currVenueDetail.fiveList.size()>0){
			rootData.add("五人场");
			levename = new ArrayList<String>();
			for(int i=0;i<currVenueDetail.fiveList.size();i++){
				levename.add(currVenueDetail.fiveList.get(i).levelName);
			}
			childData.put("五人场", levename);
		}
		if(currVenueDetail.sevenList!=null && currVenueDetail.sevenList.size()>0){
			rootData.add("七人场");
			levename = new ArrayList<String>();
			for(int i=0;i<currVenueDetail.sevenList.size();i++){
				levename.add(currVenueDetail.sevenList.get(i).levelName);
			}
			childData.put("七人场", levename);
		}
		if(currVenueDetail.elevenList!=null && currVenueDetail.elevenList.size()>0){
			rootData.add("十一人场");
			levename = new ArrayList<String>();
			for(int i=0;i<currVenueDetail.elevenList.size();i++){
				levename.add(currVenueDetail.elevenList.get(i).levelName);
			}
			childData.put("十一人场", levename);
		}
		// Defaults to the first size and its first level. The level list is never empty because
		// sizes are only added for non-empty lists. For example, a non-empty five and seven list
		// give "五人场" with the five list's first level. With no sizes, both conditions keep their
		// previous values.
		if (rootData.size() > 0) {
			countCondition = rootData.get(0);
			vipCondition=childData.get(countCondition).get(0);
		}
		// A new day always resets the time filter to the all-day label, even if another time was
		// chosen before.
		timeCondition="全天";
		time_text.setText(timeCondition);
		people_text.setText(countCondition+" "+vipCondition);
		// Appends without clearing; getVenueDetailForDay empties venueConditions before the
		// request, and this append relies on that.
		venueConditions.addAll(VenueDetalsCategoryUtils.getDataByLonditionTime(currVenueDetail,countCondition,vipCondition,timeCondition));
		listAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Fetches the server's current date for the venue so the day list starts at the server's day
	 * instead of the device clock.
	 */
	private void initToday() {
		showLoadingProgressDialog("");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("venueId", currVenue.venueId);
		String url = HttpUtil.getRequestData(paramMap, "utf-8",PostHttpUrl.POST_VENUETIME_URL);
		ZBLog.e("VenueDetailsActivity", "url = " + url);
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The empty hint is attached only after the server answers, so it is not
						// shown while the first load is running.
						ListviewUtils.setEmptyListView(VenueDetailsActivity.this,venue_detalis_list,getResources().getString(R.string.venue_details_empty_hint),R.drawable.empty_venue_detalis_icon);
						try {
							// A missing or malformed date field is only logged, so no days are
							// built and no detail request follows.
							String today = new JSONObject(response).getString("date");
							initTimeData(today);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the failure path closes the dialog here; on success it stays until
						// getVenueDetailForDay's callbacks close it.
						dissmissLoadingProgressDialog();
					}
				});
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(mStringRequest);
	}
	

	/**
	 * Loads one day's slot detail and rebuilds the size, level and time choices from it.
	 */
	private void getVenueDetailForDay(String day) {
		// Empties the list before the request so the previous day's slots never show under the new
		// day's label.
		venueConditions.clear();
		listAdapter.notifyDataSetChanged();
		showLoadingProgressDialog("正在加载...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("venueId", currVenue.venueId);
		paramMap.put("venueCategory", currVenue.venueCategory);
		paramMap.put("currentDate", day);
		paramMap.put("apiVersion", "1.2");
		paramMap.put("userId", app.getUser_2().getUserId());
		GsonRequest<VenueDetail> venueDetailRequest = new GsonRequest<VenueDetail>(
				PostHttpUrl.POST_VENUEDETAIL_URL,
				VenueDetail.class,
				new Response.Listener<VenueDetail>() {
					@Override
					public void onResponse(VenueDetail response) {
						dissmissLoadingProgressDialog();
						// A null response leaves the list empty and keeps the previous
						// currVenueDetail.
						if(response!=null){
							currVenueDetail=response;
							initConditionData(currVenueDetail);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppMsgUtils.showInfo(VenueDetailsActivity.this, getResources().getString(R.string.system_error_hint));
						dissmissLoadingProgressDialog();
					}
				}, paramMap, null);
		venueDetailRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(venueDetailRequest);
	}

	/**
	 * Parses the yyyy-MM-dd date, shows it on the day tab, and builds dayCount consecutive dates
	 * before loading the first day.
	 */
	private void initTimeData(String today) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(format.parse(today));
			currDate = today;
			week_text.setText(DateUtils.getMMddSimpleDate(calendar.getTime())
					+ " " + DateUtils.getWeekForDate(calendar.getTime()));
			int dayCount = Integer.parseInt(currVenue.dayCount);
			// The first pass adds zero days and each later pass adds one, so dayCount 3 from day D
			// gives D, D+1, D+2.
			for (int i = 0; i < dayCount; i++) {
				if (i == 0) {
					calendar.add(Calendar.DATE, 0);
				} else {
					calendar.add(Calendar.DATE, 1);
				}
				Date date = calendar.getTime();
				dates.add(date);
			}
			// A day count of zero leaves the list empty, and no detail is requested.
			if (dates.size() > 0) {
				getVenueDetailForDay(today);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void initActionBar() {
		navTitleText.setText("场馆详情");
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setImageResource(R.drawable.sharebtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Shares the same title, venue name, link and current image to every configured platform,
		// then opens the share board.
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareTitle="乐奇足球";
				String shareContent=currVenue.getVenueName();
				// The link carries venueId as its only query parameter.
				String shareUrl=PostHttpUrl.nav_courtInfo+"?venueId="+currVenue.venueId;
				Drawable d = venue_img.getDrawable(); 
				// The cast requires the image view to hold a BitmapDrawable at the time of the
				// tap.
				BitmapDrawable bd = (BitmapDrawable) d;  
				Bitmap bm = bd.getBitmap();
				shareImage = new UMImage(VenueDetailsActivity.this, bm);
				WeiXinShareContent  weixinContent = new WeiXinShareContent();
				weixinContent.setShareImage(shareImage);
				weixinContent.setShareContent(shareContent);
				weixinContent.setTargetUrl(shareUrl);
				weixinContent.setTitle(shareTitle);
				mController.setShareMedia(weixinContent);
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareImage(shareImage);
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareUrl);
				mController.setShareMedia(qqShareContent);
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				circleMedia.setTitle(shareTitle);
				circleMedia.setShareImage(shareImage);
				circleMedia.setTargetUrl(shareUrl);
				mController.setShareMedia(circleMedia);
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle(shareTitle);
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(shareUrl);
				qzone.setShareImage(shareImage);
				mController.setShareMedia(qzone);
				mController.getConfig().closeToast();
				mController.openShare(VenueDetailsActivity.this, false);
			}
		});
	}

	@Override
	public void onNoDoubleClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.fav_layout:
			intent = new Intent(this, CardActivity2.class);
			intent.putExtra("venueId",currVenue.venueId);
			// Request code 5 identifies this card screen's result.
			startActivityForResult(intent, 5);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.phone_layout:
			// The phone dialog opens only when a number is present; OK dials it, and either button
			// closes the dialog.
			if(!TextUtils.isEmpty(currVenue.venuePhone)){
				customDialog = new CustomDialog(this,
						"场馆电话", currVenue.venuePhone, "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(VenueDetailsActivity.this ,currVenue.venuePhone); 
									break;
								default:
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		// Only reachable when initView registered the image click, which requires a non-empty
		// first picture URL, so urls is non-null here.
		case R.id.venue_img:
			Intent imageIntent=new Intent(this, ImagePagerActivity.class);
			String[] urls=currVenue.picArray;
			ArrayList<String> arrayList=new ArrayList<String>();
			for(int i=0;i<urls.length;i++){
				arrayList.add(urls[i]);
			}
			imageIntent.putStringArrayListExtra("image_urls", arrayList);
			imageIntent.putExtra("image_index", 0);
			imageIntent.putExtra("thumbnailPic", currVenue.thumbnailPic);
			imageIntent.putExtra("originalPic", currVenue.originalPic);
			startActivity(imageIntent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.location_layout:
			intent=new Intent(this, BaiduMapActivity.class);
			intent.putExtra("longitude", currVenue.longitude);
			intent.putExtra("latitude", currVenue.latitude);
			intent.putExtra("name", currVenue.venueName);
			intent.putExtra("address", currVenue.venueLocation);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.notice_layout:
			intent=new Intent(this, VenueNoticeActivity.class);
			intent.putExtra("venueId",currVenue.venueId);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.week_category:
			// Each tab closes the panel and highlights itself before its popup opens; the popup's
			// dismiss listener reopens the panel.
			panel.setOpen(false, false);
			week_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			week_icon.setImageResource(R.drawable.category_icon_up);
			showTimePopupWindow(dates);
			break;
		case R.id.people_category:
			panel.setOpen(false, false);
			people_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			people_icon.setImageResource(R.drawable.category_icon_up);
			showPeoplePopupWindow(rootData,childData);
			break;
		case R.id.time_category:
			panel.setOpen(false, false);
			time_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
			time_icon.setImageResource(R.drawable.category_icon_up);
			showLongTimePopupWindow();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Lists the bookable days; picking one stores it as currDate, updates the tab text, and
	 * reloads that day from the server.
	 */
	private void showTimePopupWindow(final List<Date> dates) {
		singleListcategorylayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.single_list_category, null);
		rootlist = (ListView) singleListcategorylayout
				.findViewById(R.id.rootlist);

		VenuePopTimeAdapter timeListAdapter=new VenuePopTimeAdapter(this, dates);
		rootlist.setAdapter(timeListAdapter);
		timeListAdapter.notifyDataSetChanged();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		// The popup is full screen width and focusable; the background drawable lets touches
		// outside it dismiss it.
		popwindow = new PopupWindow(singleListcategorylayout,
				W, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popwindow.setAnimationStyle(R.style.popAnimation);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored under pop_location_text, so it drops below the category bar.
		popwindow.showAsDropDown(pop_location_text);
		popwindow.update();
		popwindow.setOnDismissListener(new PopDissListener());
		rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						popwindow.dismiss();
						// The date is converted back to a string and becomes the day used for
						// later orders as well as for this reload.
						currDate = DateUtils.getStringFomDate(dates.get(position));
						week_text.setText(DateUtils.getMMddSimpleDate(dates.get(position))+" "+DateUtils.getWeekForDate(dates.get(position)));
						getVenueDetailForDay(currDate);
					}
				});
		
		ImageView disspop=(ImageView) singleListcategorylayout
				.findViewById(R.id.disspop);
		// Any touch on the close image dismisses the popup; returning false leaves the event
		// unconsumed.
		disspop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popwindow.dismiss();
				return false;
			}
		});
	}

	
	/**
	 * Lets the user pick a time range and re-filters the already loaded detail locally, with no
	 * server request.
	 */
	private void showLongTimePopupWindow() {
		singleListcategorylayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.single_list_category, null);
		rootlist = (ListView) singleListcategorylayout
				.findViewById(R.id.rootlist);

		final VenuePopLongTimeAdapter longTimeAdapter=new VenuePopLongTimeAdapter(this);
		rootlist.setAdapter(longTimeAdapter);
		longTimeAdapter.notifyDataSetChanged();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		popwindow = new PopupWindow(singleListcategorylayout,
				W, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popwindow.setAnimationStyle(R.style.popAnimation);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.showAsDropDown(pop_location_text);
		popwindow.update();
		popwindow.setOnDismissListener(new PopDissListener());
		rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						popwindow.dismiss();
						// Only timeCondition changes; the size and level filters are kept.
						timeCondition=longTimeAdapter.getLongTime(position);
						time_text.setText(timeCondition);
						// Cleared and redrawn before the refill so the list never mixes old and
						// new results.
						venueConditions.clear();
						listAdapter.notifyDataSetChanged();
						venueConditions.addAll(VenueDetalsCategoryUtils.getDataByLonditionTime(currVenueDetail,countCondition,vipCondition,longTimeAdapter.getLongTime(position)));
						listAdapter.notifyDataSetChanged();
					}
				});
		ImageView disspop=(ImageView) singleListcategorylayout
				.findViewById(R.id.disspop);
		disspop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popwindow.dismiss();
				return false;
			}
		});
	}
	
	

	/**
	 * Two-level picker: the left list holds sizes, and the right list shows the chosen size's
	 * levels; only a level pick applies the filter and closes the popup.
	 */
	private void showPeoplePopupWindow(final List<String> rootData, final HashMap<String, List<String>> childData) {
		singleListcategorylayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.two_list_category, null);
		rootlist = (ListView) singleListcategorylayout
				.findViewById(R.id.rootlist);
        final VenueSimpleListviewAdapter rootAdapter=new VenueSimpleListviewAdapter(this,rootData);
		rootlist.setAdapter(rootAdapter);
		rootAdapter.notifyDataSetChanged();
		childlist = (ListView) singleListcategorylayout
				.findViewById(R.id.childlist);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		popwindow = new PopupWindow(singleListcategorylayout,
				W, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popwindow.setAnimationStyle(R.style.popAnimation);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.showAsDropDown(pop_location_text);
		popwindow.update();
		popwindow.setOnDismissListener(new PopDissListener());
		rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// A size click records countCondition at once and swaps in that size's
						// levels; the filter is not applied yet.
						List<String> tempChildData = childData.get(rootData.get(position));
						countCondition = rootData.get(position);
						rootAdapter.setSelectItem(position);
						rootAdapter.notifyDataSetChanged();
						final VenueSimpleListviewAdapter childAdapter=new VenueSimpleListviewAdapter(VenueDetailsActivity.this,tempChildData);
						childAdapter.setBgTag(true);
						// The child list gets an adapter only after a size is clicked, so a level
						// can only be tapped after a size in the same popup.
						childlist.setAdapter(childAdapter);
					}
				});
		childlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the level from the size stored by the last size click, so position
						// indexes the same list the child adapter shows.
						vipCondition = childData.get(countCondition).get(position);
						people_text.setText(countCondition + " " + vipCondition);
						venueConditions.clear();
						listAdapter.notifyDataSetChanged();
						// Keeps the current time filter and combines it with the new size and
						// level.
						venueConditions.addAll(VenueDetalsCategoryUtils.getDataByLonditionTime(currVenueDetail,countCondition,vipCondition,timeCondition));
						popwindow.dismiss();
						listAdapter.notifyDataSetChanged();
					}
				});
		ImageView disspop=(ImageView) singleListcategorylayout.findViewById(R.id.disspop);
		disspop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popwindow!=null){
					popwindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Reopens the panel whenever any of the three popups closes, whether by a pick, the close
	 * image, or an outside touch.
	 */
	public class PopDissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			panel.setOpen(true, false);
		}
	}

	
	@Override
	public void onNoDoubleClick(AdapterView<?> parent, View view, int position,
			long id) {
		final VenueDetail.VenueCondition venueCondition=venueConditions.get(position);
		// Acts only when isSale is not "1"; tapping a slot whose flag is "1" does nothing.
		if(!venueCondition.isSale.equals("1")){
			// A user with no id gets a login prompt; OK sets Constant.updateInfo and opens login,
			// and the slot is not submitted.
			if(JudgeConstancUtils.isEmpty(app.getUser_2().getUserId())){
				customDialog = new CustomDialog(
						VenueDetailsActivity.this, "提示", "您还没有登录,确定登录吗？", "确定",
						"取消", new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									Constant.updateInfo = true;
									StartActivityUtils.startLoginActivity(VenueDetailsActivity.this, -1);
									break;
								default:
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}else{
				getVenueNotice(venueCondition);
			}
		}
		
	}

	/**
	 * Submits the wanted day, start time, venue and device number; on success or after
	 * confirmation it opens the booking screen with an order built from the slot.
	 */
	private void getVenueNotice(final VenueDetail.VenueCondition venueCondition) {
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("wantRaceDay", currDate);
		paramMap.put("wantRaceTime", venueCondition.startTime.trim());
		paramMap.put("venueId", currVenue.getVenueId());
		paramMap.put("deviceNo", Unitl.readFile());
		GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.VENUE_NOTICE_PATH, SubInvoResult.class,
				new Response.Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult response) {
						dissmissSubmitProgressDialog();
						if(response!=null){
							// Status 1 goes straight to booking. Any other status shows the
							// server's message in a non-cancelable dialog, where OK still
							// continues to booking and Cancel stops.
							if(response.status==1){
								initOrderinfo(venueCondition);
								Intent intent=new Intent(VenueDetailsActivity.this, AppleVenueActivity.class);
								Bundle bundle=new Bundle();
								bundle.putParcelable("payOrderInfo", payOrderInfo);
								// The category extra joins size and level as "size(level)", for
								// example "五人场(" + level + ")".
								intent.putExtra("cateory",countCondition+"("+vipCondition+")");
								intent.putExtra("isGuess", false);
								intent.putExtras(bundle);
								startActivity(intent);
								VenueDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
							}else {
								customDialog = new CustomDialog(VenueDetailsActivity.this, "提示",response.message, "确定","取消", new CustomDialog.ConfirmDialogListener() {
									@Override
									public void onDialogClick(View v) {
										switch (v.getId()) {
										case R.id.ok_bto:
											initOrderinfo(venueCondition);
											Intent intent=new Intent(VenueDetailsActivity.this, AppleVenueActivity.class);
											Bundle bundle=new Bundle();
											bundle.putParcelable("payOrderInfo", payOrderInfo);
											intent.putExtra("cateory",countCondition+"("+vipCondition+")");
											intent.putExtra("isGuess", false);
											intent.putExtras(bundle);
											startActivity(intent);
											VenueDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
											break;
										default:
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
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(VenueDetailsActivity.this, "请求失败！请稍后再试！");
					}
				}, paramMap, null);
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}
	
	
	/**
	 * Builds a fresh order from the venue, the slot, the user and currDate; every string is
	 * trimmed, so a null field would throw here.
	 */
	private void initOrderinfo(VenueDetail.VenueCondition venueCondition) {
		payOrderInfo=new PayOrderInfo();
		payOrderInfo.setVenueId(currVenue.venueId.trim());
		payOrderInfo.setVtId(venueCondition.typeID.trim());
		payOrderInfo.setUserId(app.getUser_2().getUserId().trim());
		payOrderInfo.setVenueName(currVenue.venueName.trim());
		payOrderInfo.setStartTime(venueCondition.startTime.trim());
		payOrderInfo.setIsHalf(venueCondition.isHalf.trim());
		// Orders from this screen always use type "0" and an empty battle id.
		payOrderInfo.setOrderType("0");
		payOrderInfo.setOrderFee(venueCondition.venuePrice.trim());
		payOrderInfo.setStartDay(currDate.trim());
		payOrderInfo.setBattleWroId("");
	}

}
