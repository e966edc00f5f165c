/*
 * A fragment that shows the signed-in user's team. It has a header with the team icon, level
 * badges, scores, win, draw and loss counts and player avatars, plus a list of the team's matches
 * drawn by TeamMatchAdapter. initTimList posts a Volley GsonRequest, and its response fills the
 * shared beanobj, matchdata, currTeamEntity, team_Name and shareBitmap. The header, sharing and
 * click handlers all read those fields. Reloads come from a "TeamFragment_refresh" broadcast, from
 * a change of account in onResume, from retry taps and from results of the team-picker, player and
 * team-creation screens. Sharing fills Umeng content for WeChat, WeChat Moments, QQ and QZone.
 */
package com.velrelia.jspackage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.Bangdan;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.MyTeamActivity;
import com.velrelia.jspackage.activity.MyTeamPlayerActivity;
import com.velrelia.jspackage.activity.NewAddTeamActivity;
import com.velrelia.jspackage.activity.RecordMatchActivity;
import com.velrelia.jspackage.adapter.TeamMatchAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.ChengjiuDialog;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MyTim;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

public class TeamFragment extends MainBaseFragment
	implements View.OnClickListener{

	/**
	 * The team shown at present. It is rebuilt from each successful response or replaced by the
	 * team chosen in MyTeamActivity. It is handed to the team-creation screen and supplies the id
	 * sent when picking a team.
	 */
	private TeamEntity currTeamEntity;
	private static final int TEAM_REQUEST_CODE = 100;
	private ListView listview;
	/**
	 * The same list object is given to the adapter. The response handler clears and refills it in
	 * place and then calls notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<MyTim.timListitem> matchdata = new ArrayList<MyTim.timListitem>();
	private TeamMatchAdapter adapter;
 
	protected LinearLayout citylayout;
	protected TextView mytext;
	private CircleImageView team_icon;
	private TextView teamName,dengji,jingyan,chengxin,text1,text2,text3,text4,text5,
	text_player,qiehuan;
	private ImageView navRightBtn;
	private LinearLayout layout_palyer,dengjiimg,chengjiu_layout,invitelayout;
	/**
	 * Kept across view recreation, so the inflated tree and its widgets are built once per
	 * fragment instance.
	 */
	private View rootview;
	/**
	 * True only on the call that first inflates rootview. onActivityCreated uses it to run the
	 * one-time view setup and the first load.
	 */
	private boolean needLoading;
	private  UMSocialService mController;
	private String userId;
	private Handler handler;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On later calls the cached tree is returned as it is, and needLoading stops
		// onActivityCreated from binding it again.
		if (null == rootview) {
			rootview = inflater.inflate(R.layout.myteam, container, false);
			needLoading = true;
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,  SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
					);
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

			// From API 19 a spacer view at the top of the layout is sized to the status bar
			// height, so the content starts below the bar.
			if (Build.VERSION.SDK_INT >= 19) {
				View statusbar_view =  (View)rootview.findViewById(R.id.statusbar_view);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.height=getStatusBarHeight();
				statusbar_view.setLayoutParams(layoutParams);
			}
			
		} else {
			needLoading = false;
		}
    
		// An Android view can have only one parent. The cached rootview is detached from its
		// previous container before it is returned, so the framework can attach it again.
		ViewGroup p = (ViewGroup) rootview.getParent();
		if (p != null) {
			p.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("TeamFragment_refresh");
		// Registered on every onActivityCreated call and unregistered in onDestroyView, so each
		// view lifetime holds one registration.
		getActivity().registerReceiver(receiver, filter);
		if (needLoading) {
			userId = app.getUser_2().getUserId();
			initViews$Handler();   
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

			navRightBtn = (ImageView) rootview.findViewById(R.id.navRightBtn);
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses team_Name, shareBitmap and beanobj from the last successful response.
					// Before any response arrives, beanobj is the empty MyTim created at field
					// initialisation.
					shareTitle = team_Name+"三角赛成长记录";
					shareContent = "大数据追踪球队胜率，每一场比赛都留下印记。";
					initShareContent(shareBitmap,beanobj.getUserTeamId()+"");
					mController.openShare(getActivity(), false);

				}
			});
			citylayout = (LinearLayout) rootview.findViewById(R.id.citylayout);		
			mytext = (TextView) rootview.findViewById(R.id.mytext);
			citylayout.setVisibility(View.GONE);
			citylayout.setClickable(false);
			mytext.setText("我的球队");
			// Must run before initTimList, which hides neterror_layout at once.
			initErrorlayout();
			listview = (ListView)rootview.findViewById(R.id.listview);
			// Binds the header widgets that initHeaderforData writes to, so it must come before
			// the adapter is set and before the first load.
			initHeader();
			adapter = new TeamMatchAdapter(getActivity(),this, matchdata, beanobj);
			listview.setAdapter(adapter);
			initTimList("");
			mytext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AppMsgUtils.showAlert(getActivity(), "提示");
				
				}
			});
		}
		
		
	}

	/**
	 * Fills the header from a response. A non-empty custom picture URL is loaded through the
	 * shared image loader; otherwise the team icon name is resolved to a bundled drawable by
	 * FangyuanConst.getIDforName. The win rate is shown with a "%" suffix.
	 */
	private void initHeaderforData(MyTim bean) {
     if (bean!=null) {
    	 if (!TextUtils.isEmpty(bean.getTeamCustomPic())) {
 			ExampleApplication.imageLoader.displayImage(bean.getTeamCustomPic(),team_icon, ExampleApplication.options); 
 		} else {
 			team_icon.setImageResource(FangyuanConst.getIDforName(getActivity(), bean.getTeamIcon()));
 		}
    	teamName.setText(bean.getTeamName());
    	dengji.setText("LV"+bean.getLev());
    	initdengjiImg(bean.getLev());
    	jingyan.setText("分数: "+bean.getExperience());
    	chengxin.setText("诚信: "+bean.getCreditValue());
    	text1.setText(bean.getTotalCount()+"");
    	text2.setText(bean.getSheng()+"");
    	text3.setText(bean.getPing()+"");
    	text4.setText(bean.getFu()+"");
    	text5.setText(bean.getShenglv()+"%");
    	List<MyTim.teamPersonitem> persons = bean.getTeamPerson();
    	// Player icons are rebuilt from scratch, one inflated item per person, each sending clicks
    	// to this fragment's onClick. With no players, only the label is reset and any earlier
    	// icons are left as they were.
    	if (persons!=null&& persons.size()>0) {
    		text_player.setText("球员信息("+persons.size()+"人)");
    		layout_palyer.removeAllViews();
    		for(final MyTim.teamPersonitem person : persons){
    			View view = LayoutInflater.from(getActivity()).inflate(R.layout.myteam_player_item, null);
    			CircleImageView icon_myteam = (CircleImageView) view.findViewById(R.id.icon_myteam);	
				if (!TextUtils.isEmpty(person.getNewUserPic())) {
					imageLoader.displayImage(person.getNewUserPic(), icon_myteam, options);
				} else {
					imageLoader.displayImage(PostHttpUrl.LOCALHOST+person.getPicture(), icon_myteam, options);
				}
    			layout_palyer.addView(view);
    			icon_myteam.setOnClickListener(this);
    		}
		} else {
			text_player.setText("球员信息");
		}
	  }
	}

	/**
	 * Reloads on the refresh broadcast. A non-empty "userTeamId" extra loads that team; otherwise
	 * an empty id lets the server choose the team.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String userTeamId = arg1.getStringExtra("userTeamId");
			if (!TextUtils.isEmpty(userTeamId)) {
				initTimList(userTeamId);
			} else {
				initTimList("");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when both the cached id and the current user id are non-empty and they
		// differ, i.e. after a change of account. The cached id is updated first.
		if (!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(app.getUser_2().getUserId())) {
			if (!userId.equals(app.getUser_2().getUserId())) {
				userId = app.getUser_2().getUserId();
				initTimList("");
			}
		}

	}

	@Override
	public void onStop() {	
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Balances the registration made in onActivityCreated for this view lifetime.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {	
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private RelativeLayout neterror_layout;
	private TextView error_tip,netlick_btn;
	private ImageView neterror_img;
	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}
    /**
     * Turns the network-error panel into a "create team" prompt. onClick compares netlick_btn's
     * text with "创建球队" to choose between opening the creation screen and retrying the load.
     */
    private void noAct() {
    	if (neterror_layout.getVisibility()==View.GONE)
    		neterror_layout.setVisibility(View.VISIBLE);
    	neterror_img.setImageResource(R.drawable.queshengyeicon);
    	error_tip.setText("你还没有创建或加入球队,是否现在创建球队");
    	netlick_btn.setText("创建球队");
    	netlick_btn.setTextColor(Color.parseColor("#ffffff"));
		netlick_btn.setBackgroundResource(R.drawable.tange_bto_bg_selector);
	}
	/**
	 * Shows the loading dialog and hides the error panel, then posts userId and, when timId is
	 * non-empty, userTeamId. An empty timId leaves the choice of team to the server.
	 */
	private void initTimList(final String timId) {
		showLoadingProgressDialog("加载中...");
		neterror_layout.setVisibility(View.GONE);
		if (app != null && app.getUser_2() != null) {
			HashMap<String,String> mailParam = new HashMap<String,String>();
			mailParam.put("userId", app.getUser_2().getUserId());
			if (!TextUtils.isEmpty(timId)) {
				mailParam.put("userTeamId", ""+timId);
			}

			GsonRequest<MyTim> mailRequest =new GsonRequest<MyTim>(PostHttpUrl.get_mytim_list, MyTim.class, new Response.Listener<MyTim>() {
				@Override
				public void onResponse(MyTim mail) {
					dissmissLoadingProgressDialog();
					beanobj = mail;
					// Status "1" with a non-null list is success. The match list, header,
					// currTeamEntity, share bitmap and team_Name are all refreshed from the same
					// response.
					if(beanobj.getTimList()!=null&&beanobj.getStatus().equals("1")){
						matchdata.clear();
						matchdata.addAll(mail.getTimList());
						adapter.notifyDataSetChanged();
						initHeaderforData(beanobj);
						if (currTeamEntity==null) {
							currTeamEntity = new TeamEntity();
						}     
					
						currTeamEntity.setTeamColor(beanobj.getTeamColor());
						currTeamEntity.setUserTeamId(beanobj.getUserTeamId()+"");
						currTeamEntity.setTeamName(beanobj.getTeamName());
						currTeamEntity.setTeamIcon(beanobj.getTeamIcon());
						// The cached user picture is overwritten with the team's bundled icon
						// name.
						app.getUser_2().setUserPic(beanobj.getTeamIcon());
						try {
							// The share image always comes from the bundled icon resource, even
							// when a custom picture is shown. A failed lookup or decode is only
							// logged, leaving the previous shareBitmap in place.
							int shareResourceId = FangyuanConst.getIDforName(getActivity(), beanobj.getTeamIcon());
							shareBitmap = BitmapFactory.decodeResource(getActivity().getResources(), shareResourceId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						team_Name = beanobj.getTeamName();
					} else if (beanobj.getTimList()!=null&&beanobj.getStatus().equals("0")) {
						noAct();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request only closes the loading dialog and leaves the screen as it
					// was.
					dissmissLoadingProgressDialog();
				  
				}
			}, mailParam, null);

			// Timeout, retry count and backoff multiplier come from Constant and are shared with
			// updateTeam.
			mailRequest.setRetryPolicy(new DefaultRetryPolicy( Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));

			app.getRequestQueue().add(mailRequest);

		}
	}

	private void initHeader() {
		View headerview = LayoutInflater.from(getActivity()).inflate(R.layout.myteam_header, null);
		team_icon = (CircleImageView) headerview.findViewById(R.id.team_icon);
		teamName = (TextView) headerview.findViewById(R.id.teamName);
		dengji = (TextView) headerview.findViewById(R.id.dengji);
		dengjiimg = (LinearLayout) headerview.findViewById(R.id.dengjiimg);
		qiehuan = (TextView) headerview.findViewById(R.id.qiehuan);
		jingyan = (TextView) headerview.findViewById(R.id.jingyan);
		chengxin = (TextView) headerview.findViewById(R.id.chengxin);
		text1 = (TextView) headerview.findViewById(R.id.text1);
		text2 = (TextView) headerview.findViewById(R.id.text2);
		text3 = (TextView) headerview.findViewById(R.id.text3);
		text4 = (TextView) headerview.findViewById(R.id.text4);
		text5 = (TextView) headerview.findViewById(R.id.text5);
		text_player= (TextView) headerview.findViewById(R.id.text_player);
		invitelayout =(LinearLayout) headerview.findViewById(R.id.invitelayout);
		invitelayout.setOnClickListener(this);
		qiehuan.setOnClickListener(this);
		dengji.setOnClickListener(this);
		dengjiimg.setOnClickListener(this);
		chengjiu_layout= (LinearLayout) headerview.findViewById(R.id.chengjiu_layout);
		LinearLayout layout_chengjiu = (LinearLayout) headerview.findViewById(R.id.layout_chengjiu);
		// Every child of layout_chengjiu gets this fragment as its listener. onClick opens the
		// achievement dialog only for views whose id is R.id.chengjiu_item.
		for(int i=0;i<layout_chengjiu.getChildCount();i++)
		{
			View view = layout_chengjiu.getChildAt(i);
			view.setOnClickListener(this);
		}
		team_icon.setOnClickListener(this);
		layout_palyer = (LinearLayout) headerview.findViewById(R.id.layout_palyer);
		LinearLayout layout = (LinearLayout) headerview.findViewById(R.id.layout_chengjiu);
		
		// The header is added before onActivityCreated calls setAdapter. On older Android versions
		// addHeaderView must come before setAdapter.
		listview.addHeaderView(headerview);
		
	}
	/**
	 * Opens the team picker in selection mode with the current team preselected, or "-1" when no
	 * team is loaded yet. The choice returns through onActivityResult under TEAM_REQUEST_CODE.
	 */
	private void initSelectTeamDialog(){
		Intent myTeamIntent = new Intent(getActivity(),
				MyTeamActivity.class);
			myTeamIntent.putExtra("tim", true);
			
			if(currTeamEntity!=null){
			myTeamIntent.putExtra(
					"selectTeamId",currTeamEntity.getUserTeamId());
			}else{
				myTeamIntent.putExtra(
						"selectTeamId","-1"); 
			}
				
			myTeamIntent.putExtra("isVenue",true);
			startActivityForResult(myTeamIntent, TEAM_REQUEST_CODE);
	}
	private void initChengjiuDialog() {
		ChengjiuDialog dialog = new ChengjiuDialog(getActivity());
		dialog.show();
	}
	/**
	 * Splits a level into badges: each 16 levels is a sun, each further 4 is a moon, and the rest
	 * are stars. Level 23 gives count3 = 1, then 7 left gives count2 = 1 and count1 = 3: one sun,
	 * one moon and three stars. Level 9 gives two moons and one star. Level 0 draws nothing.
	 */
	private void initdengjiImg(int dengji1) {
		int count1 = 0;
		int count2 = 0;
		int count3 = 0;
		if (dengji1>0&&dengji1<4) {
			count1 = dengji1;
		} else if (dengji1>=4&&dengji1<16) {
			count1 = dengji1%4;
			count2 = dengji1/4;
		} else {
			count3 = dengji1/16;
			count1 = (dengji1-count3*16)%4;
			count2 = (dengji1-count3*16)/4;
		}
		// Old badges are cleared so that each response redraws the row from scratch, suns first,
		// then moons, then stars.
		dengjiimg.removeAllViews();
		if (count3>0) {
			for (int i = 0; i < count3; i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.myteam_dengji_img, null);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				icon.setBackgroundResource(R.drawable.iconfonttaiyang);
				dengjiimg.addView(view);
			}
		}
		if (count2>0) {
			for (int i = 0; i < count2; i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.myteam_dengji_img, null);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				icon.setBackgroundResource(R.drawable.iconfontyueliang);
				dengjiimg.addView(view);
			}
		}
		if (count1>0) {
			for (int i = 0; i < count1; i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.myteam_dengji_img, null);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				icon.setBackgroundResource(R.drawable.iconfontxingxing);
				dengjiimg.addView(view);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		// The same button retries loading after an error, or opens team creation when noAct has
		// relabelled it. A creation result of 102 under request code 101 triggers a reload.
		case R.id.netlick_btn:
			// 未创建我的队伍
			if (netlick_btn.getText().equals("创建球队")) {
				Intent teamintent = new Intent(getActivity(), NewAddTeamActivity.class);
				teamintent.putExtra("isVenue", false);
				teamintent.putExtra("isAdd", true);
				teamintent.putExtra("isAdd2", true);
				Bundle bundle =new Bundle();
				bundle.putParcelable("currTeamEntity", currTeamEntity);
				teamintent.putExtras(bundle);
				startActivityForResult(teamintent, 101);
			} else  {
				initTimList("");
			}
			break;
		case R.id.chengjiu_item:
		
			initChengjiuDialog();
			break;
		// Opens the player screen with the whole loaded MyTim and its ids. Result code 76 under
		// request code 77 reports removed players.
		case R.id.icon_myteam:
			Intent teamIntent = new Intent(getActivity(),MyTeamPlayerActivity.class);
			teamIntent.putExtra("tim", beanobj);
			teamIntent.putExtra("userId", beanobj.getUserId());
			teamIntent.putExtra("teamId", beanobj.getUserTeamId());
			teamIntent.putExtra("teamName", beanobj.getTeamName());
			teamIntent.putExtra("teamIcon", beanobj.getTeamIcon());
			startActivityForResult(teamIntent,77);
			break;

		case R.id.dengji:
		case R.id.dengjiimg:
			Intent intent_tim = new Intent(getActivity(), BaoxianDetailActivity.class);
			intent_tim.putExtra("needShareButton", "0");
			intent_tim.putExtra("needBackButton", "1");
			intent_tim.putExtra("title", "等级");
			intent_tim.putExtra("url", PostHttpUrl.timMatchLvDetail);
			intent_tim.putExtra("shareUrl", PostHttpUrl.timMatchLvDetail);
			startActivity(intent_tim);
			break;
		case R.id.qiehuan:
			initSelectTeamDialog();
			break;
			 case R.id.invitelayout:
				 shareTitle = "球星，"+team_Name+"队邀请你加盟！";
				 shareContent = "快加入我们吧，好兄弟！我们一起征战绿茵！";
				 initShareContent(shareBitmap,beanobj.getUserTeamId()+"");
				 mController.openShare(getActivity(), false);
				 break; 
		case R.id.layout_jilu:
			// The cast requires each list-row view to carry its MyTim.timListitem as the view tag.
			MyTim.timListitem bean2 = (MyTim.timListitem) v.getTag();
			Intent intent2 = new Intent(getActivity(),RecordMatchActivity.class);
			intent2.putExtra("TeamMatch", bean2);
			intent2.putExtra("userTeamId", beanobj.getUserTeamId()+"");
			intent2.putExtra("teamName", team_Name);
			startActivity(intent2);
			break;
		case R.id.layout_bangdan:
			MyTim.timListitem bean1 = (MyTim.timListitem) v.getTag();
			Intent intent1 = new Intent(getActivity(), Bangdan.class);
			intent1.putExtra("TeamMatch", bean1);
			startActivity(intent1);
			break;
		case R.id.layout_cansaizheng:
			MyTim.timListitem bean4 = (MyTim.timListitem) v.getTag();
			Intent intent_tim4 = new Intent(getActivity(), BaoxianDetailActivity.class);
			String url ="";
			
			// The certificate view page is opened when the team has already joined, has no places
			// left, is not in a match (isMatch other than 1) or the match has started. Otherwise
			// the upload page for this match and team is opened. The user id is the current user's
			// when joined, and otherwise the item's oneUserId.
			if (bean4.getJoinOutTim()>0 ||bean4.getPersonSurplus()<=0 || beanobj.getIsMatch()!=1 || bean4.getIsStart()==1) { 
				String userId = "";
				if (bean4.getJoinOutTim()>0) {
					userId = app.getUser_2().getUserId();
				} else {
					userId = bean4.getOneUserId()+"";
				}
				url =PostHttpUrl.GET_MATCH_CERT+"?ltId="
				+ bean4.getLtId()+"&userTeamId="+bean4.getUserTeamId()+"&userId="+userId;
			} else {
				url =  PostHttpUrl.UP_MATCH_CERT
				+ "?ltId="
				+ bean4.getLtId()+"&userTeamId="+bean4.getUserTeamId();
			}
			
			Log.e("", "url:"+url);
			intent_tim4.putExtra("url", url);
			intent_tim4.putExtra("needShareButton", "0");
			intent_tim4.putExtra("needBackButton", "1");
			intent_tim4.putExtra("title", "参赛证");
			intent_tim4.putExtra("url", url);
			intent_tim4.putExtra("shareUrl", url);
			startActivity(intent_tim4);
			break;
				

		default:
			break;
		}

	}
	/**
	 * Posts the chosen team as the user's default (isDefault "1"). Only one of teamIcon and
	 * teamCustomPic is sent non-empty, preferring the custom picture. The success and error
	 * callbacks do nothing.
	 */
	private void updateTeam(TeamEntity teamEntity) {
	
		HashMap<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("teamColor", teamEntity.getTeamColor()+"");
		if (!TextUtils.isEmpty(teamEntity.getTeamCustomPic())) {
			paramMap.put("teamIcon", "");
			paramMap.put("teamCustomPic",teamEntity.getTeamCustomPic());
		} else {
			paramMap.put("teamIcon", teamEntity.getTeamIcon());
			paramMap.put("teamCustomPic","");
		}
		paramMap.put("teamName", teamEntity.getTeamName());
		paramMap.put("userTeamId", teamEntity.getUserTeamId());
		paramMap.put("isDefault", "1");
		GsonRequest<SubInvoResult> SpecialOrderRequest =new GsonRequest<SubInvoResult>(PostHttpUrl.UPDATE_TEAM_PATH, SubInvoResult.class, new Response.Listener<SubInvoResult>() {
			@Override
			public void onResponse(SubInvoResult response) {

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			
			}
		}, paramMap, null);
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// A team picked in MyTeamActivity becomes currTeamEntity. That team is then loaded and also
	// saved on the server as the default.
	if (requestCode==TEAM_REQUEST_CODE) {
		if (intent != null && intent.getExtras() != null) {
			currTeamEntity = (TeamEntity) intent.getExtras()
					.getParcelable("selectTeam");
			if (currTeamEntity != null) {
				initTimList(currTeamEntity.getUserTeamId());
				updateTeam(currTeamEntity);
			} 
		}
	} else if (requestCode ==77) {
		// Result code 76 from the player screen carries the removed player ids joined by "-". Those
		// players are dropped from the loaded team, and the icons and the header's count are
		// redrawn. If every player was removed, the old icons stay on screen.
		if (resultCode ==76) {
			String deleteIds = intent.getStringExtra("deleteIds");
			String[] zu =  deleteIds.split("-");
			List<MyTim.teamPersonitem> persons =beanobj.getTeamPerson();
			List<MyTim.teamPersonitem> deletelist = new ArrayList<MyTim.teamPersonitem>();
			for(MyTim.teamPersonitem person : persons){
				for (String removeId : zu) {
					if (removeId.equals(person.getPersonId()+"")) {
						deletelist.add(person);
					}
				}
			}
			persons.removeAll(deletelist);
			if (persons != null&& persons.size() > 0) {
				text_player.setText("球员信息("+persons.size()+"人)");
				layout_palyer.removeAllViews();
				for (final MyTim.teamPersonitem person : persons) {
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.myteam_player_item, null);
					CircleImageView icon_myteam = (CircleImageView) view
							.findViewById(R.id.icon_myteam);
					if (!TextUtils.isEmpty(person.getNewUserPic())) {
						imageLoader.displayImage(person.getNewUserPic(),
								icon_myteam, options);
					} else {
						imageLoader
								.displayImage(PostHttpUrl.LOCALHOST
										+ person.getPicture(), icon_myteam,
										options);
					}
					layout_palyer.addView(view);
					icon_myteam.setOnClickListener(this);
				}
			}
		}
		
	} else if (requestCode==101) {
		// A result of 102 from team creation reloads, letting the server return the new team.
		if (resultCode == 102) {
			initTimList("");
		}
	}
	super.onActivityResult(requestCode, resultCode, intent);
}
	private void initViews$Handler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		};
	}	
	MyTim beanobj = new MyTim();
    String shareTitle;
    String shareContent;
    String shareUrl;
    Bitmap shareBitmap;
    String team_Name;
	/**
	 * Builds one image, title, text and target URL and sets them for all four platforms.
	 * shareTitle and shareContent must be set before the call. A null bitmap falls back to the
	 * bundled share_img drawable.
	 */
	private void initShareContent(Bitmap shareBitmap,String teamId) {
		UMImage urlImage;
		if (shareBitmap!=null) {
			urlImage = new UMImage(getActivity(), shareBitmap);
		} else {
			urlImage = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.share_img));
		}
		 // The link opens a page for this team through the userTeamId query parameter and is kept
		 // in shareUrl.
		 shareUrl =PostHttpUrl.LOCALHOST2+"wx_page/nav_timMatchContentList.html?userTeamId="+teamId;
		//设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(urlImage);
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setTitle(shareTitle);
		mController.setShareMedia(weixinContent);

		//设置QQ好友分享内容

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
		
		//设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		//设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

	}
  protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default_user drawable stands in for empty URLs, failures and loading in progress.
	 * RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and images fade in over 300
	 * ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_user)
			.showImageOnFail(R.drawable.default_user)
			.showImageOnLoading(R.drawable.default_user).resetViewBeforeLoading(true)
			.cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
  
}
