/*
 * Runs the screen where a team recruits extra players for a booked venue order, either publishing
 * a new recruitment or editing an existing one. onCreate reads the intent extras and the "change"
 * flag, then initActionBar and initView label the screen and fill it from whichever source that
 * flag selects. Text watchers and the plus/minus buttons keep the count and fee fields in step
 * with num and num2, within 1 to 50 people and 0 to 1000 fee unless the existing recruit has type
 * 1. Submitting validates the two fields and then posts a publish or update request through the
 * Volley queue.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.AvailableOrder;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.entity.PublishRecruit;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The mode is fixed for the activity's life by isChange: in edit mode currRecruit is the data
 * source, otherwise battle. Many click branches choose between them with isChange, so the source
 * for the current mode must be non-null when those branches run.
 */
public class RecruitRelease extends EditBaseActivity implements
		View.OnClickListener {

	private CircleImageView img_host;
	private TextView text_host;
	private ImageView img_hostimg;
	private TextView venueName;
	private TextView text_date;

	private EditText recruitcount;//招募人数
	private EditText recruitmoney;//招募费
	private TextView recruitremark;//招募备注
	/**
	 * Working copy of the recruit count; the plus/minus buttons step from this value, not from the
	 * field text, and the watcher writes it back from the text.
	 */
	private int num = 1;
	/**
	 * Working copy of the fee; starts at 1, but the fee watcher sets it to 0 whenever the field is
	 * emptied.
	 */
	private int num2 = 1;
	private Button btn_SignIn;
	
	private TextView text_address;//地址
	private TextView venuetype;//场地类型  价格
	private TextView reduce_text;
	private TextView add_text;
	private TextView reduce_text2;
	private TextView add_text2;
	private TextView mincount;
	private ImageView venue_img;

	/**
	 * Order being recruited for in publish mode; supplies orderId, venueId and the orderPrice cap
	 * used in forSummit.
	 */
	private AvailableOrder.OrderInfo battle;
	/**
	 * Existing recruitment in edit mode; its type 1 lifts the upper limits on count, fee and total
	 * price.
	 */
	private MyRecruitList.MyRecruit currRecruit;
	private TextView toast_text;
	private String notice;
	private LinearLayout maplayout;
	/**
	 * True from the moment a request is queued until its response or error arrives; only the
	 * btn_SignIn branch of onClick checks it.
	 */
	private boolean running = false;
	private boolean isChange=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_release);
		currRecruit= (MyRecruitList.MyRecruit) getIntent().getSerializableExtra("currRecruit");
		// Defaults to false, so an intent without this extra opens the screen in publish mode.
		isChange = getIntent().getBooleanExtra("change", false);
		battle = (AvailableOrder.OrderInfo) getIntent().getExtras()
				.getSerializable("orderinfo");
		notice = getIntent().getStringExtra("notice");
		ChannelUtils.addChannel(this);
		initActionBar();
		// Both calls read isChange and the extras, so they must run after the reads above.
		initView();

	}
	private void initView() {
		mincount = (TextView) findViewById(R.id.mincount);
		venuetype = (TextView) findViewById(R.id.venuetype);
		toast_text = (TextView) findViewById(R.id.toast_text);
		
		maplayout = (LinearLayout) findViewById(R.id.maplayout);
		img_host = (CircleImageView) findViewById(R.id.img_host);
		text_host = (TextView) findViewById(R.id.text_host);
		img_hostimg = (ImageView) findViewById(R.id.img_hostimg);
		venueName = (TextView) findViewById(R.id.venueName);
		venue_img = (ImageView) findViewById(R.id.venue_img);

		recruitcount = (EditText) findViewById(R.id.recruitcount);
		recruitmoney = (EditText) findViewById(R.id.recruitmoney);
		recruitremark = (TextView) findViewById(R.id.recruitremark);

		btn_SignIn = (Button) findViewById(R.id.btn_SignIn);
		text_date = (TextView) findViewById(R.id.text_date);
		text_address = (TextView) findViewById(R.id.text_address);
		reduce_text=(TextView) findViewById(R.id.reduce_text);
		add_text=(TextView) findViewById(R.id.add_text);
		reduce_text2=(TextView) findViewById(R.id.reduce_text2);
		add_text2=(TextView) findViewById(R.id.add_text2);
		
		venue_img.setOnClickListener(this);
		btn_SignIn.setOnClickListener(this);
		if(isChange){
			btn_SignIn.setText("保存");
		}
		reduce_text.setOnClickListener(this);
		add_text.setOnClickListener(this);
		reduce_text2.setOnClickListener(this);
		add_text2.setOnClickListener(this);
		maplayout.setOnClickListener(this);

		// Clamps the typed count into range and mirrors it into num; a clamped value is written
		// back to the field, which fires this watcher again with the in-range text.
		recruitcount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String numString = s.toString();
				// An emptied field resets num to 1 but leaves the text blank, so forSummit still
				// sees an empty field and rejects it.
				if (numString != null && !numString.equals("")) {
					// type 1 has no upper limit
					if(currRecruit!=null&&currRecruit.getType()==1){
						// Integer.parseInt throws NumberFormatException for text that is not a
						// valid int.
						int numInt = Integer.parseInt(numString);
						if (numInt < 1) {
							AppMsgUtils.showInfo(RecruitRelease.this,
									"招募人数不能少于1位");
							num = 1;
							// Typing 0 sets num to 1 and rewrites the field to "1"; the re-entered
							// watcher then takes the else branch and moves the cursor to the end.
							recruitcount.setText(num + "");
						} else {
							recruitcount.setSelection(recruitcount.getText().toString().length());
							num = numInt;
						}
					}else{
						
						
						int numInt = Integer.parseInt(numString);
						if (numInt < 1) {
							AppMsgUtils.showInfo(RecruitRelease.this,
									"招募人数不能少于1位");
							num = 1;
							recruitcount.setText(num + "");
						}else if (numInt > 50) {
							AppMsgUtils.showInfo(RecruitRelease.this,
									"招募人数不能大于50位");
							num = 50;
							recruitcount.setText(num + "");
						} else {
							recruitcount.setSelection(recruitcount.getText().toString().length());
							num = numInt;
						}
					}
				} else {
					num = 1;
				}
			}
		});

		// Mirrors the fee field into num2 in the same way as the count watcher, with 0 as the
		// lower bound and 1000 as the upper bound outside type 1.
		recruitmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String numString = s.toString();
				if (numString != null && !numString.equals("")) {
					if(currRecruit!=null&&currRecruit.getType()==1){
						int numInt = Integer.parseInt(numString);
						if (numInt < 0) {
							AppMsgUtils.showInfo(RecruitRelease.this,
									"招募费用不能少于1");
							num2 = 0;
						} else {
							recruitmoney.setSelection(recruitmoney.getText().toString().length());
							num2 = numInt;
						}
					}else{
					int numInt = Integer.parseInt(numString);
					if (numInt < 0) {
						AppMsgUtils.showInfo(RecruitRelease.this,
								"招募费用不能少于1");
						num2 = 0;
					} else  if (numInt > 1000) {
						AppMsgUtils.showInfo(RecruitRelease.this,
								"招募费用不能大于1000");
						num2 = 1000;
						recruitmoney.setText(num2 + "");
					} else {
						recruitmoney.setSelection(recruitmoney.getText().toString().length());
						num2 = numInt;
					}
					}
				} else {
					// An emptied fee field makes num2 0, so a following plus press gives 1.
					num2=0;
				}
			}
		});
		
		// Edit mode fills the screen from currRecruit; publish mode fills it from battle and the
		// notice extra.
		if(isChange){
			if(currRecruit!=null){
				if(!TextUtils.isEmpty(currRecruit.getRecruitNotice())){
					toast_text.setText(currRecruit.getRecruitNotice());
				}
				if (!TextUtils.isEmpty(currRecruit.getTeamName())) {
					text_host.setText(currRecruit.getTeamName());
				} else {
					text_host.setText("");
				}
				if (!TextUtils.isEmpty(currRecruit.getVenueName())) {
					venueName.setText(currRecruit.getVenueName());
				} else {
					venueName.setText("");
				}
				if(!TextUtils.isEmpty(currRecruit.getTeamColor())){
					// The team color string is trimmed, parsed as an integer and mapped to a
					// drawable; a result of -1 leaves the image view unchanged.
					int drawableID = FangyuanConst.setColseColor(Integer
							.valueOf(currRecruit.getTeamColor().trim()));
					if (drawableID != -1) {
						img_hostimg.setImageResource(drawableID);
					}
				}
				// substring(5) drops the first five characters of the date string; the weekday
				// from getWeekOfDate1 and the start-end time range are appended after it.
				text_date.setText(currRecruit.getDate().substring(5, currRecruit.getDate().length())+" "+FangyuanConst.getWeekOfDate1(currRecruit.getDate().trim())+" "+currRecruit.getStartTime()+"-"+currRecruit.getEndTime());
				String url = currRecruit.getVenuePicUrl();
				if (!TextUtils.isEmpty(url)) {
					// The venue picture loads asynchronously, and the bitmap is set only in the
					// completion callback; without a URL the default venue image is shown at once.
					imageLoader.loadImage(url, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
								venue_img.setImageBitmap(loadedImage);
							}
					});
				} else {
					venue_img.setImageResource(R.drawable.venue_defuly_img);
				}
				// The team image falls back in order: custom picture URL, then a resource looked
				// up by icon name (a positive id counts as found), then team_icon_1.
				if (!TextUtils.isEmpty(currRecruit.getTeamCustomPic())) {
					ExampleApplication.imageLoader.displayImage(
							currRecruit.getTeamCustomPic(), img_host,
							ExampleApplication.options);
				} else if (!TextUtils.isEmpty(currRecruit.getTeamIcon())) {
					int imageID = FangyuanConst.getIDforName(this,
							currRecruit.getTeamIcon());
					if (imageID > 0) {
						img_host.setImageResource(imageID);
					} else {
						img_host.setImageResource(R.drawable.team_icon_1);
					}
				} else {
					img_host.setImageResource(R.drawable.team_icon_1);
				}
				
				if (!TextUtils.isEmpty(currRecruit.getVenueLocation())) {
					text_address.setText(currRecruit.getVenueLocation());
				} else {
					text_address.setText("");
				}
				
				// The label joins the category name from getVenueType with the venue price.
				venuetype.setText(getVenueType(currRecruit.getCategory() + "", "0") + " 场租：¥" + currRecruit.getVenuePrice());
				// This hint only informs; forSummit enforces the same minimum on submit.
				if(currRecruit.getCount()>0){
					mincount.setText("不能少于已报名人数"+currRecruit.getCount()+"人");
				}
				// Setting these texts fires both watchers, so num and num2 take the loaded values,
				// clamped to 50 and 1000 unless the type is 1.
				recruitcount.setText(currRecruit.getTotal()+"");
				recruitmoney.setText(currRecruit.getRecruitPrice()+"");
			}
		}else{
			if (battle != null) { 
				if(!TextUtils.isEmpty(notice)){
					// Collapses each pair of blank-line breaks in the notice into a single line
					// break.
					toast_text.setText(notice.replace("\n\n", "\n"));
				}
				if (!TextUtils.isEmpty(battle.teamName)) {
					text_host.setText(battle.teamName);
				} else {
					text_host.setText("");
				}
				if (!TextUtils.isEmpty(battle.venueName)) {
					venueName.setText(battle.venueName);
				} else {
					venueName.setText("");
				}
				if(!TextUtils.isEmpty(battle.teamColor)){
					int drawableID = FangyuanConst.setColseColor(Integer
							.valueOf(battle.teamColor.trim()));
					if (drawableID != -1) {
						img_hostimg.setImageResource(drawableID);
					}
				}else{
					// Stores "0" in the order object itself when it has no team color.
					battle.teamColor="0";
				}
				text_date.setText(battle.date.substring(5, battle.date.length())+" "+FangyuanConst.getWeekOfDate1(battle.date.trim())+" "+battle.startTime+"-"+battle.endTime);
				String url = battle.venuePicUrl;
				if (!TextUtils.isEmpty(url)) {
					imageLoader.loadImage(url, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
								venue_img.setImageBitmap(loadedImage);
							}
					});
				} else {
					venue_img.setImageResource(R.drawable.venue_defuly_img);
				}
				// Publish mode has no custom-picture branch; only the named icon or the default is
				// used.
				if (!TextUtils.isEmpty(battle.teamIcon)) {
					int imageID = FangyuanConst.getIDforName(this,
							battle.teamIcon);
					if (imageID > 0) {
						img_host.setImageResource(imageID);
					} else {
						img_host.setImageResource(R.drawable.team_icon_1);
					}
				} else {
					img_host.setImageResource(R.drawable.team_icon_1);
				}
				
				if (!TextUtils.isEmpty(battle.venueLocation)) {
					text_address.setText(battle.venueLocation);
				} else {
					text_address.setText("");
				}
				// Publish mode shows no price here and does not prefill the fields, so num and
				// num2 start at 1 while the fields keep their layout defaults.
				venuetype.setText(getVenueType(battle.category + "", "0"));
			}
		}
	}

	private void initActionBar() {
		// navRightBtn, editTitle and navLeftBtn come from EditBaseActivity; the right button is
		// the submit action in both modes.
		navRightBtn.setVisibility(View.VISIBLE);
		editTitle.setText("约散客");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (isChange) {
			navRightBtn.setText("保存");
		} else {
			navRightBtn.setText("发布");
		}
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path calls forSummit without checking running.
				forSummit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.venue_img:
			// The picture viewer opens at index 0, and only when the current mode's source has at
			// least one picture URL.
			String[] urls = isChange ? currRecruit.getPicArray() : battle.picArray;
			if(urls!=null&&urls.length>0){
				Intent imageIntent = new Intent(RecruitRelease.this,
						ImagePagerActivity.class);
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < urls.length; i++) {
					arrayList.add(urls[i]);
				}
				imageIntent.putStringArrayListExtra("image_urls", arrayList);
				imageIntent.putExtra("image_index", 0);
				imageIntent.putExtra("thumbnailPic", "");
				imageIntent.putExtra("originalPic", isChange ? currRecruit.getOriginalPic() : battle.originalPic);
				startActivity(imageIntent);
			}
			break;
		case R.id.reduce_text:
			// Pre-decrement, then undo if it falls below 1: at num 1 a press gives 0, restores 1
			// and shows the message without touching the field.
			if(--num<1){
				num++;
				AppMsgUtils.showInfo(RecruitRelease.this, "招募人数不能少于1位");
				return;
			}
			// Writing the text fires the count watcher, which reassigns num from the text.
			recruitcount.setText(String.valueOf(num));
			break;
		case R.id.add_text:
			// Type 1 counts grow without a cap.
			if(currRecruit!=null&&currRecruit.getType()==1){
				num++;
				recruitcount.setText(String.valueOf(num));
			}else{
				// At num 50 a press gives 51, is undone back to 50 and shows the message.
				if(++num>50){
					num--;
					AppMsgUtils.showInfo(RecruitRelease.this, "招募人数不能大于50");
					return;
				}
				recruitcount.setText(String.valueOf(num));
			}
			
			break;
		case R.id.reduce_text2:
			// The fee may reach 0 through this button; at 0 a press is undone.
			if(--num2<0){
				num2++;
				AppMsgUtils.showInfo(RecruitRelease.this, "招募费用不能少于0");
				return;
			}
			recruitmoney.setText(String.valueOf(num2));
			break;
		case R.id.add_text2:
			if(currRecruit!=null&&currRecruit.getType()==1){
				num2++;
				recruitmoney.setText(String.valueOf(num2));
			}else{
			if(++num2>1000){
				num2--;
				AppMsgUtils.showInfo(RecruitRelease.this, "招募费用不能大于1000");
				return;
			}
			recruitmoney.setText(String.valueOf(num2));
			}
			break;
		case R.id.btn_SignIn:
			// Blocks a second submission while a request is still in flight.
			if (!running) {
				forSummit();
			} else {
				AppMsgUtils.showInfo(RecruitRelease.this, "正在提交...");
			}
			break;
		case R.id.maplayout://地图
			  // Hands the venue's coordinates, name and address from the current mode's source to
			  // the map screen.
			  Intent intent = new Intent(RecruitRelease.this,
			  BaiduMapActivity.class);
			  intent.putExtra("longitude", isChange ? currRecruit.getLongitude() : battle.longitude);
			  intent.putExtra("latitude", isChange ? currRecruit.getLatitude() : battle.latitude);
			  intent.putExtra("name", isChange ? currRecruit.getVenueName() : battle.venueName);
			  intent.putExtra("address", isChange ? currRecruit.getVenueLocation() : battle.venueLocation); 
			  startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void forSummit() {
		String remarkStr ="";
		// The else-if chain stops at the first empty field; the remark is read only when both
		// number fields are filled.
		if (TextUtils.isEmpty(recruitcount.getText().toString())) {
			showError("招募人数不能为空");
			return;
		} else if (TextUtils.isEmpty(recruitmoney.getText().toString())) {
			showError("招募费用不能为空");
			return;
		} else if (!TextUtils.isEmpty(recruitremark.getText().toString())) {
			remarkStr = recruitremark.getText().toString();
		}
		final String numStr = recruitcount.getText().toString();
		final String priceStr = recruitmoney.getText().toString();
		// Total cost is count × fee; for example 10 people × 30 = 300, which is rejected when the
		// cap is 250.
		double totalPrice=Double.valueOf(numStr)*Double.valueOf(priceStr);
		if (isChange) {
			// type 1 skips the total price check
			if(currRecruit!=null&&currRecruit.getType()==1){
				
			}else if(totalPrice > currRecruit.getVenuePrice()){
				showError("招募人数乘以招募费用不能大于订单费用" + currRecruit.getVenuePrice());
				return;
			}
			// With 4 players already signed up, a count of 3 is rejected.
			if(Integer.valueOf(numStr)<currRecruit.getCount()){
				showError("招募人数不能小于已报名人数");
				return;
			}
		} else {
			// In publish mode the cap is the order price rather than the venue price.
			if(totalPrice > battle.orderPrice){
				showError("招募人数乘以招募费用不能大于订单费用" + battle.orderPrice);
				return;
			}
		}
		// All checks have passed; the mode decides which request is sent.
		if (isChange) {
			updateRecruit(numStr, priceStr, remarkStr);
		} else {
			publishRecruit(numStr, priceStr, remarkStr);
		}
	}

	/**
	 * Shows a modal message whose confirm and cancel callbacks do nothing, so it only informs the
	 * user.
	 */
	private void showError(String msg){
		Dialog.showRadioDialog(RecruitRelease.this, msg,
				new Dialog.DialogClickListener() {
					@Override
					public void confirm() {
					}
					@Override
					public void cancel() {
					}
				});
	}
	
	
	private void publishRecruit(final String numStr, final String priceStr, String remarkStr) {
		// Disables the button and sets running before the request is queued, so a second tap
		// cannot send a duplicate.
		btn_SignIn.setClickable(false);
		running=true;
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The new recruitment is tied to the order and venue and sent with the signed-in user's id
		// and token.
		paramMap.put("orderId", battle.orderId);
		paramMap.put("venueId", battle.venueId);
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		paramMap.put("recruitNum", numStr);
		paramMap.put("recruitPrice",priceStr);
		paramMap.put("remark", remarkStr);
		// 发起网络请求
		GsonRequest<PublishRecruit> SpecialOrderRequest = new GsonRequest<PublishRecruit>(
				PostHttpUrl.publishRecruit, PublishRecruit.class,
				new Response.Listener<PublishRecruit>() {
					@Override
					public void onResponse(PublishRecruit response) {
						// Every callback dismisses the progress dialog and clears running before
						// it inspects the result.
						dissmissSubmitProgressDialog();
						running = false;
						if (response != null) {
							// Status "1" means success; the shared Constant flags and tab index
							// are set, and app.leqiExit() is called. The button is not re-enabled
							// on this path.
							if (response.getStatus().equals("1")) {// 成功
								Log.i("resultCode", "resultCode2: ");
								Constant.isRecruit = true;
								Constant.isSendRecruit = true;
								Toast.makeText(RecruitRelease.this, "发布招募成功！", Toast.LENGTH_LONG).show();
								app.leqiExit();
								Constant.CURRT_TAG_INDEX = 1;
							} else if (!TextUtils.isEmpty(response.getMessage())) {// 显示错误信息
								btn_SignIn.setClickable(true);
								showError(response.getMessage());
							}
						} else {
							btn_SignIn.setClickable(true);
							AppMsgUtils.showAlert(RecruitRelease.this, "请求失败！请稍后再试！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or parse error re-enables the button so the user can retry.
						running = false;
						btn_SignIn.setClickable(true);
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(RecruitRelease.this, "请求失败！请稍后再试！");
					}
				}, paramMap, null);
		// Timeout, retry count and backoff all come from Constant.
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		// Volley runs the request off the main thread and delivers the callbacks on the main
		// thread, so the UI can be updated there.
		app.getRequestQueue().add(SpecialOrderRequest);
	}

	/**
	 * Same flow as publishRecruit, but it identifies an existing recruitment and closes the screen
	 * on success.
	 */
	private void updateRecruit(String numStr, String priceStr, String remarkStr) {
		btn_SignIn.setClickable(false);
		running=true;
		showLoadingProgressDialog("正在提交...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("recruitId", currRecruit.getRecruitId());
		// Sends the already-enrolled count and the current status together with the new count and
		// fee.
		paramMap.put("alreadyRecruitNum", currRecruit.getCount()+"");
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		paramMap.put("recruitNum", numStr);
		paramMap.put("recruitPrice",priceStr);
		paramMap.put("remark", remarkStr);
		paramMap.put("status", currRecruit.getRecruitStatus()+"");
		// 发起网络请求
		GsonRequest<PublishRecruit> SpecialOrderRequest = new GsonRequest<PublishRecruit>(
				PostHttpUrl.updateRecruit, PublishRecruit.class,
				new Response.Listener<PublishRecruit>() {
					@Override
					public void onResponse(PublishRecruit response) {
						dissmissSubmitProgressDialog();
						running = false;
						if (response != null) {
							if (response.getStatus().equals("1")) {// 成功
								Toast.makeText(RecruitRelease.this, "修改招募成功！", Toast.LENGTH_LONG).show();
								// Closing returns the user to the previous screen; no result is
								// set.
								finish();
							} else if (!TextUtils.isEmpty(response.getMessage())) {// 显示错误信息
								btn_SignIn.setClickable(true);
								showError(response.getMessage());
							}
						} else {
							btn_SignIn.setClickable(true);
							AppMsgUtils.showAlert(RecruitRelease.this, "请求失败！请稍后再试！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						running = false;
						btn_SignIn.setClickable(true);
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(RecruitRelease.this, "请求失败！请稍后再试！");
					}
				}, paramMap, null);
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}

	/**
	 * 判断场馆类型
	 */
	private String getVenueType(String categoryTag, String isHalf) {
		// Maps category "3", "5", "7" or "11" to a pitch-size name; any other value gives an empty
		// string.
		String result = "";
		if (isHalf.equals("0") || !isHalf.equals("1")) {
		}
		if (categoryTag.equals("3")) {
			result = "三人场";
		} else if (categoryTag.equals("5")) {
			result = "五人场";
		} else if (categoryTag.equals("7")) {
			result = "七人场";
		} else if (categoryTag.equals("11")) {
			result = "十一人场";
		}
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}
}
