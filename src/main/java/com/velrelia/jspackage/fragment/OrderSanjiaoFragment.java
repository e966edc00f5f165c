/*
 * Shows the signed-in user's triangle-match orders as a pull-to-refresh list. Each load is a
 * Volley POST carrying the stored user id and token. The response listener posts the result to a
 * Handler with a 500 ms delay: message 0 replaces the rows, 1 appends them, and 5 only ends the
 * refresh spinner. One error panel is reused for three states (no orders, load error, not logged
 * in), and the button's current label decides what a click does. The root view is cached, so the
 * setup in onActivityCreated runs only after a fresh inflation, and onResume reloads page 1 when
 * the user id changes or the pay flag is set.
 */
package com.velrelia.jspackage.fragment;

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
import com.velrelia.jspackage.activity.BaoxianDetailActivity;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.adapter.OrderSanjiaoListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.OrderSanjiao;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSanjiaoFragment extends MainBaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private PullToRefreshListView myOrderListView;
	private OrderSanjiaoListAdapter myOrderSanjiaoListAdapter;
	private RequestQueue mRequestQueue;
	private List<OrderSanjiao.DataList> infos = new ArrayList<OrderSanjiao.DataList>();
	/**
	 * One-based page number. It is reset to 1 on pull-down, retry, login result and user change,
	 * and incremented on pull-up.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String apiVersion = "1";
	/**
	 * Set false when a page returns fewer than pageSize rows or the first page is empty; set true
	 * again on pull-down and user change.
	 */
	private boolean haveMore = true;
	private String bxurl = "";
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private TextView netlick_btn;
	private ImageView neterror_img;
	private View rootview;
	/**
	 * True only when onCreateView inflated a new view, so a reused view skips setup.
	 */
	private boolean needLoading = false;
	/**
	 * User id seen at the last load. It is sent as the request's userId, compared in onResume to
	 * detect a user change, and cleared to "" after a 401 so the next resume reloads.
	 */
	private String myuserID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.order_sanjiao_layout,
					container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// The cached view may still be attached to the parent of an earlier onCreateView. It has
		// to be removed there, because a View with a parent cannot be added to another container.
		ViewGroup viewGroup = (ViewGroup) rootview.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootview);
		}
		return rootview;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needLoading) {
			initErrorlayout();
			// Must be set here, because onResume runs after this and calls trim() on it.
			myuserID = app.getUser_2().getUserId();
			infos = new ArrayList<OrderSanjiao.DataList>();
			mRequestQueue = Volley.newRequestQueue(getActivity());
			myOrderListView = (PullToRefreshListView) rootview
					.findViewById(R.id.orderlistview);
			myOrderListView.setOnItemClickListener(this);
			myOrderListView.setOnRefreshListener(this);
			myOrderListView.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel("加载中...");
			myOrderSanjiaoListAdapter = new OrderSanjiaoListAdapter(infos,
					getActivity());
			myOrderListView.setAdapter(myOrderSanjiaoListAdapter);
			if (Constant.CURRT_TAG_INDEX == 3 && Constant.ispay) {
				Constant.CURRT_TAG_INDEX = 0;
				Constant.ispay = false;
			}
			noLogin(true);
		}
	}

	/**
	 * With an empty user id, this clears the list and shows the login state, which also opens the
	 * login screen. Otherwise it loads the current page, but only when loaddata is true.
	 */
	private void noLogin(boolean loaddata) {
		if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
			infos.clear();
			myOrderSanjiaoListAdapter.notifyDataSetChanged();
			noLogin();
		} else if (loaddata) {
			if (Constant.CURRT_TAG_INDEX == 3 && Constant.ispay) {
				Constant.CURRT_TAG_INDEX = 0;
				Constant.ispay = false;
			}
			verifyUserState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String userID = app.getUser_2().getUserId();
		// Ids are compared after trimming, so values that differ only in surrounding spaces count
		// as the same user.
		if (!myuserID.trim().equals(userID.trim()) || Constant.ispay) {
			if (Constant.ispay) {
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

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads the current pageIndex in replace mode 0. Callers set pageIndex to 1 first.
	 */
	private void verifyUserState() {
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
	 * Shows the no-orders state. The button label it sets makes onClick open the sign-up page.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_order);
		error_tip.setText("您还没有三角赛订单,可点击下方按钮参赛报名");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("参赛报名");
	}

	/**
	 * Shows the load-error state. The label is set twice and the final text is the retry label,
	 * which sends clicks to onClick's reload branch.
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
	 * Shows the not-logged-in state and sends the broadcast OrdersFragment uses to close its
	 * loading dialog. It then opens login with request code 95, and onActivityResult reloads if
	 * login returns result code 10.
	 */
	private void noLogin() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.ic_neterror);
		error_tip.setText("您还没登录");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("马上登录");
		BroadCastUtils.sendMyBroadCast(getActivity(),
				"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		startActivityForResult(intent, 95);

	}

	/**
	 * loadMode 0 replaces the list and 1 appends to it. The request map holds only userId and
	 * token. Example: pageSize 10 and a page of 7 rows with mode 1 sets haveMore false and posts
	 * message 1, so 7 rows are appended.
	 */
	public void getOrderList(final int pageIndex, final int loadMode) {
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", myuserID);
		postOrderParam.put("token", app.getUser_2().getToken());
		GsonRequest<OrderSanjiao> myRequest = new GsonRequest<OrderSanjiao>(
				PostHttpUrl.get_user_timMatch_order, OrderSanjiao.class,
				new Response.Listener<OrderSanjiao>() {
					@Override
					public void onResponse(OrderSanjiao response) {
						// Hidden on every response; the empty and null branches below show it
						// again.
						neterror_layout.setVisibility(View.GONE);
						dissmissLoadingProgressDialog();
						if (response != null) {
							// Status arrives as a string. Any value other than 1 only ends the
							// refresh and leaves the list unchanged.
							int status = Integer.parseInt(response.getStatus());
							if (status == 1) {
								if (response.getDataList() != null
										&& response.getDataList().size() > 0) {
									if (loadMode == 0) {
										if (response.getDataList().size() < pageSize) {
											haveMore = false;
										}
									} else if (loadMode == 1) {
										if (response.getDataList().size() < pageSize) {
											haveMore = false;
										}
									}
									Message msg = handler.obtainMessage();
									msg.obj = response;
									msg.what = loadMode;
									handler.sendMessageDelayed(msg, 500);
								} else {
									// Empty page: in mode 0 the no-orders state is shown; in mode
									// 1 the existing rows stay.
									handler.sendEmptyMessageDelayed(5, 500);
									if (loadMode == 0) {
										noAct();
										haveMore = false;
									}
								}
							} else {
								handler.sendEmptyMessageDelayed(5, 500);
							}
						} else {
							// A null response clears the list and shows the retry state.
							infos.clear();
							myOrderSanjiaoListAdapter.notifyDataSetChanged();
							handler.sendEmptyMessageDelayed(5, 500);
							inintError();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						handler.sendEmptyMessageDelayed(5, 500);
						if (error != null && error.networkResponse != null) {
							Log.i("onErrorResponse",
									"error: " + error.networkResponse.statusCode);
							// On 401, confirming the dialog saves an empty User, reloads the app
							// user from storage and clears myuserID. Login is then started from
							// the activity, so its result goes to the activity's onActivityResult
							// rather than this fragment's.
							if (error.networkResponse.statusCode == 401) {
								Dialog.showRadioDialog(getActivity(),
										"您的登录信息已过期,请重新登录",
										new Dialog.DialogClickListener() {

											@Override
											public void confirm() {
												noLogin();
												infos.clear();
												myOrderSanjiaoListAdapter
														.notifyDataSetChanged();
												UserInfoConfigUtils
														.saveUserInfoData(
																getActivity(),
																new User());
												app.setUser(UserInfoConfigUtils
														.getUserInfoData(getActivity()));
												myuserID = "";
												Intent intent = new Intent(
														getActivity(),
														UserLoginActivity.class);
												getActivity()
														.startActivityForResult(
																intent,
																95);
											}

											@Override
											public void cancel() {
											}
										});
							}
						}
						// Runs for every error, including a 401 or one with no network response,
						// so the list is emptied and the retry state shown.
						infos.clear();
						myOrderSanjiaoListAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(5, 500);
						inintError();
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff all come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		mRequestQueue.add(myRequest);
	}

	/**
	 * Every message first sends the broadcast that dismisses OrdersFragment's loading dialog, then
	 * updates the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			BroadCastUtils.sendMyBroadCast(getActivity(),
					"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
			switch (msg.what) {
			// Replace mode: the fetched page becomes the whole list.
			case 0:
				OrderSanjiao order = (OrderSanjiao) msg.obj;
				List<OrderSanjiao.DataList> items = order.getDataList();
				infos.clear();
				infos.addAll(items);
				myOrderSanjiaoListAdapter.notifyDataSetChanged();
				myOrderListView.onRefreshComplete();
				break;
			// Append mode: rows from the next page are added after the existing ones.
			case 1:
				myOrderListView.onRefreshComplete();
				OrderSanjiao order2 = (OrderSanjiao) msg.obj;
				List<OrderSanjiao.DataList> items2 = order2.getDataList();
				infos.addAll(items2);
				myOrderSanjiaoListAdapter.notifyDataSetChanged();
				myOrderListView.onRefreshComplete();
				break;
			case 5:
				myOrderListView.onRefreshComplete();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions are one ahead of infos, so row n is read at index position-1. Orders with
		// status 2 do not open the detail page.
		if (infos.get(position-1).getStatus() != 2) {
			Intent intent = new Intent(getActivity(),
					BaoxianDetailActivity.class);
			intent.putExtra("needShareButton", "0");
			intent.putExtra("needBackButton", "1");
			intent.putExtra("title", "三角赛订单详情");
			intent.putExtra("url", PostHttpUrl.nav_timMatchContentDetail + "?"
					+ "orderId=" + infos.get(position-1).getOrderNo());
			intent.putExtra("shareUrl", PostHttpUrl.nav_timMatchContentDetail
					+ "?" + "orderId=" + infos.get(position-1).getOrderNo());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Do work to refresh the list here.
		if (myOrderListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
				infos.clear();
				myOrderSanjiaoListAdapter.notifyDataSetChanged();
				noLogin();
			} else {
				haveMore = true;
				pageIndex = 1;
				getOrderList(pageIndex, 0);
			}
		} else if (myOrderListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			if (TextUtils.isEmpty(app.getUser_2().getUserId())) {
				infos.clear();
				myOrderSanjiaoListAdapter.notifyDataSetChanged();
				noLogin();
			} else {
				// Incremented before the request, e.g. from 1 to 2, so the next fetch asks for
				// page 2.
				pageIndex++;
				getOrderList(pageIndex, 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// The button label, set by noLogin(), noAct() or inintError(), chooses between login,
			// sign-up, and a page-1 reload.
			if (netlick_btn.getText().toString().trim().equals("马上登录")) {
				Intent intent = new Intent(getActivity(),
						UserLoginActivity.class);
				startActivityForResult(intent, 95);
			}else if (netlick_btn.getText().toString().trim().equals("参赛报名")) {
				Intent intent = new Intent(getActivity(),
						BaoxianDetailActivity.class);
				intent.putExtra("needShareButton", "1");
				intent.putExtra("needBackButton", "1");
				intent.putExtra("title", "三角赛");
				intent.putExtra("url",PostHttpUrl.nav_timMatchIndex+"?city="+ app.getCurrCity());
				intent.putExtra("shareUrl",PostHttpUrl.nav_timMatchIndex+"?city="+ app.getCurrCity());
				startActivity(intent);
			} else {
				showLoadingProgressDialog("加载中...");
				pageIndex = 1;
				verifyUserState();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 from the login screen triggers a reload of page 1 under a loading dialog.
		if (resultCode == 10) {
			showLoadingProgressDialog("加载中...");
			pageIndex = 1;
			verifyUserState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
