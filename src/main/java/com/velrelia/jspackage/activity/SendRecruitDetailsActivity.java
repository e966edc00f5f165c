/*
 * Shows one recruitment passed in the launching intent and lets its owner share it, edit it,
 * cancel or stop it, browse the venue photos or open the venue on a map. onCreate reads the
 * recruitment, builds the share link and texts, then sets up the action bar, the activity's own
 * buttons, a header view and the joiner list, in that order. Taps on the guarded views reach
 * onNoDoubleClick, which opens other screens or a confirm dialog. A confirmed cancel or stop posts
 * the recruit id and user id through the Volley queue, then broadcasts and closes the screen on
 * success.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.SendRecruitListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.CustomDialog.ConfirmDialogListener;
import com.velrelia.jspackage.entity.MyRecruitList.Joiner;
import com.velrelia.jspackage.entity.MyRecruitList.MyRecruit;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.DateUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.NoDoubleClickListener.ClickListener;
import com.velrelia.jspackage.utils.Unitl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ClickListener so that each NoDoubleClickListener built with this activity hands its
 * clicks to onNoDoubleClick.
 */
public class SendRecruitDetailsActivity extends BaseActivity implements ClickListener {

	private static final String TAG = "SendRecruitDetailsActivity";
	private ListView listview;
	private SendRecruitListAdapter adapter;
	private TextView venuetype_text, venue_name, venue_address, time_text,
			img_num_text, proportion_text, cancel_btn, stop_btn, change_btn,
			venue_notice;
	private LinearLayout address_layout, phone_layout, middleLayout, noticelayout,
			text_layout, cancel_layout;
	private ImageView venue_img, team_color;
	private CircleImageView team_icon;
	private TextView team_name;
	private View headView;

