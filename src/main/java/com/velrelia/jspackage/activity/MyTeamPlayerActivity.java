/*
 * Shows the roster of one team passed in the launching Intent, lets the team owner swipe a row to
 * delete that player on the server, and lets the user share a link to the roster. onCreate reads
 * the MyTim bean and the other extras and sets up the title bar. Only for a non-empty roster does
 * it attach the header and adapter, and the swipe menu is added only when the current user owns
 * the team. A successful delete removes the player from the list shared with the adapter and
 * records its id in deleteIds, which the back button hands to the caller.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.MyTeamPlayerListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.SwipeMenuListView;
import com.velrelia.jspackage.entity.MyTim;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.SwipeMenu;
import com.velrelia.jspackage.entity.SwipeMenuItem;
import com.velrelia.jspackage.listener.SwipeMenuCreator;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.util.HashMap;
import java.util.List;

public class MyTeamPlayerActivity extends BaseActivity {

	private MyTeamPlayerListAdapter adapter;
	private SwipeMenuListView team_lisView;
	private String selectTeamId = "-1";
	private static final String TAG = "NewAddTeamActivity";
	MyTim bean;
	/**
	 * Same list instance the adapter receives, so removing from it and calling
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private List<MyTim.teamPersonitem> teamEntities;
	private boolean isVenue;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rows show default_user while loading, for an empty URI and on failure; images are cached in
	 * memory and on disc, decoded as RGB_565 and faded in over 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_user)
			.showImageOnFail(R.drawable.default_user)
			.showImageOnLoading(R.drawable.default_user).resetViewBeforeLoading(true)
			.cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team_player);
	
		// The bean is dereferenced below without a null check, so callers must supply a MyTim
		// under "tim".
		bean = (MyTim) this.getIntent().getSerializableExtra("tim");
		isVenue = this.getIntent().getBooleanExtra("isVenue", false);
		selectTeamId = this.getIntent().getStringExtra("selectTeamId");
		// userId and teamId fall back to -1 when absent; teamId later becomes the userTeamId of
		// the shared link.
		userId=this.getIntent().getIntExtra("userId", -1);
		teamName=this.getIntent().getStringExtra("teamName");
		teamId=this.getIntent().getIntExtra("teamId", -1);
		teamIcon=this.getIntent().getStringExtra("teamIcon");
		ZBLog.e(TAG, "selectTeamId= "+selectTeamId);
		ZBLog.e(TAG, "isVenue= "+isVenue);
		initActionBar();

		team_lisView = (SwipeMenuListView) this.findViewById(R.id.team_listView);
	
		teamEntities = bean.getTeamPerson();

		// With a null or empty roster no adapter, header or swipe menu is installed and the list
		// stays empty.
		if(teamEntities!=null&&teamEntities.size()>0){
			adapter = new MyTeamPlayerListAdapter(MyTeamPlayerActivity.this,
					teamEntities, imageLoader, options,
					app.getUser_2().getUserId(),userId);
			
			adapter.setSelectTeamId(selectTeamId);
			View view = LayoutInflater.from(this).inflate(R.layout.myteam_playerlist_header, null);
			// The header is added before setAdapter because older ListView versions reject
			// addHeaderView once an adapter is set.
			team_lisView.addHeaderView(view);  
			
			team_lisView.setAdapter(adapter);

			// only the team owner may delete players
			if(app.getUser_2().getUserId().trim().equals(bean.getUserId()+"")){
				SwipeMenuCreator creator = new SwipeMenuCreator() {

					@Override
					public void create(SwipeMenu menu) {
						// create "delete" item
						SwipeMenuItem deleteItem = new SwipeMenuItem(
								getApplicationContext());
						// set item background
						deleteItem.setBackground(new ColorDrawable(Color.rgb(
								0xF9, 0x3F, 0x25)));
						// set item width
						int width = dp2px(55);
						// dp2px converts to pixels for the screen density, e.g. 55 dp becomes 110
						// px at density 2.0.
						deleteItem.setWidth(width);
						// set a icon
						deleteItem.setIcon(R.drawable.ic_delete);
						// add to menu
						menu.addMenuItem(deleteItem);

					}
				};
				// set creator
				team_lisView.setMenuCreator(creator);
				// listen for item click events
				team_lisView
						.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(int position, SwipeMenu menu,
									int index) {
								// The menu holds a single delete item, so index 0 is the only
								// case.
								switch (index) {
								case 0:
									// The row whose userId equals the current user, who is the
									// owner here, is the captain and is refused.
									if(app.getUser_2().getUserId().equals(teamEntities.get(position).getUserId()+"")){
										AppMsgUtils.showAlert(MyTeamPlayerActivity.this, "不能删除队长");
									}else if(adapter.getSelectTeamId().equals(teamEntities.get(position).getPersonId() +"")){
										AppMsgUtils.showAlert(MyTeamPlayerActivity.this, "默认球队不能删除");
									}else{
										deleteTeam(position);
									}
									break;
								
								}
							}
						});
			}
		}

	}

	/**
	 * Collects the personId of each player deleted this session, each followed by "-", e.g.
	 * "12-37-".
	 */
	private String deleteIds = "";

	/**
	 * 删除球员
	 * 
	 * @param position
	 */
	private void deleteTeam(final int position) {

		// The dialog is dismissed in both the success and the error listener.
		showLoadingProgressDialog("正在删除...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("personId",teamEntities.get(position).getPersonId()+"");
		paramMap.put("userId", app.getUser_2().getUserId()+"");
		// Posts paramMap to delTeamPerson and parses the JSON reply into SubInvoResult.
		GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(
				PostHttpUrl.delTeamPerson, SubInvoResult.class,
				new Response.Listener<SubInvoResult>() {

					@Override
					public void onResponse(SubInvoResult response) {
						dissmissSubmitProgressDialog();
						if (response != null) {
							// Only status 1 changes local state; a null reply or any other status
							// just closes the dialog without a message.
							if (response.getStatus() == 1) {
								AppMsgUtils.showAlert(MyTeamPlayerActivity.this, "删除成功");
								// The id is read before remove(position), which shifts the later
								// rows up by one.
								deleteIds+=teamEntities.get(position).getPersonId()+"-";
								teamEntities.remove(position);
								adapter.notifyDataSetChanged();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(MyTeamPlayerActivity.this,
								"请求失败！请稍后再试！");
					}
				}, paramMap, null);
		// Timeout, retry count and backoff come from Constant, so all requests using them behave
		// alike.
		SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(SpecialOrderRequest);
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		
		navTitleText.setText("队员信息");
		navRightBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; teamEntities != null && i < teamEntities.size(); i++) {
					MyTim.teamPersonitem MyTeamPlayer = teamEntities.get(i);
					if ((MyTeamPlayer.getPersonId() + "").equals(selectTeamId)) {
						return;
					}
				}
				
					// The trailing dash is cut, e.g. "12-37-" becomes "12-37", and result code 76
					// is set only when at least one player was deleted; otherwise the activity
					// finishes without setting a result.
					if(!TextUtils.isEmpty(deleteIds)){
						deleteIds=deleteIds.substring(0, deleteIds.length()-1);
						Intent inten=new Intent();
						inten.putExtra("deleteIds", deleteIds);
						setResult(76, inten);
					}
				
				
				
				finish();
			}
		});
		
		 // The share panel offers four platforms, listed in the order given to setPlatformOrder.
		 mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
			 mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

			navRightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bitmap icon=null;
					try {
						// teamIcon is turned into a drawable id by name; any failure leaves icon
						// null, so initShareContent falls back to share_img.
						int id=FangyuanConst.getIDforName(MyTeamPlayerActivity.this, teamIcon);
						icon = BitmapFactory.decodeResource(getResources(),id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 设置分享内容
					initShareContent(icon,teamId+"");
					// 打开分享面板
					mController.openShare(MyTeamPlayerActivity.this, false);

				}
			});
	}

	/**
	 * Created in initActionBar and used later by the share button and by initShareContent.
	 */
	private UMSocialService mController;
	private int userId;
	private String teamName;
	private int teamId;
	private String teamIcon;

	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				MyTeamPlayerActivity.this.getResources().getDisplayMetrics());
	}

	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to super; no result from a child screen is handled here.
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	  
	/**
	 * @功能描述 : 设置分享内容体
	 */
	private void initShareContent(Bitmap icon,String ID) {
		// All four platforms get the same title, text, image and target link; each setShareMedia
		// call registers the content for one platform.
		String qqTitle = teamName+ "球队花名册";
		UMImage urlImage = null;
		if(icon!=null){
			urlImage = new UMImage(this, icon);
		}else{
			urlImage = new UMImage(this, BitmapFactory.decodeResource(getResources(),R.drawable.share_img));
		}
		String title = "来看看球队有都哪些成员吧!";
		// For ID "25" the link is LOCALHOST2 followed by
		// "wx_page/nav_timMatchTeamList.html?userTeamId=25".
		String targetUrl=PostHttpUrl.LOCALHOST2+"wx_page/nav_timMatchTeamList.html?userTeamId="+ID;
		// 配置微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(urlImage);
		weixinContent.setShareContent(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setTitle(qqTitle);
		mController.setShareMedia(weixinContent);

		// 配置qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTitle(qqTitle);
		qqShareContent.setShareContent(title);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);

		// 配置朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(title);
		circleMedia.setTitle(qqTitle);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// 配置qq空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(qqTitle);
		qzone.setShareContent(title);
		qzone.setTargetUrl(targetUrl);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

	}
 

}
