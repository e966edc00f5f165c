/*
 * Lists the current user's activity (活动) orders inside a fragment that keeps its inflated view
 * when the view is recreated. On first creation it binds the error layout, builds the payment
 * channel map, sets up the list and posts a Volley request for the user's orders. The response
 * replaces the list contents after each channel code is turned into a label. An expired session
 * (Status -1) opens a login dialog that starts login with request code 18, and a return with that
 * code reloads. Tapping an order opens OrderSportDetailsActivity with the order as the "bean"
 * extra.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.OrderActAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.ActivityAnimator;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.OrderAct;
import com.velrelia.jspackage.fragment.MainBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 活动订单
public class OrderSportActivity extends MainBaseFragment {

	CustomDialog customDialog;
	private View rootview;
	private PullToRefreshListView list;
	private OrderActAdapter listAdapter;
	/**
	 * Backing list shared with listAdapter. It is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	private List<OrderAct.OrderActDetails> games = new ArrayList<OrderAct.OrderActDetails>();
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip, netlick_btn;
	/**
	 * Maps payment channel codes 1 to 7 to display names. It is filled once, in initchannelMap.
	 */
	private Map<Integer, String> channelMap = new HashMap<Integer, String>();
	/**
	 * User id that the current list was loaded for. onResume compares it with the app user to
	 * decide whether to reload.
	 */
	private String userId;
	/**
	 * True only when onCreateView inflated a new root view, so onActivityCreated sets up and loads
	 * only once per inflation.
	 */
	private boolean needLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.ordergame_list, container,
					false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// A reused root view may still be attached to its earlier container. Removing it first
		// avoids adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a reused view the fields and the list are already set up, so nothing is bound or
		// loaded again.
		if (needLoading) {
			userId = app.getUser_2().getUserId();
			initErrorlayout();
			initchannelMap();
			initView();
			initOrderActDetailsData();
		}
	};

	public void updateData() {
		showLoadingProgressDialog("");
		initOrderActDetailsData();
	};

	public void onResume() {
		super.onResume();
		// Reloads only when the stored id and the app user's id are both non-empty and differ. An
		// empty id on either side never triggers a reload.
		if ((!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(app.getUser_2()
				.getUserId())) && !(userId.equals(app.getUser_2().getUserId()))) {
			userId = app.getUser_2().getUserId();
			initOrderActDetailsData();
		}
	}

	private void initchannelMap() {
		channelMap.put(1, "支付宝");
		channelMap.put(2, "银联");
		channelMap.put(3, "微信");
		channelMap.put(4, "通联");
		channelMap.put(5, "乐奇宝");
		channelMap.put(6, "代金券");
		channelMap.put(7, "礼品卡");
	}

	private void initView() {
		list = (PullToRefreshListView) rootview.findViewById(R.id.list);
		// Pull-to-refresh is disabled. Reloads come from updateData, onResume, the retry button or
		// a login result.
		list.setMode(PullToRefreshBase.Mode.DISABLED);

		listAdapter = new OrderActAdapter(getActivity(), games);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				Intent intent = new Intent(getActivity(),
						OrderSportDetailsActivity.class);
				// The clicked position is reduced by one because the pull-to-refresh list counts
				// its header row. The order is passed as a Serializable extra.
				intent.putExtra("bean", (Serializable) games.get(arg2 - 1));
				startActivity(intent);
			}
		});
	}

	private void initActionBar() {

	}

	private void initOrderActDetailsData() {
		neterror_layout.setVisibility(View.GONE);
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		// Reads the user id from the app at call time rather than from the userId field.
		postparam.put("userId", app.getUser_2().getUserId());
		GsonRequest<OrderAct> CouPonRequest = new GsonRequest<OrderAct>(
				PostHttpUrl.getSportList, OrderAct.class,
				new Response.Listener<OrderAct>() {
					@Override
					public void onResponse(OrderAct response) {
						dissmissLoadingProgressDialog();
						if (response != null) {
							// Status must be numeric when present, since Integer.parseInt throws
							// on other text. -1 means the login has expired, and 18 is the request
							// code that onActivityResult watches for.
							if (!TextUtils.isEmpty(response.Status)
									&& Integer.parseInt(response.Status) == -1) {
								loginOut("您的登录信息已过期", 18);
							} else {
								// Clears the old orders and notifies the adapter before refilling,
								// so an empty result leaves the list blank.
								games.clear();
								listAdapter.notifyDataSetChanged();
								if (response.getList() != null
										&& response.getList().size() > 0) {
									for (OrderAct.OrderActDetails item : response
											.getList()) {
										if (!TextUtils.isEmpty(item
												.getPlayChnnel())) {
											// The channel arrives as a numeric string. For
											// example, "3" becomes 微信, and a code outside 1 to 7
											// becomes null. A non-numeric value makes
											// Integer.valueOf throw.
											item.setPlayChnnel(channelMap
													.get(Integer.valueOf(item.getPlayChnnel())));
										}
										games.add(item);
									}
									listAdapter.notifyDataSetChanged();
								} else {
									noAct();
								}
							}
						} else {
							// A null response is handled like a network failure and shows the
							// retry layout.
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);
	}

	@Override
	protected void loginOut(String message, final int code) {
		customDialog = new CustomDialog(getActivity(), message, "确定",
				new CustomDialog.ConfirmDialogListener() {

					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
						case R.id.ok_bto:
							Intent intent = new Intent(getActivity(),
									UserLoginActivity.class);
							// Code -1 starts login without waiting for a result. Any other code is
							// used as the request code, so onActivityResult can react to it.
							if (code == -1) {
								startActivity(intent);
							} else {
								startActivityForResult(intent, code);
							}
							ActivityAnimator anim = new ActivityAnimator();
							anim.slideTopBottomAnimation(getActivity());
							break;
						}
						// The dialog is dismissed after any click, not only after a click on
						// ok_bto.
						customDialog.dismiss();
					}
				});
		customDialog.show();
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview
				.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);

		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		// The retry text sends the same request again.
		netlick_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initOrderActDetailsData();
			}
		});
	}

	// 没有订单
	private void noAct() {
		// Reuses the network error layout as the empty state. It replaces the tip text and hides
		// the retry button.
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText("暂无活动订单");
		netlick_btn.setVisibility(View.GONE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 18 matches the code passed to loginOut for an expired session, so returning from that
		// login reloads the orders.
		if (requestCode == 18) {
			initOrderActDetailsData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
