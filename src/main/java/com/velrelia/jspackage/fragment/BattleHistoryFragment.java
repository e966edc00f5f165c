/*
 * Loads paged battle history for the current city with a Volley GsonRequest and shows it in a
 * pull-to-refresh list. setOrderpostParam must run before getBattleHistorys, because the request
 * sends whichever postOrderParam map is current. Results go through the handler: message 5 ends
 * the pull animation, 0 replaces the list with the first page, and 1 appends the next page.
 * pageIndex is shared by onRefresh, loadError, the retry button and onResume, which each reset,
 * advance or roll it back. An empty first page disables pulling and shows an empty-history
 * message; a failed request shows the retry layout.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.RecruitPayActivity;
import com.velrelia.jspackage.adapter.BattleHistoryAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.BattleHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 约战历史
 */
public class BattleHistoryFragment extends MainBaseFragment implements
		OnClickListener, OnRefreshListener<ListView>, OnItemClickListener {
	private boolean needLoading = false;
	/**
	 * City used for the last request; onResume compares it with the application's current city to
	 * decide whether to reload.
	 */
	private String mycity;
	/**
	 * One-based page number sent as pageNo.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private Handler handler;
	private CustomLoadingDialog progressDialog = null;
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip, netlick_btn;

	private View rootview;
	private BattleHistoryAdapter adapter;
	private PullToRefreshListView resver_detalis_list;
	private ArrayList<BattleHistory.StageItem> listdata = new ArrayList<BattleHistory.StageItem>();
	/**
	 * Replaced on every setOrderpostParam call, never edited in place.
	 */
	private HashMap<String, String> postOrderParam = new HashMap<String, String>();
	/**
	 * Sent as the pageControl parameter.
	 */
	private String apiVersion = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.resverhistory, container,
					false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs the first load only when the layout was just inflated, not on a reused view.
		if (needLoading) {
			mycity = app.getCurrCity();
			initHandler();
			initViews();
			initErrorlayout();
			setOrderpostParam(pageIndex);
			getBattleHistorys(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String currCity = app.getCurrCity();
		// A city change restarts from page 1 and restores both pull directions, which an earlier
		// empty result may have disabled.
		if (!mycity.equals(currCity)) {
			resver_detalis_list.setMode(Mode.BOTH);
			pageIndex=1;
			mycity = currCity;
			initData();
		}
	}

	private void initViews() {
		resver_detalis_list = (PullToRefreshListView) rootview
				.findViewById(R.id.resver_detalis_list);
		int textSize = ((ExampleApplication) getActivity().getApplication())
				.getTextSize();
		adapter = new BattleHistoryAdapter(getActivity(),this, listdata, textSize);
		resver_detalis_list.setAdapter(adapter);
		resver_detalis_list.setOnRefreshListener(this);
		resver_detalis_list.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
		resver_detalis_list.setOnItemClickListener(this);
	}

	private void initData() {
		startProgressDialog();
		setOrderpostParam(pageIndex);
		getBattleHistorys(0);
	}

	/**
	 * For example, pageIndex 3 with pageSize 10 gives pageNo "3" and pageSize "10" alongside the
	 * city.
	 */
	public void setOrderpostParam(int pageIndex) {
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("city", mycity);
		postOrderParam.put("pageNo",
				new StringBuilder(String.valueOf(pageIndex)).toString());
		postOrderParam.put("pageSize",
				new StringBuilder(String.valueOf(pageSize)).toString());
		postOrderParam.put("pageControl", apiVersion);
	}

	// 获取约战历史信息
	public void getBattleHistorys(final int whatTag) {
		GsonRequest<BattleHistory> myRequest = new GsonRequest<BattleHistory>(
				PostHttpUrl.BATTLE_HISTORY, BattleHistory.class,
				new Listener<BattleHistory>() {

					@Override
					public void onResponse(BattleHistory response) {
						// Message 5 is sent on success and on failure, so the pull indicator
						// always stops.
						handler.sendEmptyMessageDelayed(5, 0);
						neterror_layout.setVisibility(View.GONE);
						if (response != null) {
							Message msg = handler.obtainMessage();
							msg.what = whatTag;
							msg.obj = response;
							handler.sendMessage(msg);
						} else {
							// A null body is handled the same as a network error.
							loadError(whatTag);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessageDelayed(5, 0);
						loadError(whatTag);
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff come from shared constants.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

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

	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText("暂无约战历史，持续关注总会有的");
		netlick_btn.setVisibility(View.GONE);
	}

	/**
	 * Both first-load and paging failures show the same retry layout; a paging failure also steps
	 * the index back so the next pull requests that page again.
	 */
	private void loadError(int fag) {
		// For example, a load-more of page 3 that fails sets pageIndex back to 2, and the next
		// pull asks for page 3 again; a first-page failure (flag 0) leaves the index unchanged.
		if (fag == 1 && pageIndex > 1) {
			pageIndex = pageIndex - 1;
		}
		neterror_layout.setVisibility(View.VISIBLE);
		stopProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// Retry restarts from page 1, shows the loading dialog and re-enables both pull
			// directions.
			pageIndex=1;
			resver_detalis_list.setMode(Mode.BOTH);
			initData();
			break;

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page 1 and restores both directions before requesting.
		if (resver_detalis_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
			pageIndex = 1;
			resver_detalis_list.setMode(Mode.BOTH);
			setOrderpostParam(pageIndex);
			getBattleHistorys(0);
		} else if (resver_detalis_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {// 上提加载
			// The index is advanced before the request and is rolled back in loadError on failure,
			// so a failed load-more is retried on the next pull.
			pageIndex=pageIndex+1;
			setOrderpostParam(pageIndex);
			getBattleHistorys(1);
		}
	}

	private void initHandler() {
		handler = new Handler() {

			// Handler处理消息机制，接收消息
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 5:
					resver_detalis_list.onRefreshComplete();
					break;

				// Clears the list before filling it, so a refresh replaces old rows; an empty
				// first page shows the empty message and disables pulling.
				case 0:
					stopProgressDialog();
					BattleHistory newAdvertList = (BattleHistory) msg.obj;
					List<BattleHistory.StageItem> items = newAdvertList.getList();
					listdata.clear();
					if (newAdvertList != null
							&& newAdvertList.getList() != null
							&& newAdvertList.getList().size() > 0) {
						listdata.addAll(items);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
						noAct();
						resver_detalis_list.setMode(Mode.DISABLED);
					}
					break;
				// Appends to the existing rows; an empty page adds nothing and leaves the pull
				// mode unchanged.
				case 1:
					stopProgressDialog();
					BattleHistory newAdvertList2 = (BattleHistory) msg.obj;
					List<BattleHistory.StageItem> items2 = newAdvertList2.getList();
					if (newAdvertList2 != null
							&& newAdvertList2.getList() != null
							&& newAdvertList2.getList().size() > 0) {
						listdata.addAll(items2);
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the same screen whatever row is tapped, with no extras in the intent.
		Intent intent = new Intent(getActivity(), RecruitPayActivity.class);
		getActivity().startActivity(intent);
	}

}
