/*
 * Fragment that lists the signed-in user's match orders page by page in a pull-to-refresh list,
 * with one shared panel for the not-logged-in, empty and network-error states. Setup runs once, on
 * the first inflation. After that, every load goes through getOrderList, whose Volley callbacks
 * update the paging flags and post delayed messages to a Handler that replaces or appends rows and
 * ends the refresh. myuserID, pageIndex and haveMore carry login and paging state between
 * onResume, onRefresh, button clicks and onActivityResult, and the static flags in Constant are
 * read and reset here.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.OrderListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.OrderList;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.fragment.MainBaseFragment;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchActivity extends MainBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	/**
	 * The adapter is built on this same list object in onActivityCreated, and the Handler refills
	 * it in place, so the adapter keeps seeing every change.
	 */
	private List<OrderList.OrderInfo> infos = new ArrayList<OrderList.OrderInfo>();
	private PullToRefreshListView myOrderListView;
	private OrderListAdapter myOrderListAdapter;
	private RequestQueue mRequestQueue;
	/**
	 * 1-based page number sent as pageNo; reset to 1 for a fresh load and advanced by one for each
	 * pull from the end.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String apiVersion = "1";
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip, netlick_btn;

	private String myuserID;
	private View rootview;
	/**
	 * Set false once a page returns fewer than pageSize rows; reset true on a pull from the start
	 * or a user change.
	 */
	private boolean haveMore = true;
	/**
	 * Taken from the latest parsed response and passed to the details screen on item click.
	 */
	private String bxurl = "";
	/**
	 * True only when onCreateView inflated a new root view, so the setup in onActivityCreated runs
	 * once per cached view.
	 */
	private boolean needLoading = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreation, so only the first call inflates it.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.match_layout, container, false);
			needLoading = true;
		}else {
			needLoading = false;
		}
		// A cached view may still be attached to its old container, and a view that has a parent
		// cannot be added to another, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needLoading) {
			initErrorlayout();
			// Records which user the list was loaded for; onResume compares against it to detect a
			// login change.
			myuserID = app.getUser_2().getUserId();
			infos = new ArrayList<OrderList.OrderInfo>();
			mRequestQueue = Volley.newRequestQueue(getActivity());
			myOrderListView = (PullToRefreshListView) rootview.findViewById(R.id.orderlistview);
			myOrderListView.setOnItemClickListener(this);
			myOrderListView.setOnRefreshListener(this);
			myOrderListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			myOrderListAdapter = new OrderListAdapter(infos, getActivity());
			myOrderListView.setAdapter(myOrderListAdapter);
			// When the shared tab index is 3 and the pay flag is set, both static flags are
			// cleared before the first load.
			if(Constant.CURRT_TAG_INDEX == 3 && Constant.ispay)
			{
				Constant.CURRT_TAG_INDEX = 0;
				Constant.ispay = false;
			}
			noLogin(true);
		}
	}
	
	/**
	 * With an empty user id, empties the list and shows the login prompt, which also opens the
	 * login screen; otherwise loads the current page only when loaddata is true.
	 */
	private void noLogin(boolean loaddata) {
		if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
			infos.clear();
			myOrderListAdapter.notifyDataSetChanged();
			noLogin();
		}else {
			if (loaddata) {
				if(Constant.CURRT_TAG_INDEX == 3 && Constant.ispay)
				{
					Constant.CURRT_TAG_INDEX = 0;
					Constant.ispay = false;
				}
				verifyUserState();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String userID = app.getUser_2().getUserId();
		// Reloads from page 1 when a different user is now signed in (ids compared after trimming)
		// or when the pay flag is set, clearing that flag first.
		if (!myuserID.trim().equals(userID.trim()) || Constant.ispay) {
			if(Constant.ispay)
			{
				Constant.ispay = false;
			}
			// Restores the retry wording on the panel button, because onClick picks its action
			// from that text.
			netlick_btn.setText("点击重试");
			error_tip.setText(R.string.neterror_tip);
			haveMore = true;
			pageIndex = 1;
			myuserID = userID;
			noLogin(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads pageIndex in replace mode, loadMode 0.
	 */
	private void verifyUserState() {
		getOrderList(pageIndex, 0);
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}
	
	/**
	 * Empty-state panel; its button label makes onClick open the venue booking screen.
	 */
	private void noAct(){
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_order);
		error_tip.setText("您还没有比赛订单,可点击下方按钮预订场地");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("预订场地");
	}
	
	/**
	 * Network-error panel; its button label makes onClick take the retry branch.
	 */
	private void inintError(){
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("点击重试");
	}
	
	/**
	 * Not-logged-in panel; sends the same broadcast the Handler sends on every message, then
	 * starts the login screen with request code 95.
	 */
	private void noLogin(){
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.ic_neterror);
		error_tip.setText("您还没登录");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("马上登录");
		BroadCastUtils.sendMyBroadCast(getActivity(),"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		startActivityForResult(intent, 95);
	}

	/**
	 * 获取订单
	 */
	public void getOrderList(int pageIndex, final int loadMode) {
		// Posts one page request; loadMode 0 replaces the rows, 1 appends them, and the same value
		// becomes the Handler message code.
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", myuserID);
		postOrderParam.put("token", app.getUser_2().getToken());
		postOrderParam.put("pageNo", pageIndex + "");
		postOrderParam.put("pageSize", pageSize + "");
		postOrderParam.put("pageControl", apiVersion);
		postOrderParam.put("apiVersion", "1.0.1");
		GsonRequest<OrderList> myRequest = new GsonRequest<OrderList>(PostHttpUrl.POST_ORDERLIST_URL, OrderList.class,
				new Response.Listener<OrderList>() {
					@Override
					public void onResponse(OrderList response) {						
						// Any parsed response hides the panel and the loading dialog first; the
						// branches below may show a panel again.
						neterror_layout.setVisibility(View.GONE);
						dissmissLoadingProgressDialog();
						if (response != null) {
							bxurl = response.bxUrl;
							// An empty Status marks a normal reply: the lowercase status is then
							// parsed, and 1 means success. A non-numeric value makes parseInt
							// throw.
							if (TextUtils.isEmpty(response.Status)) {
								int status = Integer.parseInt(response.status);
								if (status == 1) {
									if (null!=response.orderList&&response.orderList.size()>0) {
										if (loadMode==0) {
											// A short page ends paging, in both modes alike: with
											// pageSize 10, a page of 7 rows sets haveMore false.
											if (response.orderList.size()<pageSize) {
												haveMore = false;
											}
										} else if(loadMode==1){
											if (response.orderList.size()<pageSize) {
												haveMore = false;
											}
										}
									Message msg = handler.obtainMessage();
									msg.obj = response;
									msg.what = loadMode;
									// The rows reach the list through the Handler after 500 ms,
									// with msg.what set to loadMode so it chooses replace or
									// append.
									handler.sendMessageDelayed(msg, 500);
									} else {
										// No rows: code 5 only ends the refresh, and on a
										// first-page load the empty-order panel is shown instead.
										handler.sendEmptyMessageDelayed(5, 500);
										if (loadMode==0) {
											noAct();
											haveMore = false;
										}
									}
									
								} else {
									handler.sendEmptyMessageDelayed(5, 500);	
								}
							} else {
								handler.sendEmptyMessageDelayed(5, 500);
								// A Status of -1 means the login expired. Confirming shows the
								// login prompt, clears the list, stores a blank User and loads it
								// into app, and blanks myuserID so that onResume sees a user
								// change. It then opens login with request code 95.
								if (Integer.parseInt(response.Status) == -1) {
									Dialog.showRadioDialog(getActivity(), "您的登录信息已过期,请重新登录",new Dialog.DialogClickListener() {
										
										@Override
										public void confirm() {
											noLogin();
											infos.clear();
											myOrderListAdapter.notifyDataSetChanged();
											UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
											app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
											myuserID = "";
											Intent intent = new Intent(getActivity(), UserLoginActivity.class);
											getActivity().startActivityForResult(intent, 95);
										}
										
										@Override
										public void cancel() {
											
										}
									});
								}
							}
						} else {
							// A null parsed body clears the list and shows the network-error
							// panel.
							infos.clear();
							myOrderListAdapter.notifyDataSetChanged();
							handler.sendEmptyMessageDelayed(5, 500);
							inintError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();				
						handler.sendEmptyMessageDelayed(5, 500);
						// An HTTP 401 gets the same expired-login dialog as Status -1; after that,
						// any failure clears the list and shows the network-error panel.
						if (null != error && null != error.networkResponse) {							
							Log.i("onErrorResponse", "error: " + error.networkResponse.statusCode);
							if(error.networkResponse.statusCode == 401){
								Dialog.showRadioDialog(getActivity(), "您的登录信息已过期,请重新登录",new Dialog.DialogClickListener() {
									
									@Override
									public void confirm() {
										noLogin();
										infos.clear();
										myOrderListAdapter.notifyDataSetChanged();
										UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
										app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
										myuserID = "";
										Intent intent = new Intent(getActivity(), UserLoginActivity.class);
										getActivity().startActivityForResult(intent, 95);
									}
									
									@Override
									public void cancel() {
										
									}
								});
							}
						}
						infos.clear();
						myOrderListAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(5, 500);
						inintError();
					}
				}, postOrderParam,null); myRequest.setRetryPolicy(new
				DefaultRetryPolicy(Constant.TIMEOUT,Constant.maxNumRetries,
				Constant.backoffMultiplier));
		// Timeout, retry count and backoff come from Constant; the request runs on this fragment's
		// own Volley queue.
		mRequestQueue.add(myRequest);
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs the
	 * fragment; every message first sends the same broadcast as noLogin().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BroadCastUtils.sendMyBroadCast(getActivity(),"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
			switch (msg.what) {
			// Code 0 replaces all rows with the page, code 1 appends the page, and code 5 only
			// ends the refresh animation.
			case 0:
				OrderList oList = (OrderList) msg.obj;
				List<OrderList.OrderInfo> items = oList.orderList;
				infos.clear();
				infos.addAll(items);
				myOrderListAdapter.notifyDataSetChanged();
				myOrderListView.onRefreshComplete();
				break;
			case 1:
				myOrderListView.onRefreshComplete();
				OrderList oList2 = (OrderList) msg.obj;
				List<OrderList.OrderInfo> items2 = oList2.orderList;
				infos.addAll(items2);
				myOrderListAdapter.notifyDataSetChanged();
				myOrderListView.onRefreshComplete();
				break;
			case 5:
				myOrderListView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of adapter positions, so list position 1 maps to item 0;
		// the same shifted index goes out as selPosition.
		OrderList.OrderInfo orderinfo = (OrderList.OrderInfo) myOrderListAdapter.getItem(position - 1);
		Intent mintent = new Intent(getActivity(), OrderDetails.class);
		Bundle bundle = new Bundle();
		bundle.putInt("selPosition", position - 1);
		mintent.putExtra("bxurl", bxurl);
		mintent.putExtra("orderId", orderinfo.orderID);
		mintent.putExtras(bundle);
		// Request code 3; the result codes the details screen sends back are handled in
		// onActivityResult.
		startActivityForResult(mintent, 3);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull from the top resets paging and reloads page 1. Pull from the bottom asks for the
		// next page in append mode, so after page 1 it requests page 2 with loadMode 1. Without a
		// user id, either pull shows the login prompt instead.
		if (myOrderListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
				infos.clear();
				myOrderListAdapter.notifyDataSetChanged();
				noLogin();
			}else {
				haveMore = true;
				pageIndex = 1;
				getOrderList(pageIndex, 0);
			}
		} else if (myOrderListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
				infos.clear();
				myOrderListAdapter.notifyDataSetChanged();
				noLogin();
			}else {
				pageIndex = pageIndex + 1;
				getOrderList(pageIndex, 1);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// The button's current label selects the action: the label set by noLogin() opens
			// login, the label set by noAct() opens venue booking, and any other label retries
			// page 1 behind a loading dialog.
			if (netlick_btn.getText().toString().trim().equals("马上登录")) {
				Intent intent = new Intent(getActivity(), UserLoginActivity.class);
				startActivityForResult(intent, 95);
			}else if(netlick_btn.getText().toString().trim().equals("预订场地")){
				Intent intent = new Intent(getActivity(), VenueActivity.class);
				startActivity(intent);
			}else {				
				showLoadingProgressDialog("加载中...");
				pageIndex = 1;
				verifyUserState();
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 10, and 5 (which OrderDetails hands up after a cancellation), reload from
		// page 1. resultCode 6 marks the returned position as paid in place, without calling
		// notifyDataSetChanged, and an out-of-range position throws.
		if (resultCode == 10 || resultCode == 5) {
			showLoadingProgressDialog("加载中...");
			pageIndex = 1;
			verifyUserState();
		}else if(resultCode == 6){
			int payPosition = data.getIntExtra("position", -1);
			if (payPosition!=-1) {
				infos.get(payPosition).isPay = "1";
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
