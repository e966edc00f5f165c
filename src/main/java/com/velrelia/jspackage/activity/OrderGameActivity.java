/*
 * Shows the signed-in user's game orders in a pull-to-refresh list, with an error panel that
 * doubles as the empty-list and not-logged-in view. The root view is inflated once and kept; view
 * setup and the first load run only on that inflation. initGameDetailsData posts the user id,
 * replaces the list on success, shows the panel on an empty list or a failure, and answers status
 * -1 with a login prompt using request code 18. Pull-down, the panel button, updateData and login
 * results all call initGameDetailsData again.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.OrderGameAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.ActivityAnimator;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.OrderGame;
import com.velrelia.jspackage.fragment.MainBaseFragment;
import com.velrelia.jspackage.utils.BroadCastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderGameActivity extends MainBaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	CustomDialog customDialog;
	private View rootview;
	private PullToRefreshListView list;
	private OrderGameAdapter listAdapter;
	private RelativeLayout neterror_layout;
	private TextView netlick_btn;
	private ImageView neterror_img;
	private TextView error_tip;
	private List<OrderGame.GameDetails> games = new ArrayList<OrderGame.GameDetails>();
	/**
	 * True only on the call that inflated rootview, so onActivityCreated does its setup and first
	 * load once, even when the view is created again.
	 */
	private boolean needLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.ordergame_list, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// The cached view may still be attached to an earlier container. Android throws if a view
		// that already has a parent is added again, so it is detached first.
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
			initView();
			if (!TextUtils.isEmpty(app.getUser_2().getUserId())) {
				showLoadingProgressDialog("");
				initGameDetailsData();
			} else {
				noLogin();
			}

		}
	}

	/**
	 * Relies on initView and initErrorlayout having run, because the request callbacks use list
	 * and neterror_layout.
	 */
	public void updateData() {
		showLoadingProgressDialog("");
		initGameDetailsData();
	}

	private void initView() {
		list = (PullToRefreshListView) rootview.findViewById(R.id.list);
		list.setShowIndicator(false);
		listAdapter = new OrderGameAdapter(getActivity(), games);
		list.setAdapter(listAdapter);
		list.setOnRefreshListener(this);
		list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), GameOrderDetailsActivity.class);
				// The pull-to-refresh list puts a header row at position 0, so a tap on position 1
				// maps to games.get(0).
				intent.putExtra("orderId", games.get(arg2 - 1).getOrderId());
				startActivity(intent);
			}
		});
	}

	private void initGameDetailsData() {
		// The panel is hidden before each request; the callbacks show it again on failure or when
		// there are no orders.
		neterror_layout.setVisibility(View.GONE);
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId", app.getUser_2().getUserId());
		GsonRequest<OrderGame> CouPonRequest = new GsonRequest<OrderGame>(PostHttpUrl.getGameList, OrderGame.class,
				new Response.Listener<OrderGame>() {
					@Override
					public void onResponse(OrderGame response) {
						dissmissLoadingProgressDialog();
						// Refresh completion is signalled for every outcome so the pull indicator
						// always stops.
						list.onRefreshComplete();
						if (response != null) {
							// Status is parsed only when present. A value of -1 opens the login
							// prompt with code 18, and onActivityResult reloads for that code.
							if (!TextUtils.isEmpty(response.Status) && Integer.parseInt(response.Status) == -1) {
								loginOut("您的登录信息已过期", 18);
							} else {
								// A non-empty list replaces games entirely. An empty or missing
								// list keeps the old rows and shows the no-orders panel.
								if (response.getList() != null&& response.getList().size()>0) {
									for (OrderGame.GameDetails item : response.getList()) {
										TextUtils.isEmpty(item.getPlayChnnel());
									}
									games.clear();
									games.addAll(response.getList());
									listAdapter.notifyDataSetChanged();
								}else{
									noAct();
								}
							}
						} else {
							neterror_layout.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						list.onRefreshComplete();
						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.VISIBLE);

					}
				}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);

	}

	@Override
	protected void loginOut(String message, final int code) {
		customDialog = new CustomDialog(getActivity(), message, "确定", new CustomDialog.ConfirmDialogListener() {
			@Override
			public void onDialogClick(View v) {
				switch (v.getId()) {
				case R.id.ok_bto: {
					Intent intent = new Intent(getActivity(), UserLoginActivity.class);
					if (code == -1) {
						startActivity(intent);
					} else {
						startActivityForResult(intent, code);
					}
					ActivityAnimator anim = new ActivityAnimator();
					anim.slideTopBottomAnimation(getActivity());
					break;
				}
				}
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}
	/**
	 * Reuses the error panel as the empty state and hides its button.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText("暂无赛事订单");
		netlick_btn.setVisibility(View.GONE);
	}

	/**
	 * Shows the panel with a login button, sends the cancel broadcast, and opens the login screen
	 * at once with request code 95.
	 */
	private void noLogin() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.ic_neterror);
		error_tip.setText("您还没登录");
		netlick_btn.setVisibility(View.VISIBLE);
		netlick_btn.setText("马上登录");
		// 取消报名
		BroadCastUtils.sendMyBroadCast(getActivity(), "com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS");
		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		startActivityForResult(intent, 95);
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Reloads when the request code is 18 or the result code is 10.
		if (arg0 == 18) {
			initGameDetailsData();
		}
		if (arg1 == 10) {
			initGameDetailsData();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// The button's label chooses its action: the login label set by noLogin opens the
			// login screen, and any other label retries the load.
			if (netlick_btn.getText().toString().trim().equals("马上登录")) {
				Intent intent = new Intent(getActivity(), UserLoginActivity.class);
				startActivityForResult(intent, 95);
			} else {
				showLoadingProgressDialog("");
				initGameDetailsData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a pull from the start reloads; other modes do nothing here.
		if (list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			initGameDetailsData();
		}
	}
}
