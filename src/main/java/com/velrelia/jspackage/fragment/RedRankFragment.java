/*
 * Lists card counts for the current match, with a retry link on the error page. onCreateView
 * inflates once and sets needLoading. onActivityCreated then builds the handler, the error views,
 * the list and the adapter, and sends the first request. getData posts activeId and type 4, shows
 * the nav spinner, and passes a non-null reply to a main-thread Handler under the given what tag;
 * case 0 replaces the rows in place. Refresh and retry both rebuild the params from currGameItem
 * before fetching.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velrelia.jspackage.adapter.RedRankAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.RedRank;

import java.util.HashMap;

/**
 * 红黄牌排行：当前赛事每名球员的红牌、黄牌数，下拉刷新。
 */
public class RedRankFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private View rootview;
	private boolean needLoading = false;
	/**
	 * Rebuilt before every request, so a change to currGameItem is picked up on refresh or retry.
	 */
	private HashMap<String, String> postOrderParam;

	private Handler handler;
	private RedRank myRedRank;
	private RedRankAdapter myRedRankAdapter;
	private PullToRefreshListView redRanklist;

	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private TextView netlick_btn;
	private ImageView neterror_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once per fragment instance; a re-created view reuses it and sends no
		// second request.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.assets_list, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// A reused view is detached from its old parent, since a view can have only one parent.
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
			myRedRank = new RedRank();
			// Runs first because the adapter below takes handler, and every reply is posted to it.
			initViews$Handler();
			initErrorlayout();

			redRanklist = (PullToRefreshListView) rootview.findViewById(R.id.redCardlist);
			redRanklist.setShowIndicator(false);
			// The app-wide text size, in pixels, is applied to the four header labels and passed
			// to the adapter for the rows.
			int textSize = ((ExampleApplication) getActivity().getApplication()).getTextSize();
			((TextView) rootview.findViewById(R.id.rank)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			((TextView) rootview.findViewById(R.id.team)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			((TextView) rootview.findViewById(R.id.player)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			((TextView) rootview.findViewById(R.id.yellowcard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// The adapter holds myRedRank.data itself; updates refill that same list.
			myRedRankAdapter = new RedRankAdapter(getActivity(), this, myRedRank.data, handler, textSize);
			redRanklist.setAdapter(myRedRankAdapter);
			// The arguments false, true select only the end (pull-up) loading layout.
			redRanklist.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			redRanklist.setOnRefreshListener(this);

			setOrderpostParam();
			getData(0);
		}
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(this);
	}

	private void noAct() {
		// Switches the error page to its empty state: a no-rank picture and text, with no retry
		// link.
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_rank);
		error_tip.setText(R.string.no_rank);
		netlick_btn.setVisibility(View.GONE);
	}

	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activeId", String.valueOf(currGameItem.getActiveId()));
		postOrderParam.put("type", "4");// 4红黄牌榜
	}

	/**
	 * 获取红黄牌排行
	 */
	public void getData(final int whatTag) {
		// The spinner stands in for the right nav button until one of the listeners runs.
		navRightpro.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);
		GsonRequest<RedRank> myRequest = new GsonRequest<RedRank>(PostHttpUrl.POST_REDCARDLIST_URL, RedRank.class,
				new Response.Listener<RedRank>() {
					@Override
					public void onResponse(RedRank response) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// Hidden first on every reply, so an earlier error page clears once data
						// arrives.
						neterror_layout.setVisibility(View.GONE);
						// A null reply shows the error page and sends nothing to the handler.
						if (response == null) {
							neterror_layout.setVisibility(View.VISIBLE);
						} else {
							// The update runs in handleMessage under whatTag; only what 0 is
							// handled there.
							Message msg = handler.obtainMessage();
							msg.what = whatTag;
							msg.obj = response;
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// The pull animation is ended here, because on failure no message reaches
						// the handler to end it.
						redRanklist.onRefreshComplete();
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postOrderParam, null);
		// The timeout, retry count and backoff multiplier all come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@SuppressLint("HandlerLeak")
	private void initViews$Handler() {
		// Created on the main thread during onActivityCreated, so handleMessage runs there and can
		// touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Stops the pull indicator before the data is checked, so it ends on both the
					// empty and the filled outcome.
					redRanklist.onRefreshComplete();
					RedRank newRedRank = (RedRank) msg.obj;
					// An empty list shows the "no rank" page and keeps the rows already shown.
					if (newRedRank.data == null || newRedRank.data.size() <= 0) {
						noAct();
					} else {
						myRedRank.data.clear();
						myRedRank.data.addAll(newRedRank.data);
						myRedRankAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netlick_btn:
			// Sends the same request as a pull-to-refresh, started from the error page's link.
			setOrderpostParam();
			getData(0);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		setOrderpostParam();
		getData(0);
	}
}
