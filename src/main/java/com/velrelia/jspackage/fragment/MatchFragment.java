/*
 * Shows the user's match orders in a pull-to-refresh list that loads page by page from the
 * order-list endpoint. getOrderList posts the user id, token and page number. Its response
 * callback chooses among a delayed handler message carrying data, the empty-orders panel, the
 * network-error panel and a login-expired dialog. The handler then fills the shared infos list on
 * the main thread and ends the refresh. Refresh, load-more, retry, onResume and activity results
 * all share pageIndex and myuserID, and onResume reloads page 1 whenever the app's user id differs
 * from myuserID or Constant.ispay is set.
 */
package com.velrelia.jspackage.fragment;

import android.content.Context;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.adapter.OrderListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.OrderList;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchFragment extends MainBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private View rootview;
	private OrderListAdapter myOrderListAdapter;
	private PullToRefreshListView myOrderListView;

	private List<OrderList.OrderInfo> infos = new ArrayList<OrderList.OrderInfo>();
	/**
	 * The page counter starts at 1. Pull-from-start resets it to 1, and pull-from-end increments
	 * it before the request is made.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * This value goes out as the pageControl parameter; the apiVersion parameter itself is sent as
	 * "1.0.1".
	 */
	private String apiVersion = "1";
	/**
	 * Set true only when onCreateView inflates a new view, so onActivityCreated does the view
	 * wiring and first load once and skips it when the cached rootview is reused.
	 */
	private boolean needLoading = false;
	/**
	 * Cleared when a page returns fewer than pageSize orders or the first page is empty, and set
	 * again by pull-from-start refresh and by onResume reloads.
	 */
	private boolean haveMore = true;
	/**
	 * Taken from every non-null response and forwarded to the details screen on item click.
	 */
	private String bxurl = "";
	public Context mContext;
	private TextView error_tip;
	private TextView netlick_btn;
	private ImageView neterror_img;
	private RelativeLayout neterror_layout;
	/**
	 * The user id the list was last loaded for; onResume compares it with the app's current id to
	 * detect a login change.
	 */
	private String myuserID;

	// 0: 刷新结果, 1: 加载更多结果, 5: 仅结束刷新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				OrderList order = (OrderList) msg.obj;
				List<OrderList.OrderInfo> items = order.orderList;
				// The list instance the adapter holds is cleared and refilled, not replaced, so
				// notifyDataSetChanged sees the new rows.
				infos.clear();
				infos.addAll(items);
				myOrderListAdapter.notifyDataSetChanged();
				myOrderListView.onRefreshComplete();
				break;
			case 1:
				myOrderListView.onRefreshComplete();
				order = (OrderList) msg.obj;
				items = order.orderList;
				infos.addAll(items);
				myOrderListAdapter.notifyDataSetChanged();
				myOrderListView.onRefreshComplete();
				break;
			case 5:
				myOrderListView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Bundle key under which the clicked order is passed to OrderDetails.
	 */
	private String PAR_ORDERINFO_KEY = "order_veneinfo";
	private CustomLoadingDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.match_layout, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// A reused rootview can still be attached to the previous container; it has to be detached
		// before it is returned, or adding it again throws.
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
			myuserID = app.getUser_2().getUserId();
			mContext = rootview.getContext();
			// The new list is created before the adapter, so the adapter, handler and callbacks
			// all share this instance.
			infos = new ArrayList<OrderList.OrderInfo>();
			myOrderListView = (PullToRefreshListView) rootview
					.findViewById(R.id.orderlistview);
			myOrderListView.setOnItemClickListener(this);
			myOrderListView.setOnRefreshListener(this);
			// This label applies only to the pull-from-end (load-more) loading layout.
			myOrderListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			myOrderListAdapter = new OrderListAdapter(infos, mContext);
			myOrderListView.setAdapter(myOrderListAdapter);
			// When the tab index is 3 and the pay flag is set, both are reset, so onResume does
			// not trigger a second reload for the same flag.
			if(Constant.CURRT_TAG_INDEX ==3 && Constant.ispay){
				Constant.CURRT_TAG_INDEX = 0;
				Constant.ispay=false;
			}
			noLogin(true);
		}
	}

	/**
	 * An empty user id empties the list and shows the login panel. Otherwise loaddata decides
	 * whether page pageIndex is requested through verifyUserState.
	 */
	private void noLogin(boolean loaddata) {
		if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
			infos.clear();
			myOrderListAdapter.notifyDataSetChanged();
			noLogin();
		} else {
			if (loaddata) {
				if(Constant.CURRT_TAG_INDEX ==3 && Constant.ispay){
					Constant.CURRT_TAG_INDEX = 0;
					Constant.ispay=false;
				}
				verifyUserState();
			}
		}
	}

	public void onResume() {
		super.onResume();
		String userID=app.getUser_2().getUserId();
		// Both ids are trimmed before comparing. The pay flag is consumed here, so only one resume
		// reloads for it, and the reload restarts from page 1.
		if(!myuserID.trim().equals(userID.trim()) || Constant.ispay){
			if(Constant.ispay){
				Constant.ispay = false;
			}
			netlick_btn.setText("点击重试");
			error_tip.setText(R.string.neterror_tip);
			haveMore = true;
			pageIndex = 1;
			myuserID = userID;
			noLogin(true);
		}
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Requests pageIndex in replace mode 0; the handler dismisses the progress dialog when the
	 * delayed message arrives.
	 */
	private void verifyUserState() {
		Log.i("noLogin", "showLoadingProgressDialog");
		startProgressDialog();
		getOrderList(pageIndex, 0);
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview
				.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	/**
	 * Empty-orders panel. onClick matches its button text "预订场地" to switch to the booking tab.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_order);
		error_tip.setText("您还没有比赛订单,可点击下方按钮预订场地");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("预订场地");
	}

	/**
	 * Network-error panel. The final button text "点击重试" sends onClick into its retry branch.
	 */
	private void inintError() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("点击重试");
	}

	/**
	 * Not-logged-in panel. onClick matches the text "马上登录" to open login with request code 95.
	 */
	private void noLogin() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.ic_neterror);
		error_tip.setText("您还没登录");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("马上登录");
	}

	/**
	 * loadMode is 0 to replace the list and 1 to append to it, and it also serves as the handler
	 * message code. Page number and page size are sent as decimal strings.
	 */
	public void getOrderList(int pageIndex, final int loadMode) {
		
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", myuserID);
		postOrderParam.put("token", app.getUser_2().getToken());
		postOrderParam.put("pageNo",new StringBuilder(String.valueOf(pageIndex)).toString());
		postOrderParam.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
		postOrderParam.put("pageControl", apiVersion);
		postOrderParam.put("apiVersion", "1.0.1");
		GsonRequest<OrderList> myRequest = new GsonRequest<OrderList>(
				PostHttpUrl.POST_ORDERLIST_URL, OrderList.class,
				new Response.Listener<OrderList>() {
					@Override
					public void onResponse(OrderList response) {
						Log.i("noLogin", "onResponse: " + response);
						// The error panel is hidden on any response, before the result is
						// examined.
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							bxurl = response.bxUrl;
							// An empty Status means the call was not rejected, and lowercase
							// status then holds the result, where 1 is success. A non-empty Status
							// takes the else branch, and a value of -1 there means the login has
							// expired.
							if (TextUtils.isEmpty(response.Status)) {
								int status = Integer.parseInt(response.status);
								if (status == 1) {
									if (response.orderList != null && response.orderList.size() > 0) {
										if (loadMode == 0) {
											// A short page ends paging: with pageSize 10, a
											// response of 7 orders sets haveMore to false.
											if (response.orderList.size() < pageSize) {
												haveMore = false;
											}
										} else if (loadMode == 1) {
											if (response.orderList.size() < pageSize) {
												haveMore = false;
											}
										}
										Message msg = handler.obtainMessage();
										msg.obj = response;
										msg.what = loadMode;
										handler.sendMessageDelayed(msg, 500);
									} else {
										// An empty page only ends the refresh. On a first-page
										// load (mode 0) the empty-orders panel is also shown,
										// while an empty load-more page leaves the current rows in
										// place.
										handler.sendEmptyMessageDelayed(5, 500);
										if (loadMode == 0) {
											noAct();
											haveMore = false;
										}
									}
								} else {
									// Any status other than 1 ends the refresh and leaves the list
									// unchanged.
									handler.sendEmptyMessageDelayed(5, 500);
								}
							} else {
								handler.sendEmptyMessageDelayed(5, 500);
								if (Integer.parseInt(response.Status) == -1) {
									Dialog.showRadioDialog(mContext, "您的登录信息已过期,请重新登录", new Dialog.DialogClickListener() {
										@Override
										public void confirm() {
											noLogin();
											infos.clear();
											myOrderListAdapter.notifyDataSetChanged();
											UserInfoConfigUtils.saveUserInfoData(getActivity(), new User());
											app.setUser(UserInfoConfigUtils.getUserInfoData(getActivity()));
											myuserID = "";
											Intent intent = new Intent(getActivity(), UserLoginActivity.class);
											startActivityForResult(intent, 95);
										}

										@Override
										public void cancel() {
										}
									});
								}
							}
						} else {
							// A null response is handled like a network error: the list is emptied
							// and the retry panel is shown.
							infos.clear();
							myOrderListAdapter.notifyDataSetChanged();
							handler.sendEmptyMessageDelayed(5, 500);
							inintError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Runs on any Volley error, including a timeout after the retry policy is
						// used up.
						infos.clear();
						myOrderListAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(5, 500);
						inintError();
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff multiplier all come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted from the list position to get the adapter index, so position 1 maps to
		// the first order; the same index goes out as selPosition.
		OrderList.OrderInfo orderinfo = (OrderList.OrderInfo) myOrderListAdapter
				.getItem(position - 1);
		Intent mintent = new Intent(getActivity(), OrderDetails.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(PAR_ORDERINFO_KEY, orderinfo);
		bundle.putInt("selPosition", position - 1);
		mintent.putExtra("bxurl", bxurl);
		mintent.putExtras(bundle);
		// Request code 3. The result codes 5 and 6 that come back are handled in onActivityResult.
		startActivityForResult(mintent, 3);
		getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-from-start reloads page 1 and pull-from-end fetches the next page. Either direction
		// shows the login panel instead when no user id is set.
		if (myOrderListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
				infos.clear();
				myOrderListAdapter.notifyDataSetChanged();
				noLogin();
			} else {
				haveMore = true;
				pageIndex = 1;
				getOrderList(pageIndex, 0);
			}
		} else if (myOrderListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
				infos.clear();
				myOrderListAdapter.notifyDataSetChanged();
				noLogin();
			} else {
				pageIndex = pageIndex + 1;
				getOrderList(pageIndex, 1);
			}
		}
	}

	/**
	 * The dialog is created on demand and discarded after dismissal, so every load gets a new
	 * instance; stopProgressDialog does nothing when none exists.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// The branch is chosen by the button's current text, which noLogin, noAct and
			// inintError set.
			if (netlick_btn.getText().toString().trim().equals("马上登录")) {
				Intent intent = new Intent(getActivity(),UserLoginActivity.class);
				startActivityForResult(intent, 95);
			} else if (netlick_btn.getText().toString().trim().equals("预订场地")) {
				// Sets the shared booking flag and tab index 0, then calls the host MainActivity's
				// onResume directly; the cast requires that host.
				Constant.isResver = true;
				Constant.CURRT_TAG_INDEX = 0;
				MainActivity ma = (MainActivity) getActivity();
				ma.onResume();
			} else {
				pageIndex = 1;
				verifyUserState();
			}
			break;
		}
	}

	public void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		// Result 5 reloads from page 1. Result 6 carries the list position of a paid order, which
		// is marked isPay "1" in place; for example, position 2 updates the third order, and -1
		// means no position was returned.
		if (resultCode == 5) {
			pageIndex = 1;
			verifyUserState();
		} else if (resultCode == 6) {
			int payPosition=data.getIntExtra("position", -1);
			if(payPosition!=-1){
				infos.get(payPosition).isPay="1";
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
