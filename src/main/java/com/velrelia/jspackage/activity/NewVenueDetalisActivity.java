/*
 * Shows the details of one venue, passed in the intent as "currvenue": name and address are filled
 * at once, then the venue id is posted to the details endpoint and the response fills the phone,
 * notice, intro, label list and a one-row strip of dates. The label and date lists are created
 * once in onCreate and handed to their adapters, so the response handler appends to them and
 * notifies instead of replacing them. Taps on the info rows go through NoDoubleClickListener to
 * onNoDoubleClick, which routes by view id. Tapping a date opens SelectVenueActivity, and the
 * toolbar's right button builds share content from the venue image currently on screen.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.VenueConditionAdapter;
import com.velrelia.jspackage.adapter.VenueDetalisGridViewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.NewVenueDetalis;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.ListviewUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewVenueDetalisActivity extends BaseActivity implements AdapterView.OnItemClickListener,NoDoubleClickListener.ClickListener{

	/**
	 * Venue summary from the launching intent. It must be non-null, because findBaseView reads its
	 * name and address straight away.
	 */
	private VenueList.Venue currVenue;
	private ImageView venue_img;
	private TextView img_num_text,venue_name_text,location_text,phone_text;
	private LinearLayout phone_layout ,address_layout ,fav_layout ,recruit_layout,notice_layout;
	private ArrayList<NewVenueDetalis.DetalisDate> detalisDates;
	/**
	 * Copied from the response and forwarded unchanged to SelectVenueActivity. It stays 0 if no
	 * response has arrived.
	 */
	private int isSpecial = 0;
	private ListView condition_list;
	/**
	 * Null until a non-null response arrives. The phone and address handlers check it for that
	 * reason.
	 */
	private NewVenueDetalis currVenueDetalis;
	private List<NewVenueDetalis.Lable> lables;
	private VenueConditionAdapter conditionAdapter;
	private TextView intro_text,notice_content;
	private GridView gridView;
	private VenueDetalisGridViewAdapter horAdapter;


	private UMSocialService mController;
	private UMImage shareImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_venue_detalis);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		ChannelUtils.addChannel(this);
		
		// Set before initActionBar and findBaseView, since both use it.
		currVenue = (VenueList.Venue) getIntent().getSerializableExtra("currvenue");
		initActionBar();
		// These lists must exist before findBaseView builds the label adapter from lables and
		// before the grid adapter is built from detalisDates.
		lables = new ArrayList<NewVenueDetalis.Lable>();
		detalisDates = new ArrayList<NewVenueDetalis.DetalisDate>();
		findBaseView();
		intro_text = (TextView) findViewById(R.id.intro_text);
		// This has to come after findBaseView, which is where conditionAdapter is created.
		condition_list.setAdapter(conditionAdapter);
		gridView.setOnItemClickListener(this);
		
		initVenueDetalis();
	}
	
	private void findBaseView(){
		condition_list = (ListView) findViewById(R.id.condition_list);
		// Receives the same lables list that the response handler later appends to before it calls
		// notifyDataSetChanged.
		conditionAdapter = new VenueConditionAdapter(this, lables, imageLoader);
		venue_img = (ImageView) findViewById(R.id.venue_img);
		img_num_text = (TextView) findViewById(R.id.img_num_text);
		venue_name_text = (TextView) findViewById(R.id.venue_name_text);
		location_text = (TextView) findViewById(R.id.location_text);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		phone_text = (TextView) findViewById(R.id.phone_text);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		fav_layout = (LinearLayout) findViewById(R.id.fav_layout);
		recruit_layout = (LinearLayout) findViewById(R.id.recruit_layout);
		notice_layout = (LinearLayout) findViewById(R.id.notice_layout);
		notice_content = (TextView) findViewById(R.id.notice_text);
		gridView = (GridView) findViewById(R.id.time_grid);

		venue_name_text.setText(currVenue.venueName);
		location_text.setText(currVenue.getVenueAddr());
		// All four rows share the activity as the click target, so onNoDoubleClick tells them
		// apart by view id.
		phone_layout.setOnClickListener(new NoDoubleClickListener(this));
		address_layout.setOnClickListener(new NoDoubleClickListener(this));
		fav_layout.setOnClickListener(new NoDoubleClickListener(this));
		recruit_layout.setOnClickListener(new NoDoubleClickListener(this));
	}
	
	/**
	 * Called only from the response handler, once currVenueDetalis is set. The image count and the
	 * image click handler are added only when the picture array is non-empty, so the venue_img
	 * branch of onNoDoubleClick can only be reached in that case. The card row is shown only when
	 * haveCard is 1.
	 */
	private void initBaseView(){
		phone_text.setText(currVenueDetalis.getPhone());
		imageLoader.displayImage(currVenue.getPic(), venue_img, options);
		if(currVenueDetalis.getPicArray().size() > 0){
			img_num_text.setVisibility(View.VISIBLE);
			img_num_text.setText(currVenueDetalis.getPicArray().size()+"");
			venue_img.setOnClickListener(new NoDoubleClickListener(this));
		}
		if(currVenueDetalis.getHaveCard() == 1){
			fav_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both listeners dismiss the loading dialog. On an error or a null response, only the fields
	 * set in findBaseView are shown, and the date grid is never built.
	 */
	private void initVenueDetalis(){
		
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("venueId", currVenue.getVenueId());
		GsonRequest<NewVenueDetalis> gsonRequst = new GsonRequest<NewVenueDetalis>(PostHttpUrl.NEW_VENUE_DETALIS_PATH,
				NewVenueDetalis.class, new Response.Listener<NewVenueDetalis>() {

			@Override
			public void onResponse(NewVenueDetalis venueMessageDetalis) {
				dissmissLoadingProgressDialog();
				if (venueMessageDetalis != null) {
					currVenueDetalis = venueMessageDetalis;
					isSpecial = venueMessageDetalis.getIsSpecial();
					if(TextUtils.isEmpty(venueMessageDetalis.getVenueNotice())){
						// INVISIBLE keeps the row's space in the layout, while GONE would remove
						// it. The notice click handler is attached only when there is text.
						notice_layout.setVisibility(View.INVISIBLE);
					}else{
						notice_layout.setVisibility(View.VISIBLE);
						notice_content.setText(venueMessageDetalis.getVenueNotice());
						notice_layout.setOnClickListener(new NoDoubleClickListener(NewVenueDetalisActivity.this));
					}
					intro_text.setText(venueMessageDetalis.getVenueIntro());
					// The lists start empty on each onCreate, so appending here adds this
					// response's items exactly once.
					lables.addAll(venueMessageDetalis.getLabelList());
					if(lables.size() > 0){
						conditionAdapter.notifyDataSetChanged();
						// Called after notifyDataSetChanged so that it measures with the new rows
						// in place.
						ListviewUtils.setListViewHeightBasedOnChildren(condition_list);
					}else{
						condition_list.setVisibility(View.GONE);
					}
					detalisDates.addAll(venueMessageDetalis.getDateList());
					initBaseView();
					// Must run after detalisDates is filled, because the column count and width
					// come from its size.
					setGridView();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissLoadingProgressDialog();
			}
		}, paramMap, null);

		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT,
				Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	
	private void initActionBar() {
		navTitleText.setText("场馆详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);
		
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String shareTitle = "星河足球";
				String shareContent = currVenue.getVenueName();
				// For example, a venueId of 12 gives nav_courtInfo followed by "?venueId=12".
				String shareUrl = PostHttpUrl.nav_courtInfo + "?venueId=" + currVenue.venueId;
			     // Uses whatever bitmap venue_img holds at tap time, so the shared image depends
			     // on what has loaded by then.
			     Drawable d = venue_img.getDrawable();  
			     BitmapDrawable bd=(BitmapDrawable)d;
			     Bitmap bm = bd.getBitmap();
			     shareImage = new UMImage(NewVenueDetalisActivity.this, bm);
				
				//微信
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareImage(shareImage);
				weixinContent.setShareContent(shareContent);
				weixinContent.setTargetUrl(shareUrl);
				weixinContent.setTitle(shareTitle);
				mController.setShareMedia(weixinContent);

				//QQ分享内容
				QQShareContent qqShareContent = new QQShareContent();
				
				qqShareContent.setShareImage(shareImage);
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareUrl);
				mController.setShareMedia(qqShareContent);

				//朋友圈
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				//设置朋友圈title
				circleMedia.setTitle(shareTitle);
				circleMedia.setShareImage(shareImage);
				circleMedia.setTargetUrl(shareUrl);
				mController.setShareMedia(circleMedia);

				QZoneShareContent qzone = new QZoneShareContent();
				//设置空间的标题内容
				qzone.setTitle(shareTitle);
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(shareUrl);
				//设置分享内容的图片
				qzone.setShareImage(shareImage);
				mController.setShareMedia(qzone);
				// Each setShareMedia call registers content for a different target type, and all
				// four are in place before the share panel opens.
				mController.getConfig().closeToast();
				mController.openShare(NewVenueDetalisActivity.this, false);
			}
		});
	}
	
	/**
	 * Lays out all dates in a single row: the grid's width is set to fit every column, and the
	 * column count equals the number of dates. For example, 7 dates at density 2.0 give 7*90*2 +
	 * 6*5*2 = 1320 px wide, with 180 px columns and 10 px spacing.
	 */
	private void setGridView() {

		int size = detalisDates.size();

		int length = 90;

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;

		int gridviewWidth = (int) (size * (length) * density + (size - 1) * 5 * density);

		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(

				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键

		gridView.setColumnWidth(itemWidth); // 设置列表项宽

		gridView.setStretchMode(GridView.NO_STRETCH);

		gridView.setNumColumns(size); // 设置列数量=列表集合数

		gridView.setHorizontalSpacing((int)(5 * density));

		// The adapter gets the shared detalisDates list, so selection flags set in onItemClick
		// live on the same objects.
		horAdapter = new VenueDetalisGridViewAdapter(getApplicationContext(), detalisDates) ;

		gridView.setAdapter(horAdapter);// 设置GirdView适配器

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewVenueDetalis.DetalisDate date = detalisDates.get(position);
		String selectDate = "";
		// An isSale of 0 is the only case that opens the booking screen. Any other value shows a
		// toast instead.
		if(date.getIsSale() == 0){
				// Clears every other date's flag so that exactly one entry, the tapped one, is
				// marked selected in the list passed on.
				for(int i = 0 ; i < detalisDates.size() ; i ++){
					if(i == position){
						detalisDates.get(i).setIsSelect(true);
						selectDate = detalisDates.get(i).getDate();
					}else{
						detalisDates.get(i).setIsSelect(false);
					}
				}
				Intent intent = new Intent(this,SelectVenueActivity.class);
				intent.putExtra("selectDate", selectDate);
				// The ArrayList is passed as a Serializable extra, so its DetalisDate entries must
				// be serializable.
				intent.putExtra("dateList", detalisDates);
				intent.putExtra("currvenue", currVenue);
				intent.putExtra("isSpecial", isSpecial);
				startActivity(intent);

		}else{
			Toast.makeText(this,"该天暂时不能预订！",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		switch (v.getId()) {
		case R.id.fav_layout:
			Intent intent = new Intent(this,CardActivity2.class);
			intent.putExtra("venueId", currVenue.venueId);
			// Started with request code 5.
			this.startActivityForResult(intent, 5);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.phone_layout:
			// Needs both a loaded response and a non-empty phone. Otherwise the tap does nothing.
			if (currVenueDetalis != null && !TextUtils.isEmpty(currVenueDetalis.getPhone())) {
				customDialog = new CustomDialog(NewVenueDetalisActivity.this,"场馆电话", currVenueDetalis.getPhone(), "确定", "取消",
						new CustomDialog.ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								// Only the ok_bto button dials. Every button dismisses the dialog.
								switch (v.getId()) {
								case R.id.ok_bto:
									Common.dail(NewVenueDetalisActivity.this, currVenueDetalis.getPhone());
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
		case R.id.venue_img:
			Intent imageIntent = new Intent(this, ImagePagerActivity.class);
			imageIntent.putStringArrayListExtra(
					"image_urls", currVenueDetalis.getPicArray());
			// The pager opens at the first picture, and the thumbnail and original extras are left
			// empty.
			imageIntent.putExtra("image_index", 0);
			imageIntent.putExtra("thumbnailPic", "");
			imageIntent.putExtra("originalPic", "");

			startActivity(imageIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.notice_layout:
			Intent noticeIntent = new Intent(this,VenueNoticeActivity.class);
			noticeIntent.putExtra("venueId", currVenue.venueId);
			startActivity(noticeIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.recruit_layout:
			Intent intent2 = new Intent(this,VenueRecruitActivity.class);
			intent2.putExtra("venueId", currVenue.venueId);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.address_layout:
			// The coordinates come only from the response, so a tap before it arrives is ignored.
			if (currVenueDetalis == null) {
				break;
			}
			Intent intent3 = new Intent(this,BaiduMapActivity.class);
			intent3.putExtra("longitude", currVenueDetalis.getLongitude());
			intent3.putExtra("latitude", currVenueDetalis.getLatitude());
			intent3.putExtra("name", currVenue.venueName);
			intent3.putExtra("address", currVenue.getVenueAddr());
			startActivity(intent3);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		default:
			break;
		}
	}
	

}
