/*
 * Loads the statistics of one match between two teams, draws them as rows of paired progress bars,
 * and lets the user share a link to them. onCreate reads ltmId, teamAId and teamBId from the
 * intent, and setOrderpostParam builds the request parameters and opens the loading dialog before
 * getGames queues the request, so that order must be kept. A successful response fills the team
 * header and adds one row per statistic, and each bar is animated by a background thread that
 * posts step messages to handler on the main thread. A failed request, a null response or a
 * success flag other than "1" shows the network error layout, while an empty data list shows the
 * no-statistics state. The share button publishes the link and texts that initShareContent derives
 * from the last successful response.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MatchResult;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 数据统计页 */
@SuppressLint("HandlerLeak")
public class StaticsticalDetailsActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView homeicon, homeicon2;
	private TextView hostName, hostName2, result;
	private LinearLayout layout1;
	/**
	 * Ids read from the intent, -1 when an extra is absent; they are sent as strings in the
	 * request parameters.
	 */
	private int ltmId;
	private int teamAId, teamBId;
	private UMSocialService mController;
	private ImageView neterror_img;
	private TextView error_tip, netlick_btn;
	private RelativeLayout neterror_layout;
	/**
	 * Created by setOrderpostParam and passed as the request parameters, so it must be filled
	 * before getGames runs.
	 */
	HashMap<String, String> postOrderParam;
	private UMImage shareImage;
	/**
	 * Share fields stay empty until a successful response runs initShareContent, so sharing
	 * earlier sends an empty title and link.
	 */
	private String shareTitle = "";
	private String circleShareTitle = "";
	private String shareContent = "";
	private String shareUrl = "";
	private ExecutorService executor = Executors.newFixedThreadPool(5);// 创建一个可重用固定线程数的线程池。
	/**
	 * Last response whose success flag was "1"; initShareContent reads the team ids from it.
	 */
	MatchResult matchresult=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistical_details);
		ltmId = getIntent().getIntExtra("ltmId", -1);
		teamAId = getIntent().getIntExtra("teamAId", -1);
		teamBId = getIntent().getIntExtra("teamBId", -1);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		ChannelUtils.addChannel(this);
		initActionbar();
		navTitleText.setText("比赛数据统计");
		homeicon = (CircleImageView) findViewById(R.id.homeicon);
		homeicon2 = (CircleImageView) findViewById(R.id.homeicon2);
		hostName = (TextView) findViewById(R.id.hostName);
		hostName2 = (TextView) findViewById(R.id.hostName2);
		result = (TextView) findViewById(R.id.result);
		layout1=(LinearLayout) findViewById(R.id.layout1);
		// Must run before getGames because both response callbacks change neterror_layout's
		// visibility.
		initErrorlayout();
		setOrderpostParam();
		getGames();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initShareContent() {
		try {
			// Uses the team ids from the response, not the intent. With ltmId 5 and teams 10 and
			// 20 the query becomes ?ltmId=5&teamAId=10&teamBId=20. If building it throws, for
			// example on a missing vsInfo, it fails before any field is assigned, so all share
			// values keep their earlier contents.
			shareUrl = new StringBuilder(PostHttpUrl.nav_timMatchData).append("?ltmId=" + ltmId + "&teamAId=" + matchresult.getVsInfo().getTeamAId() + "&teamBId=" + matchresult.getVsInfo().getTeamBId()).toString();
			shareTitle = "三角赛双方数据统计出炉";
			shareContent = "专业数据统计全景复盘比赛过程！";
			// The moments post reuses the title both as its title and as its body text.
			circleShareTitle = shareTitle;

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void initActionbar() {
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StaticsticalDetailsActivity.this.finish();
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share image is decoded again from resources on every tap, and each target
				// gets the same image, link and texts.
				shareImage = new UMImage(StaticsticalDetailsActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.share_img));
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareImage(shareImage);
				weixinContent.setTargetUrl(shareUrl);
				weixinContent.setTitle(shareTitle);
				weixinContent.setShareContent(shareContent);
				mController.setShareMedia(weixinContent);

				// 分享到QQ
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTargetUrl(shareUrl);
				qqShareContent.setShareImage(shareImage);
				mController.setShareMedia(qqShareContent);
				// 分享到微信朋友圈
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setTitle(circleShareTitle);
				circleMedia.setTargetUrl(shareUrl);
				circleMedia.setShareContent(circleShareTitle);
				circleMedia.setShareImage(shareImage);
				mController.setShareMedia(circleMedia);

				// 分享到QQ空间
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareImage(shareImage);
				qzone.setTitle(shareTitle);
				qzone.setShareContent(circleShareTitle);
				qzone.setTargetUrl(shareUrl);
				mController.setShareMedia(qzone);
				mController.getConfig().closeToast();
				// Toasts are closed on the config before the share panel opens.
				mController.openShare(StaticsticalDetailsActivity.this, false);
			}
		});
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) findViewById(R.id.neterror_img);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Reuses the network error layout with its own image and text, and hides the retry button
	 * because retrying cannot produce statistics.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_act);
		error_tip.setText("该场比赛未进行数据统计");
		netlick_btn.setVisibility(View.GONE);
	}

	public void setOrderpostParam() {
		// The loading dialog opened here is dismissed in whichever response callback runs.
		showLoadingProgressDialog("加载中...");
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("ltmId", new StringBuilder(ltmId + "").toString());
		postOrderParam.put("teamAId", new StringBuilder(teamAId + "").toString());
		postOrderParam.put("teamBId", new StringBuilder(teamBId + "").toString());
	}
	
	/**
	 * Created during construction, so it runs on the main thread and applies the steps posted by
	 * the animation threads. Both what codes do the same work: set progress to arg1 on the bar
	 * carried in obj, then set the max to 100. From the first message on, the bar is read on a
	 * 0–100 scale, which is why the threads send percentages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ProgressBar progressBar1=(ProgressBar) msg.obj;
				progressBar1.setProgress(msg.arg1);
				progressBar1.setMax(100);
				break;
			case 2:
				ProgressBar progressBar2=(ProgressBar) msg.obj;
				progressBar2.setProgress(msg.arg1);
				progressBar2.setMax(100);
				break;
			}
		}
	};

	public void getGames() {
		
		// Posts postOrderParam to the match result address and parses the reply into MatchResult.
		GsonRequest<MatchResult> myRequest = new GsonRequest<MatchResult>(PostHttpUrl.get_match_result, MatchResult.class,
				new Response.Listener<MatchResult>() {
					@Override
					public void onResponse(MatchResult response) {

						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							// A success value of "1" is the only case treated as success; the
							// value must not be null here.
							if (response.getSuccess().equals("1")) {
								matchresult=response;
								// Runs before the data list check, so the share link is ready even
								// when the match has no statistics.
								initShareContent();
								if (response.getDataList() != null && response.getDataList().size() > 0) {
									MatchResult.VsInfo vsinfo = response.getVsInfo();
									if (vsinfo != null) {
										if (!TextUtils.isEmpty(vsinfo.getTeamAIcon())) {// 球队的图标
											// Only a positive resource id is applied; otherwise
											// the icon keeps its layout image.
											int imageID = FangyuanConst.getIDforName(StaticsticalDetailsActivity.this, vsinfo.getTeamAIcon());
											if(imageID>0){
												homeicon.setImageResource(imageID);
											}
										}
										if (!TextUtils.isEmpty(vsinfo.getTeamBIcon())) {// 球队图标
											int imageID = FangyuanConst.getIDforName(StaticsticalDetailsActivity.this, vsinfo.getTeamBIcon());
											if(imageID>0){
												homeicon2.setImageResource(imageID);
											}
										}
										if (!TextUtils.isEmpty(vsinfo.getTeamAName())) {// 主队名称
											hostName.setText(vsinfo.getTeamAName());
										}
										if (!TextUtils.isEmpty(vsinfo.getTeamBName())) {// 客队名称
											hostName2.setText(vsinfo.getTeamBName());
										}
										// The score is shown only when team A's score is
										// non-empty, and team B's score is concatenated as it is.
										if (!TextUtils.isEmpty(vsinfo.getTeamAScore())) {// 比赛结果
											result.setText(vsinfo.getTeamAScore() + "  :  " + vsinfo.getTeamBScore());
										}
									}
									// Clears the rows of any earlier response so they are not
									// duplicated.
									layout1.removeAllViews();
									List<MatchResult.DataListItem> datalist=response.getDataList();
									for(final MatchResult.DataListItem item:datalist){
										View view=LayoutInflater.from(StaticsticalDetailsActivity.this).inflate(R.layout.statistical_details_item,null);
										TextView text1=(TextView) view.findViewById(R.id.text1);
										TextView text2=(TextView) view.findViewById(R.id.text2);
										TextView text3=(TextView) view.findViewById(R.id.centertext);
										final ProgressBar progressBar1=(ProgressBar) view.findViewById(R.id.progressBar1);
										final ProgressBar progressBar2=(ProgressBar) view.findViewById(R.id.progressBar2);
										text1.setText(new StringBuilder(item.getTeamA()+"").toString());
										text2.setText(new StringBuilder(item.getTeamB()+"").toString());
										text3.setText(item.getName());
										// The bars start at 0 on a scale of item.getMax(); the
										// first handler message switches them to a scale of 100.
										progressBar1.setMax(item.getMax());
										progressBar1.setProgress(0);
										progressBar2.setMax(item.getMax());
										progressBar2.setProgress(0);
										layout1.addView(view);
										// Each row starts two threads, one per bar. Each waits 300
										// ms, then sends percentages from 0 up to the final value,
										// one every 20 ms. With teamA 1 and max 4 it sends 0 to
										// 25, which is 26 messages taking about 0.5 s.
										new Thread(){
											public void run(){
												try {
													sleep(300);
												} catch (InterruptedException e1) {
													e1.printStackTrace();
												}
												// The float cast avoids integer division: 1/4 would
												// give 0 in int arithmetic, but 0.25f times 100
												// gives 25.
												int Percent=(int) (((float)item.getTeamA()/item.getMax())*100);
												for(int i=0;i<=Percent;i++){
													try {
														// The message comes from the handler's pool, and
														// sendToTarget hands it to the main thread, because
														// the bar cannot be changed from this thread.
														Message message = handler.obtainMessage();
														message.what = 1;
														message.obj=progressBar1;
														message.arg1=i;
														message.sendToTarget();
														sleep(20);//数值越小 进度动画越快
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
										}.start();
										new Thread(){
											public void run(){
												try {
													sleep(300);
												} catch (InterruptedException e1) {
													e1.printStackTrace();
												}
												int Percent=(int) (((float)item.getTeamB()/item.getMax())*100);
												for(int i=0;i<=Percent;i++){
													try {
														Message message = handler.obtainMessage();
														// Same animation for team B's bar, tagged with what
														// code 2.
														message.what = 2;
														message.obj=progressBar2;
														message.arg1=i;
														message.sendToTarget();
														sleep(20);//数值越小 进度动画越快
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
										}.start();
									}
								} else {
									noAct();
								}
							} else {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						} else {
							neterror_layout.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request closes the loading dialog and shows the error layout
						// with its retry button.
						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff multiplier come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		// app is an inherited field; its request queue sends the request and delivers the
		// callbacks.
		app.getRequestQueue().add(myRequest);

	}

	@Override
	public void onClick(View v) {

		v.getId();
	}

}
