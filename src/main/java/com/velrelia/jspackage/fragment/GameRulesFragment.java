/*
 * Shows a game's rules as a list under a header holding the game's title, a banner image and three
 * buttons that open web pages, the login screen or team selection. onActivityCreated builds the
 * header and list once, then sends two requests through the app's request queue. One fetches the
 * rules and appends them to the adapter's list; the other fetches the user's order into the shared
 * orders object. The registration button reads that order id to choose between the order form and
 * team selection, and starts login when no user id is set. Results from login and team selection
 * return through onActivityResult, which requests the order again or stores the chosen order id.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.SelectFootBallTeamList;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.adapter.RulesListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.ActivityAnimator;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.Orders;
import com.velrelia.jspackage.entity.Rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRulesFragment extends BaseFragment
{
	private View rootView;
	private ListView rulesList;
	private RulesListAdapter adapter;
	private List<Rules.RulesItem> rulesItems;
	private boolean needLoading = false;
	private View headerView;
	private Button zhenrong,shenfenzheng,dengji;
	private ImageView icon_img;
	private TextView title_text;
	private Orders orders;
	CustomDialog customDialog;
	/**
	 * Request codes let onActivityResult tell a login result (1) from a team-selection result (2).
	 */
	private final static int LOGIN_REQUEST_CODE = 1;
	private final static int LIST_REQUEST_CODE = 2;
	
	private String loginStr = "您还没登录，请先登录";
	float width;  //屏幕宽度
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept and reused when the view is recreated. needLoading is true
		// only on the first inflation and tells onActivityCreated whether to build the list and
		// send the requests; building it a second time would add the header twice.
		if( rootView == null )
		{
			rootView = inflater.inflate(R.layout.fragment_game_rules, container, false);
			needLoading = true;
		}
		else
		{
			needLoading = false;
		}
		// A reused view may still be attached to its previous container, and Android throws when a
		// view that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if( parent != null )
		{
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The title is set on every activity creation, including when the view was reused.
		initActionBar();
		if( needLoading )
		{
			rulesList = (ListView)rootView.findViewById(R.id.rules_list);
			getResolution();
			initHeadView();//填充头部
			// Older Android versions accept list headers only before setAdapter is called, so the
			// header is added first.
			rulesList.addHeaderView(headerView);
			rulesItems = new ArrayList<Rules.RulesItem>();
			// orders starts empty and is filled by initRegistData's response; the registration
			// button reads its order id.
			orders = new Orders();
			adapter = new RulesListAdapter(getActivity(), rulesItems);
			rulesList.setAdapter(adapter);
			initRulesData();
			// With false, the response only caches the order so that a later click can decide
			// where to go; no screen opens when it arrives.
			initRegistData(false);
		}
		
	}
	private void initHeadView() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.rules_list_head, null,false);
		zhenrong = (Button) headerView.findViewById(R.id.zhenrong);
		shenfenzheng = (Button) headerView.findViewById(R.id.shenfenzheng);
		dengji = (Button) headerView.findViewById(R.id.dengji);
		title_text =  (TextView) headerView.findViewById(R.id.title_text);
		title_text.setText(currGameItem.getActiveName());
		icon_img = (ImageView) headerView.findViewById(R.id.icon_img);
		// The banner takes the full screen width at a 2:1 ratio, e.g. a width of 1080 gives
		// 1080x540 pixels. getResolution must run first, or width is still 0.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int)width,(int)(width/2));
		icon_img.setLayoutParams(lp1);
		if(!TextUtils.isEmpty(currGameItem.picName)){
			// The appended query asks the image server for an auto-oriented, stripped copy cropped
			// to 640x320 from the top, which matches the banner's 2:1 shape.
			String url = currGameItem.picName+"?imageMogr2/auto-orient/strip/thumbnail/640x320^/crop/640x320/gravity/North/quality/96";
			imageLoader.displayImage(url, icon_img);
		}
		zhenrong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
				intent.putExtra("needShareButton", "1");
				intent.putExtra("needBackButton", "1");
				intent.putExtra("title", "阵容");
				// The page and share URLs are the same and carry the active id and the user id.
				intent.putExtra("url","http://www.app.example/activity/formation/#!/matchIndex"+"?activeId="+currGameItem.getActiveId()+"&userId="+app.getUser_2().getUserId());
				intent.putExtra("shareUrl", "http://www.app.example/activity/formation/#!/matchIndex"+"?activeId="+currGameItem.getActiveId()+"&userId="+app.getUser_2().getUserId());
				startActivity(intent);
			}
		});
		shenfenzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//参赛证
				if(!TextUtils.isEmpty(app.getUser_2().getUserId())){
					Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
					intent.putExtra("needShareButton", "0");
					intent.putExtra("needBackButton", "1");
					intent.putExtra("title", "参赛证");
					intent.putExtra("url", PostHttpUrl.nav_matchPermissionEntry+"?activeId="+currGameItem.getActiveId()+"&userId="+app.getUser_2().getUserId());
					intent.putExtra("shareUrl", PostHttpUrl.nav_matchPermissionEntry+"?activeId="+currGameItem.getActiveId()+"&userId="+app.getUser_2().getUserId());
					startActivity(intent);
				}
				
			}
		});
		dengji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//信息登记表
				if(!TextUtils.isEmpty(app.getUser_2().getUserId())){
					// An order id means the user is already registered, so the form for that order
					// opens. Otherwise team selection opens, and its chosen orderId comes back
					// under LIST_REQUEST_CODE.
					if(!TextUtils.isEmpty(orders.getData().getOrderId())){
						Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
						intent.putExtra("needShareButton", "0");
						intent.putExtra("needBackButton", "1");
						intent.putExtra("title", "信息登记表");
						intent.putExtra("url", PostHttpUrl.nav_matchOrderFill+"?orderId="+orders.getData().getOrderId());
						intent.putExtra("shareUrl", PostHttpUrl.nav_matchOrderFill+"?orderId="+orders.getData().getOrderId());
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), SelectFootBallTeamList.class);
						intent.putExtra("activeId", currGameItem.getActiveId());
						startActivityForResult(intent, LIST_REQUEST_CODE);
					}	
						
				}else{
					// When not logged in, login opens under LOGIN_REQUEST_CODE. onActivityResult
					// then requests the order with isIntent true, which continues to the form or
					// to team selection.
					Intent intent = new Intent(getActivity(), UserLoginActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
					ActivityAnimator anim= new ActivityAnimator();
					anim.slideTopBottomAnimation(getActivity());
				}
			}
		});
		
	}
	/**
	 * Shows a confirm dialog with the given message. The ok button opens login for a result under
	 * the given code, and any click closes the dialog.
	 */
	protected void loginOut(String string,final int code) {
		customDialog = new CustomDialog(getActivity(), string, "确定",
				new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
						case R.id.ok_bto:
							Intent intent = new Intent(getActivity(), UserLoginActivity.class);
							startActivityForResult(intent, code);
							ActivityAnimator anim= new ActivityAnimator();
							anim.slideTopBottomAnimation(getActivity());
							break;
						}
						customDialog.dismiss();
					}
				});
		customDialog.show();
	}
	
	
	private void initActionBar()
	{
		navTitleText.setText(R.string.game_rules);
	}
	private void getResolution() {
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		DisplayMetrics displayMetrics = new DisplayMetrics(); 
		display.getMetrics(displayMetrics); 
		// Width in pixels, used for sizing the banner.
		width = displayMetrics.widthPixels;
	}
	
	private void initRulesData()
	{
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// activeId is sent as the string form of whatever getActiveId returns.
		paramMap.put("activeId", new StringBuilder().append(currGameItem.getActiveId()).toString());
		GsonRequest<Rules> myRequest = new GsonRequest<Rules>(PostHttpUrl.GAME_RULES_URL, Rules.class, new Response.Listener<Rules>()
		{
			@Override
			public void onResponse(Rules response)
			{
				// Each response adds one rules item to the list that the adapter shares. The error
				// listener is empty, so a failure leaves the list unchanged.
				rulesItems.add(response.getRuleList());
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{}
		}, paramMap, null);
		// Timeout, retry count and backoff come from shared constants, the same as for the order
		// request.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
	private void initRegistData(final boolean isIntent)
	{
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("activeId", new StringBuilder().append(currGameItem.getActiveId()).toString());
		// StringBuilder.append turns a null user id into the text "null".
		paramMap.put("userId", new StringBuilder().append(app.getUser_2().getUserId()).toString());
		GsonRequest<Orders> myRequest = new GsonRequest<Orders>(PostHttpUrl.ORDER_ID_PATH, Orders.class, new Response.Listener<Orders>()
		{
			@Override
			public void onResponse(Orders response)
			{
				// Only the data part is replaced, so the orders object that the button reads stays
				// the same instance.
				orders.setData(response.getData()); 
				// isIntent is true only on the path after login, which goes straight on to the
				// same choice the registration button makes.
				if(isIntent){
					if(!TextUtils.isEmpty(orders.getData().getOrderId())){
						Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
						intent.putExtra("needShareButton", "0");
						intent.putExtra("needBackButton", "1");
						intent.putExtra("title", "信息登记表");
						intent.putExtra("url", PostHttpUrl.nav_matchOrderFill+"?orderId="+orders.getData().getOrderId()	);
						intent.putExtra("shareUrl", PostHttpUrl.nav_matchOrderFill+"?orderId="+orders.getData().getOrderId());
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), SelectFootBallTeamList.class);
						intent.putExtra("activeId", currGameItem.getActiveId());
						startActivityForResult(intent, LIST_REQUEST_CODE);
					}	
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{}
		}, paramMap, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
	
	/**
	 * JS调通loadNextPage方法，会执行该方法，跳转WebView页面
	 * @param url
	 *            WebView中显示的网页
	 * @param needShareButton
	 *			    需要分享按钮，0不需要,1需要
	 * @param needBackButton
	 *			     需要返回按钮，0不需要,1需要
	 * @param forbidBackGesture
	 *             禁止返回手势
	 */
	@JavascriptInterface
	public void loadNextPage(String url, String needShareButton, String needBackButton, String forbidBackGesture)
	{
		// Called from page scripts. Every page opened this way gets the fixed title "保险详情" and
		// shares the same URL it displays.
		Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
	}
	/**
	 * JS调通loadNextPage方法，会执行该方法，跳转WebView页面
	 * @param url
	 *            WebView中显示的网页
	 * @param needShareButton
	 *			    需要分享按钮，0不需要,1需要
	 * @param needBackButton
	 *			     需要返回按钮，0不需要,1需要
	 */
	@JavascriptInterface
	public void loadNextPage(String url, String needShareButton, String needBackButton)
	{
		// Same as the four-argument overload, for scripts that pass only three values.
		Intent intent = new Intent(getActivity(), BaoxianDetailActivity.class);
		intent.putExtra("needShareButton", needShareButton);
		intent.putExtra("needBackButton", needBackButton);
		intent.putExtra("title", "保险详情");
		intent.putExtra("url", url);
		intent.putExtra("shareUrl", url);
		startActivity(intent);
	}
	/**
	 * Runs for every result code; the order request after login starts only once a user id is known.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			if(!TextUtils.isEmpty(app.getUser_2().getUserId())){
				initRegistData(true);
			}
			break;
		case LIST_REQUEST_CODE:
			try {
				// The team-selection screen returns the chosen id under "orderId". Storing it lets
				// the next registration click open the form directly. Any exception, such as from
				// a result with no intent, is printed and leaves the order unchanged.
				String Str = data.getStringExtra("orderId");
				orders.getData().setOrderId(Str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
		// The parent is called after this fragment's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
