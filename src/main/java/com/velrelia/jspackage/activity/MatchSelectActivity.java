/*
 * Loads the current user's available orders once on create and lets the user check one row. On
 * "下一步" it opens RecruitRelease with that order and the server notice. The order list is shared
 * with the adapter and is also what the next-step handler scans. The notice is filled by the same
 * successful response that fills the list.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.OrderSelectListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.AvailableOrder;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ListviewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择订单: lists the user's paid venue orders that a recruit can still be posted for
 * (recruit/getAvailableOrder); the checked one goes to RecruitRelease as "orderinfo", with the
 * server's notice. RecruitRelease's publish closes this screen through app.leqiExit.
 */
public class MatchSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private OrderSelectListAdapter adapter;
	/**
	 * Shared with the adapter by reference. It is cleared and refilled in place, never replaced,
	 * so notifyDataSetChanged sees the new rows.
	 */
	private List<AvailableOrder.OrderInfo> orderlist = new ArrayList<AvailableOrder.OrderInfo>();
	/**
	 * Holds the notice from the last successful load and stays empty if loading failed; it is
	 * passed on as "notice" even when empty.
	 */
	private String notice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_select);
		initActionBar();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new OrderSelectListAdapter(orderlist, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadAvailableOrder();
	}

	private void initActionBar() {
		navTitleText.setText("选择订单");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next.setVisibility(View.VISIBLE);
		next.setText("下一步");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the first checked order. onItemClick keeps at most one row checked, so the
				// choice is unambiguous. With none checked, the user is asked to pick one.
				for (AvailableOrder.OrderInfo order : orderlist) {
					if (order.isChecked) {
						Intent intent = new Intent(MatchSelectActivity.this, RecruitRelease.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderinfo", order);
						intent.putExtras(bundle);
						intent.putExtra("notice", notice);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						return;
					}
				}
				AppMsgUtils.showInfo(MatchSelectActivity.this, "请选择一个订单");
			}
		});
	}

	private void loadAvailableOrder() {
		showLoadingProgressDialog("正在加载...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Reads the logged-in user directly, so this screen expects app.getUser_2() to be set.
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("token", app.getUser_2().getToken());
		GsonRequest<AvailableOrder> myRequest = new GsonRequest<AvailableOrder>(
				PostHttpUrl.getAvailableOrder, AvailableOrder.class,
				new Response.Listener<AvailableOrder>() {
					@Override
					public void onResponse(AvailableOrder result) {
						dissmissLoadingProgressDialog();
						if (result != null) {
							// Only status "1" counts as success. Any other status shows the server
							// message when there is one; a null result only closes the dialog.
							if ("1".equals(result.status)) {
								notice = result.notice;
								orderlist.clear();
								if (result.list != null) {
									orderlist.addAll(result.list);
								}
								adapter.notifyDataSetChanged();
								// Runs after every successful load, so an empty list shows the
								// placeholder text and picture.
								ListviewUtils.setEmptyListView(MatchSelectActivity.this, listView,
										"您还没有可以约散客的订场订单", R.drawable.no_order);
							} else if (!TextUtils.isEmpty(result.message)) {
								showError(result.message);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						AppMsgUtils.showAlert(MatchSelectActivity.this, "请求失败！请稍后再试！");
					}
				}, paramMap, null);
		// Timeout, retry count and backoff come from Constant, as in the app's other requests.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	/**
	 * One order at a time: the tapped row is checked and every other row unchecked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, with three rows and a tap at position 1, rows 0 and 2 become false and row
		// 1 true. A tap on an already checked row keeps it checked, so a row can't be unchecked by
		// tapping it.
		for (int i = 0; i < orderlist.size(); i++) {
			orderlist.get(i).isChecked = (i == position);
		}
		adapter.notifyDataSetChanged();
	}
}
