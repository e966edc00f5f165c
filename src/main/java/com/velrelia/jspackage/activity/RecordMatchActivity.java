/*
 * Shows one team's match record as a list grouped by date, with a share button and links to
 * per-match detail screens. onCreate reads the team extras, sets up sharing, builds the handler
 * and error views, then attaches the adapter and sends the first request. The team's ids are
 * posted with Volley, and a successful reply is passed through the handler to the UI thread. There
 * it is flattened into data3, the list backing the adapter. Retry, pull-to-refresh and the first
 * load all call setOrderpostParam and then getData(0).
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.RecordMatchAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.MyTim;
import com.velrelia.jspackage.entity.MyTim.timListitem;
import com.velrelia.jspackage.entity.RecordMatch;
import com.velrelia.jspackage.entity.RecordMatch.DateItem;
import com.velrelia.jspackage.entity.RecordMatch.DateItem.MatchItem;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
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

public class RecordMatchActivity extends BaseActivity  implements OnClickListener,OnRefreshListener<ListView>{
	/**
	 * Declared but never implemented or called here.
	 */
	public interface MatchFragmentCallBackProtocal {
		public void onMatchFragmentCallBack(int index);
	}
	public Context mContext;
	private ListView RecordMatchlist;
	private RelativeLayout neterror_layout;
	private TextView error_tip, netlick_btn;
	private ImageView neterror_img;
	/**
	 * Rebuilt by setOrderpostParam before each getData call and passed to the request as its POST
	 * body.
	 */
	private HashMap<String, String> postOrderParam;
	/**
	 * Flat row list shared with the adapter by reference; it is filled in place and then
	 * notifyDataSetChanged is called, so it must never be reassigned.
	 */
	private List<RecordMatch.DateItem.MatchItem> data3 = new ArrayList<>();
	private int textSize;
	private Handler handler;
	private RecordMatchAdapter myWCRecordMatchAdapter;
	/**
	 * Team item from the "TeamMatch" extra; its title, user team id and league id feed the action
	 * bar, the request and the share link.
	 */
	private MyTim.timListitem bean;
	/**
	 * Taken from its own extra, not from bean; used in the share link and the detail URLs.
	 */
	private String userTeamId;//用户战队id
	/**
	 * Filled by an async image load and may still be null when the share button is pressed.
	 */
	private Bitmap shareBitmap;//分享显示图标
	 private String teamName;
	 
	 
	// umeng
	
	private UMSocialService mController;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordmatch_list);
		bean = (timListitem) getIntent().getSerializableExtra("TeamMatch");
		userTeamId = getIntent().getStringExtra("userTeamId");
		teamName = getIntent().getStringExtra("teamName");
		
		// The platforms set here and the order set below list the same four targets, so the share
		// panel shows them in that order.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setPlatforms(
				// 注册微信
				SHARE_MEDIA.WEIXIN,
				// 注册微信朋友圈
				SHARE_MEDIA.WEIXIN_CIRCLE,
		//注册qq
		SHARE_MEDIA.QQ,
		SHARE_MEDIA.QZONE
				);
		
		mController.getConfig().setPlatformOrder(
				// 注册微信
				SHARE_MEDIA.WEIXIN,
				// 注册微信朋友圈
				SHARE_MEDIA.WEIXIN_CIRCLE,
		//注册qq
		SHARE_MEDIA.QQ,
		SHARE_MEDIA.QZONE
				);
		
		initActionBar();
		// Must run before the adapter is built, because the adapter is given the handler field and
		// would otherwise receive null.
		initViews$Handler();
		// Must precede getData, whose callbacks change the visibility of neterror_layout.
		initErrorlayout();
		RecordMatchlist = (ListView) findViewById(R.id.scoreschedulelist);
		textSize = ((ExampleApplication) getApplication()).getTextSize();
		// The activity is passed twice, presumably as context and as click listener, so row clicks
		// come back to onClick below.
		myWCRecordMatchAdapter = new RecordMatchAdapter(this, this, data3,
				handler, textSize);
		RecordMatchlist.setAdapter(myWCRecordMatchAdapter);
		setOrderpostParam();
		getData(0);
	}
	
	private void initActionBar(){
		// An empty team name keeps the layout's default title.
		if (!TextUtils.isEmpty(bean.getTimName())) {
			navTitleText.setText(bean.getTimName());
		}
		navLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 分享图片
		String shareBitmapUrl = "http://static.example/wx/images/timMatchShare.jpg";
		// Starts loading the share image early so it is likely ready before the share button is
		// tapped.
		initShareBitmap(shareBitmapUrl);
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Share content is rebuilt on each tap so it uses whatever bitmap has finished
				// loading by then.
				initShareContent(shareBitmap, userTeamId);
				mController.openShare(RecordMatchActivity.this, false);
			}
		});
		
	}
	
	
	/**
	 * 获取分享大图标
	 * @param shareBitmapUrl
	 */
	private void initShareBitmap(String shareBitmapUrl){
		// An empty URL skips loading, leaving shareBitmap null and the drawable fallback in use.
		if(!TextUtils.isEmpty(shareBitmapUrl)){
			imageLoader.loadImage(shareBitmapUrl, options, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Runs only on success; on failure the field stays null.
					shareBitmap = loadedImage;
				}
				
			});
		}
		
	}
	/**
	 * 初始化分享内容
	 */
	private void initShareContent(Bitmap shareBitmap, String titleId){
		
		String shareTitle = "";
		UMImage shareImage = null;
		String shareContent = "";
		String shareUrl = "";
		
		// String.valueOf turns a missing teamName extra into the text "null" rather than throwing.
		shareTitle = new StringBuilder(String.valueOf(teamName)).append("三角赛战绩榜").toString();
		// Falls back to a bundled drawable when the remote image has not loaded yet or failed.
		if(shareBitmap!=null){
			shareImage = new UMImage(this, shareBitmap);
		}else{
			shareImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.share_img));
		}
		shareContent = "大数据追踪球队胜率，每一场比赛都留下印记。";
		// The shared link carries the league id from bean and the user team id passed in as
		// titleId.
		shareUrl = new StringBuilder(String.valueOf(PostHttpUrl.LOCALHOST2))
		.append("wx_page/nav_timMatchContentOrderList.html?ltId=")
		.append(bean.getLtId()).append("&userTeamId=").append(titleId).toString();
		//设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		//设置分享图片
		weixinContent.setShareImage(shareImage);
		//设置分享内容
	    weixinContent.setShareContent(shareContent);
		//设置分享内容跳转URL
	    weixinContent.setTargetUrl(shareUrl);
	    weixinContent.setTitle(shareTitle);
	    // Each platform gets its own content object carrying the same title, text, image and link.
	    mController.setShareMedia(weixinContent);
		
		//设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(shareImage);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
				//设置微信朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				//设置朋友圈title
				circleMedia.setTitle(shareTitle);
				circleMedia.setShareImage(shareImage);
				circleMedia.setTargetUrl(shareUrl);
				mController.setShareMedia(circleMedia);  
				
				// 分享到QQ空间
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle(shareTitle);
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(shareUrl);
				qzone.setShareImage(shareImage);
				mController.setShareMedia(qzone);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	/** 
	 * 初始化错误layout信息
	 */
	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOrderpostParam();
				getData(0);
			}
		});
	}
	/**
	 * Reuses the network error layout as an empty state: it swaps in the no-records text and hides
	 * the retry button, which the retry path never shows again.
	 */
	private void noAct()
	{
        neterror_layout.setVisibility(View.VISIBLE);
        error_tip.setText("没有参赛记录");
        netlick_btn.setVisibility(View.GONE);
	}

	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		// Appending "" turns the ids into strings, so a null id is sent as "null".
		postOrderParam.put("userTeamId", bean.getUserTeamId()+"");
		postOrderParam.put("ltId", bean.getLtId()+"");
	}

	/**
	 * whatTag becomes the message's what field; only 0 is handled by the handler, so other values
	 * make a successful reply a no-op.
	 */
	public void getData(final int whatTag) {

		showLoadingProgressDialog("加载中...");
		GsonRequest<RecordMatch> myRequest = new GsonRequest<RecordMatch>(
				PostHttpUrl.get_mytim_match_list, RecordMatch.class,
				new Response.Listener<RecordMatch>() {
					@Override
					public void onResponse(RecordMatch response) {
						dissmissLoadingProgressDialog();
						// Hidden first so each reply starts from a clean state; for a null reply
						// it is made visible again just below.
						neterror_layout.setVisibility(View.GONE);
						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						} else {
							// Status "1" means success; any other status is treated as having no
							// records rather than as an error.
							if(response.getStatus().equals("1"))
							{
								Message msg = handler.obtainMessage();
								msg.what = whatTag;
								msg.obj = response;
								// A zero delay still queues the parse on the handler's looper
								// instead of running it inline in this callback.
								handler.sendMessageDelayed(msg, 0);
							}
							else
							{
								noAct();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						// On timeout or failure after the retries, the error layout with its retry
						// button is shown and existing rows stay in place.
						if (neterror_layout.getVisibility() == View.GONE) {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, postOrderParam, null);

		// Timeout, retry count and backoff come from shared constants, so all requests built this
		// way retry alike.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@SuppressLint("HandlerLeak")
	private void initViews$Handler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The local bean shadows the team field; here it is the reply, not the team item.
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						RecordMatch bean = (RecordMatch) msg.obj;
						 
						List<DateItem> datelist = bean.getDatelist();
						// Without any dates the old rows are kept and only the empty-state layout
						// is shown.
						if(datelist!=null&&datelist.size()>0){
							// Cleared only once a reply with dates arrives, so a refresh replaces
							// the rows rather than appending to them.
							data3.clear();
							for (RecordMatch.DateItem dateitem : datelist) {
								List<MatchItem> matchlist = dateitem.getMatchlist();
								if (matchlist != null && matchlist.size() > 0) {
									for (int i = 0; i < matchlist.size();i++) {
										MatchItem matchitem = matchlist.get(i);
										matchitem.setLtmId(dateitem.getLtmId());
										// Only the first match of each date carries the group id
										// and a "date time venue" label, which marks the start of
										// a new section. For example, date A with two matches and
										// date B with none gives three rows: A1 with header, A2,
										// and a header-only row for B.
										if (i==0) {
											matchitem
													.setGroupID(dateitem.getDateID());
											matchitem.setGroupName(new StringBuilder().append(
													dateitem.getDate()).append(" ")
													.append(dateitem.getTime())
													.append(" ").append(dateitem.getVenueName()).toString());

										}
										data3.add(matchitem);
									}
								}
								else {
									// 没有比赛的日期也占一行分组标题
									MatchItem matchitem = (new RecordMatch()).new DateItem()
											.new MatchItem();
									// A date with no matches still adds one empty item carrying
									// just its header fields, so every date returns at least one
									// row.
									matchitem.setLtmId(dateitem.getLtmId());
									matchitem
											.setGroupID(dateitem.getDateID());
									matchitem.setGroupName(new StringBuilder().append(
											dateitem.getDate()).append(" ")
											.append(dateitem.getTime())
											.append(" ").append(dateitem.getVenueName()).toString());
									data3.add(matchitem);
								}
							}
							// Called after the whole loop so the adapter redraws once for all
							// dates.
							myWCRecordMatchAdapter.notifyDataSetChanged();
							if (data3.size() == 0) {
								noAct();
							}
							}
							else{
							    noAct();
							}
					}
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Clicks come from views inside the rows, and the row's item is read from the view's tag,
		// so whoever registers this listener must tag those views with a MatchItem.
		switch (v.getId()) {
		case R.id.groupLayout2:

			MatchItem bean = (MatchItem) v.getTag();
			Intent intent = new Intent(this, BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "0");
			intent.putExtra("needBackButton", "1");

			intent.putExtra("title", "三角赛订单详情");
			// The page URL and the share URL are built the same way, from the detail base URL plus
			// the user team id and the match's ltmId.
			intent.putExtra("url",
					new StringBuilder().append(
							PostHttpUrl.nav_timMatchContentDetail)
							.append("?userTeamId=").append(userTeamId).append("&ltmId=")
							.append(bean.getLtmId()).toString());
			intent.putExtra("shareUrl",
					new StringBuilder().append(
							PostHttpUrl.nav_timMatchContentDetail)
							.append("?userTeamId=").append(userTeamId).append("&ltmId=")
							.append(bean.getLtmId()).toString());
			startActivity(intent);

			break;

		case R.id.shuju:
			// The statistics screen is given the match id and both team ids from the tagged item.
			MatchItem bean2 = (MatchItem) v.getTag();
			Intent intent2 = new Intent(this,
					StaticsticalDetailsActivity.class);
			intent2.putExtra("ltmId", bean2.getLtmId());
			intent2.putExtra("teamAId", bean2.getTeamAId());
			intent2.putExtra("teamBId", bean2.getTeamBId());
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		setOrderpostParam();
		getData(0);
	}

}