	private MyRecruit currRecruit;
	private List<Joiner> joiners;
	/**
	 * Starts as the base info link; onCreate appends the query string to it once.
	 */
	private String shareUrl=PostHttpUrl.nav_recruitInfo;
	private String shareTitle="";
	private String shareContent="";
	private String circleShareTitle="";
	/**
	 * Stays null until the share button is pressed, when it is rebuilt from a bundled drawable.
	 */
	private UMImage shareImage;
	private UMSocialService mController;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recruit_details);
		// The intent must carry a MyRecruit under "currRecruit"; the code below dereferences it
		// without a null check.
		currRecruit = (MyRecruit) getIntent().getSerializableExtra("currRecruit");
		// Type 1 (marked AA制) adds "&type=AA", so recruitId 12 yields the base link plus
		// "?recruitId=12&type=AA"; any other type gets only the id.
		if(currRecruit.getType()==1){//AA制
			shareUrl = shareUrl + "?recruitId="+currRecruit.getRecruitId()+"&type=AA";
		}else{
			shareUrl = shareUrl + "?recruitId="+currRecruit.getRecruitId();
		}
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Share texts are computed here once, from the recruitment as it arrived, and are not
		// refreshed afterwards.
		initShareContent();
		//添加到管理
		ChannelUtils.addChannel(this);
		initActionbar();
		text_layout=(LinearLayout)this.findViewById(R.id.text_layout);
		cancel_layout=(LinearLayout)this.findViewById(R.id.cancel_layout);
		cancel_btn=(TextView)this.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new NoDoubleClickListener(this));
		// stop_btn and change_btn live in the activity layout, not the header, and must be found
		// before initTopView, which attaches their listeners.
		stop_btn=(TextView)this.findViewById(R.id.stop_btn);
		change_btn=(TextView)this.findViewById(R.id.change_btn);
		initTopView();
		// Must follow initTopView, because it adds headView as the list header and writes into
		// proportion_text from that header.
		initListView();
	}
	
	
	private void initShareContent() {
		if(currRecruit!=null){
			// Open places are total minus count, parsed with Integer.valueOf, so total 10 and
			// count 6 put 4 into the title; a value that is not an integer throws
			// NumberFormatException.
			shareTitle=currRecruit.getCategory()+"人场约"+String.valueOf(Integer.valueOf(currRecruit.getTotal())-Integer.valueOf(currRecruit.getCount()))+"散客"+"\n"+currRecruit.getVenueName();
			// substring(5) drops the first five characters of the date and throws if the date is
			// shorter than that; the weekday and start time follow, then a second line.
			shareContent = currRecruit.getDate().substring(5,currRecruit.getDate().length())+FangyuanConst.getWeekOfDate2(currRecruit.getDate().trim())+currRecruit.getStartTime()+"\n"+"首次报名有惊喜";
			// The same pieces joined by commas on one line, because the circle share below uses
			// this text as both its title and its content.
			circleShareTitle = currRecruit.getDate().substring(5,currRecruit.getDate().length())+FangyuanConst.getWeekOfDate2(currRecruit.getDate().trim())+currRecruit.getStartTime()+","+currRecruit.getCategory()+"人场约"+String.valueOf(Integer.valueOf(currRecruit.getTotal())-Integer.valueOf(currRecruit.getCount()))+"散客"+","+currRecruit.getVenueName();
		}

	}


	private void initTopView() {
		// Inflated without a parent so it can be handed to ListView.addHeaderView; this is what
		// the InflateParams suppression on onCreate covers.
		headView = LayoutInflater.from(this).inflate(R.layout.my_recruit_details_top, null,
				false);
		venuetype_text = (TextView) headView.findViewById(R.id.venuetype_text);
		team_icon = (CircleImageView) headView.findViewById(R.id.team_icon);
		team_name = (TextView) headView.findViewById(R.id.team_name);
		team_color = (ImageView) headView.findViewById(R.id.team_color);
		venue_name = (TextView) headView.findViewById(R.id.venue_name);
		address_layout = (LinearLayout) headView.findViewById(R.id.address_layout);
		venue_address = (TextView) headView.findViewById(R.id.venue_address);
		venue_img = (ImageView) headView.findViewById(R.id.venue_img);
		img_num_text = (TextView) headView.findViewById(R.id.img_num_text);
		imageLoader.displayImage(currRecruit.getVenuePicUrl(), venue_img, options);
		time_text = (TextView) headView.findViewById(R.id.time_text);
		venue_notice = (TextView) headView.findViewById(R.id.venue_notice);
		noticelayout= (LinearLayout) headView.findViewById(R.id.noticelayout);
		phone_layout = (LinearLayout) headView
				.findViewById(R.id.phone_layout);
		middleLayout = (LinearLayout) headView
				.findViewById(R.id.middleLayout);
		proportion_text = (TextView) headView
				.findViewById(R.id.proportion_text);
		// The phone row is hidden unconditionally on this screen.
		phone_layout.setVisibility(View.GONE);
		// A custom team picture URL wins; otherwise the stored icon name is mapped to a bundled
		// drawable.
		if(!TextUtils.isEmpty(currRecruit.getTeamCustomPic())){
			ExampleApplication.imageLoader.displayImage(
					currRecruit.getTeamCustomPic(), team_icon,
					ExampleApplication.options);
		}else{
			team_icon.setImageResource(BasicTypeConvertUtils
					.getTeamIconForImageName(currRecruit.getTeamIcon()));
		}
		team_name.setText(currRecruit.getTeamName());
		// The colour is stored as text, trimmed and parsed to an int before lookup, so a
		// non-numeric value throws.
		if(!TextUtils.isEmpty(currRecruit.getTeamColor())){
			team_color.setImageResource(FangyuanConst.setColseColor(Integer
					.valueOf(currRecruit.getTeamColor().trim())));
		}
		venuetype_text.setText(BasicTypeConvertUtils
				.getCateoryString(currRecruit.getCategory())
				+ " 场租: ¥"
				+ currRecruit.getVenuePrice());
		venue_name.setText(currRecruit.getVenueName());
		venue_address.setText(currRecruit.getVenueLocation());
		time_text.setText(DateUtils.getRecruitTime(currRecruit.getDate()) + " "
				+ currRecruit.getStartTime() + "-" + currRecruit.getEndTime());
		// With no notice, the whole notice row is hidden instead of showing an empty label.
		if(TextUtils.isEmpty(currRecruit.getRecruitNotice())){
			noticelayout.setVisibility(View.GONE);
		}else{
			venue_notice.setText(currRecruit.getRecruitNotice());
		}

		stop_btn.setOnClickListener(new NoDoubleClickListener(this));
		change_btn.setOnClickListener(new NoDoubleClickListener(this));
		address_layout.setOnClickListener(new NoDoubleClickListener(this));
		// The photo count badge and the image click are enabled only when the first URL is
		// non-empty, which is why the venue_img branch of onNoDoubleClick can read the array
		// without a null check.
		String[] urls = currRecruit.getPicArray();
		if (urls != null && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
			img_num_text.setVisibility(View.VISIBLE);
			img_num_text.setText(urls.length + "");
			venue_img.setOnClickListener(new NoDoubleClickListener(this));
		}
	}

	private void initListView() {
		listview = (ListView) findViewById(R.id.listview);
		// Copies the joiners into a new list so that clearing it for status 3 leaves the
		// recruitment's own list untouched; addAll throws if getJoiner returns null.
		joiners = new ArrayList<Joiner>();
		joiners.addAll(currRecruit.getJoiner());
		adapter = new SendRecruitListAdapter(this, joiners, imageLoader,
				customDialog);
		// The header is added before setAdapter, the order older ListView versions require.
		listview.addHeaderView(headView);
		listview.setAdapter(adapter);
		if(joiners==null || joiners.size()==0){
			text_layout.setVisibility(View.GONE);
		}
		// Statuses 1, 2 and 4 show count/total, for example "6/10"; 2 also hides the stop button
		// and 4 hides the cancel row. Status 3 empties the list, flags the adapter as cancelled
		// and hides the middle and cancel rows. Any other status keeps the layout defaults.
		if (currRecruit.getRecruitStatus() == 1) {
			proportion_text.setText(currRecruit.getCount() + "/"
					+ currRecruit.getTotal());
		} else if (currRecruit.getRecruitStatus() == 2) {
			stop_btn.setVisibility(View.GONE);
			proportion_text.setText(currRecruit.getCount() + "/"
					+ currRecruit.getTotal());
		} else if (currRecruit.getRecruitStatus() == 3) {
			joiners.clear();
			adapter.setCancel(true);
			adapter.notifyDataSetChanged();
			middleLayout.setVisibility(View.GONE);
			cancel_layout.setVisibility(View.GONE);
		}else if (currRecruit.getRecruitStatus() == 4) {
			proportion_text.setText(currRecruit.getCount() + "/"
					+ currRecruit.getTotal());
			cancel_layout.setVisibility(View.GONE);
		}
	}

	private void initActionbar() {
		navTitleText.setText("约散客详情");
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// For status 3 (marked 已取消) the right button keeps its layout visibility and gets no
		// listener, so there is no sharing.
		if(currRecruit.getRecruitStatus()==3){//已取消
			
		}else{
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The share image is decoded from a raw drawable on every press of the share
					// button.
					InputStream is = getResources().openRawResource(R.drawable.reshare_img);
					BitmapDrawable bmpDraw = new BitmapDrawable(is);
					Bitmap bmp = bmpDraw.getBitmap();
					shareImage = new UMImage(SendRecruitDetailsActivity.this, bmp);

					// Each platform gets its own content object registered on the shared
					// controller; all point at shareUrl and use shareTitle and shareContent unless
					// noted otherwise.
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareImage(shareImage);
					weixinContent.setTargetUrl(shareUrl);
					weixinContent.setTitle(shareTitle);
					weixinContent.setShareContent(shareContent);
					mController.setShareMedia(weixinContent);

					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareImage(shareImage);
					qqShareContent.setTitle(shareTitle);
					qqShareContent.setShareContent(shareContent);
					qqShareContent.setTargetUrl(shareUrl);
					mController.setShareMedia(qqShareContent);

					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareImage(shareImage);
					circleMedia.setTitle(circleShareTitle);
					circleMedia.setShareContent(circleShareTitle);
					circleMedia.setTargetUrl(shareUrl);
					mController.setShareMedia(circleMedia);

					QZoneShareContent qzone = new QZoneShareContent();
					qzone.setShareContent(shareContent);
					qzone.setTargetUrl(shareUrl);
					// Only the QZone title has its line break replaced by a space.
					qzone.setTitle(shareTitle.replaceAll("\n", " "));
					qzone.setShareImage(shareImage);
					mController.setShareMedia(qzone);
					
					SinaShareContent sinaContent = new SinaShareContent();
					sinaContent.setShareImage(shareImage);
					sinaContent.setShareContent(shareContent);
					sinaContent.setTitle(shareTitle);
					sinaContent.setTargetUrl(shareUrl);
					mController.setShareMedia(sinaContent);
					
					TencentWbShareContent tencentContent = new TencentWbShareContent();
					tencentContent.setShareImage(shareImage);
					tencentContent.setTargetUrl(shareUrl);
					tencentContent.setShareContent(shareContent);
					tencentContent.setTitle(shareTitle);
					mController.setShareMedia(tencentContent);
					
					// Closes the controller's toast, then opens the share panel with the contents
					// registered above.
					mController.getConfig().closeToast();
					mController.openShare(SendRecruitDetailsActivity.this,false);
				}
			});
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		Intent intent;
		// Dispatches by view id; views without a case are ignored.
		switch (v.getId()) {
		case R.id.change_btn:
			Intent intent_change = new Intent(this, RecruitRelease.class);
			intent_change.putExtra("currRecruit", currRecruit);
			intent_change.putExtra("change", true);
			// Request code 5 is the one onActivityResult checks in order to close this screen.
			startActivityForResult(intent_change, 5);
			break;
		case R.id.cancel_btn://取消约散客
			// Checks the date joined to the start time; the toast text ties a true result to the
			// match having begun, in which case no dialog is shown.
			if(Unitl.isLast24(currRecruit.getDate()+" "+currRecruit.getStartTime(),0)){
				Toast.makeText(this,"比赛开始后不能取消",Toast.LENGTH_LONG).show();
			}else{
				// Reuses the inherited customDialog field, which the adapter also received; any
				// dialog button dismisses it, and only ok_bto goes on to cancelRecruit.
				customDialog = new CustomDialog(this, "提示",
						"如果您取消约散客,已报名的散客将全部退回？", "确定",
						"取消",new ConfirmDialogListener() {
							@Override
							public void onDialogClick(View v) {
								switch (v.getId()) {
								case R.id.ok_bto:
									cancelRecruit();
									break;
								}
								customDialog.dismiss();
							}
						});
				customDialog.show();
			}
			break;
		case R.id.stop_btn:
			// Same dialog pattern as the cancel branch, but with no time check, leading to
			// stopRecruit.
			customDialog = new CustomDialog(this, "提示", "确认终止约散客", "确定", "取消",
					new ConfirmDialogListener() {
						@Override
						public void onDialogClick(View v) {
							switch (v.getId()) {
							case R.id.ok_bto:
								stopRecruit();
								break;
							}
							customDialog.dismiss();
						}
					});
			customDialog.show();
			break;
		case R.id.venue_img:
			Intent imageIntent = new Intent(this, ImagePagerActivity.class);
			String[] urls = currRecruit.getPicArray();
			ArrayList<String> arrayList = new ArrayList<String>();
			// Copies the picture URLs into the ArrayList that putStringArrayListExtra needs; the
			// viewer opens at index 0.
			for (int i = 0; i < urls.length; i++) {
				arrayList.add(urls[i]);
			}
			imageIntent.putStringArrayListExtra("image_urls", arrayList);
			imageIntent.putExtra("image_index", 0);
			imageIntent.putExtra("thumbnailPic",
					currRecruit.getThumbnailPic());
			imageIntent.putExtra("originalPic", currRecruit.getOriginalPic());
			startActivity(imageIntent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_left);
			break;
		case R.id.address_layout:
			intent = new Intent(this, BaiduMapActivity.class);
			// Coordinates are passed as strings by concatenating them with "".
			intent.putExtra("longitude", currRecruit.getLongitude() + "");
			intent.putExtra("latitude", currRecruit.getLatitude() + "");
			intent.putExtra("name", currRecruit.getVenueName());
			intent.putExtra("address", currRecruit.getVenueLocation());
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_left);
			break;
		}
	}

	private void cancelRecruit() {
		// The progress dialog opened here is closed first in both the response and the error
		// callbacks.
		showSubmitProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("recruitId", currRecruit.getRecruitId());
		// The server receives the recruit id and the current user's id as form parameters.
		paramMap.put("userId", app.getUser_2().getUserId());
		GsonRequest<SubInvoResult> updateBlanceRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.CANCEL_RECRUIT_URL, SubInvoResult.class,
				new Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult result) {
						dissmissSubmitProgressDialog();
						// A null result closes the progress dialog and shows nothing else.
						if (result != null) {
							if (result.getStatus() == 1) {
								Toast.makeText(SendRecruitDetailsActivity.this,
										"取消约散客成功", Toast.LENGTH_SHORT).show();
								// On success, notifies the app through the shared broadcast action
								// and closes the screen; any other status shows the server's
								// message instead.
								BroadCastUtils.sendMyBroadCast(
										SendRecruitDetailsActivity.this,
										"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
								finish();
							} else {
								AppMsgUtils.showAlert(
										SendRecruitDetailsActivity.this,
										result.getMessage());
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						// Network or parse failures show the generic system error string from
						// resources.
						AppMsgUtils.showInfo(SendRecruitDetailsActivity.this,
								getResources().getString(
										R.string.system_error_hint));
					}
				}, paramMap, null);
		// Timeout, retry count and backoff all come from Constant, shared with the stop request.
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);
	}

	private void stopRecruit() {
		// Same flow as cancelRecruit, differing only in the endpoint and the success toast; it
		// sends the same broadcast action.
		showSubmitProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("recruitId", currRecruit.getRecruitId());
		paramMap.put("userId", app.getUser_2().getUserId());
		GsonRequest<SubInvoResult> updateBlanceRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.STOP_RECRUIT_URL, SubInvoResult.class,
				new Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult result) {
						dissmissSubmitProgressDialog();
						if (result != null) {
							if (result.getStatus() == 1) {
								Toast.makeText(SendRecruitDetailsActivity.this,
										"终止约散客成功", Toast.LENGTH_SHORT).show();
								BroadCastUtils.sendMyBroadCast(
										SendRecruitDetailsActivity.this,
										"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
								finish();
							} else {
								AppMsgUtils.showAlert(
										SendRecruitDetailsActivity.this,
										result.getMessage());
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						AppMsgUtils.showInfo(SendRecruitDetailsActivity.this,
								getResources().getString(
										R.string.system_error_hint));
					}
				}, paramMap, null);
		updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(updateBlanceRequest);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the edit screen closes this one whatever the result code, so a
		// recruitment changed there is never shown here in its old state.
		if (requestCode == 5) {// 修改约散客
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
