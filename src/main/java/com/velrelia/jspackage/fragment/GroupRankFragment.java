/*
 * Loads the group ranking for the current activity with a Volley POST carrying only its activity
 * id, and shows it in a pull-to-refresh list. Each reply goes to a main-thread Handler, which
 * flattens the groups into the single data list the adapter reads: the first row of each group
 * carries the group name and every row gets its 1-based place within the group. The nav bar's
 * progress view replaces its right button while a request is in flight and both listeners restore
 * it. The view is inflated once and reused, so setup and the first fetch run only for a fresh
 * view.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velrelia.jspackage.adapter.GroupRankAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.GroupRank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupRankFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView GroupRanklist;
	public Context mContext;
	private HashMap<String, String> postOrderParam;
	/**
	 * Shared by reference with the adapter; the handler clears and refills it in place, so it must
	 * not be reassigned.
	 */
	private List<GroupRank.GroupRankItem.GroupRankItem2> data = new ArrayList<GroupRank.GroupRankItem.GroupRankItem2>();
	private GroupRankAdapter myGroupRankAdapter;
	private Handler handler;
	private View rootview;
	private boolean needLoading = false;
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private TextView netlick_btn;
	private ImageView neterror_img;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; needLoading records whether setup must
		// run.
		if (null == rootview) {
			rootview = inflater.inflate(R.layout.eliminationrank_list,
					container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// Detaches the kept view from its old container by removing all of that container's
		// children, since a View can have only one parent.
		ViewGroup p = (ViewGroup) rootview.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (needLoading) {
			mContext = rootview.getContext();
			initViews$Handler();
			initErrorlayout();
			GroupRanklist = (PullToRefreshListView) rootview
					.findViewById(R.id.shootlist);
			GroupRanklist.setShowIndicator(false);
			// The application's text size setting is handed to the adapter for its rows.
			int textSize = ((ExampleApplication) (getActivity()
					.getApplication())).getTextSize();
			myGroupRankAdapter = new GroupRankAdapter(getActivity(), this,
					data, handler, textSize);
			GroupRanklist.setAdapter(myGroupRankAdapter);
			GroupRanklist.setOnRefreshListener(this);
			GroupRanklist.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"加载中...");
			GroupRanklist.setOnItemClickListener(this);
			setOrderpostParam();
			getData(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initErrorlayout() {

		neterror_layout = (RelativeLayout) rootview
				.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		// Retry rebuilds the request and reloads without a blocking dialog; the nav progress view
		// is the only indicator.
		netlick_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setOrderpostParam();
				getData(0);
			}
		});
	}

	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_rank);
		error_tip.setText(R.string.no_rank);
		netlick_btn.setVisibility(View.GONE);
	}

	/**
	 * The body holds only activityId, sent as the decimal string of the current item's active id.
	 */
	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activityId", new StringBuilder(String
				.valueOf(currGameItem.getActiveId())).toString());
	}

	public void getData(final int whatTag) {
		// The progress view replaces the right nav button until a listener swaps them back.
		navRightpro.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);
		GsonRequest<GroupRank> myRequest = new GsonRequest<GroupRank>(
				PostHttpUrl.POST_GROUPRANKLIST_URL, GroupRank.class,
				new Response.Listener<GroupRank>() {
					@Override
					public void onResponse(GroupRank response) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// Cleared first, then shown again if the reply is null; a non-null reply
						// is left for the handler to judge.
						neterror_layout.setVisibility(View.GONE);
						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = whatTag;
							msg.obj = response;
							// A zero delay just posts the message for the handler's next turn.
							handler.sendMessageDelayed(msg, 0);
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						GroupRanklist.onRefreshComplete();
						if (neterror_layout.getVisibility() == View.GONE) {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@SuppressLint("HandlerLeak")
	private void initViews$Handler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only what 0 is sent, since getData is always called with 0.
				switch (msg.what) {
				case 0:
					GroupRanklist.onRefreshComplete();
					if (msg.obj != null) {
						GroupRank newGroupRank = (GroupRank) msg.obj;
						List<GroupRank.GroupRankItem> items = newGroupRank.rankList;
						// data is cleared only when rankList has entries; an empty or missing
						// rankList leaves earlier rows in place and shows the no-rank state.
						if (null != newGroupRank && null != newGroupRank.rankList
								&& newGroupRank.rankList.size() > 0) {
							data.clear();
							// For example, groups A with 3 rows, B with none and C with 2 give A1
							// (named A), A2, A3, C1 (named C), C2; B is skipped.
							for (GroupRank.GroupRankItem item : items) {
								String groupName = item.groupName;
								if (item.list != null && item.list.size() > 0) {
									item.list.get(0).myGroupName = groupName;
								} else {
									continue;
								}
								for (int i = 0; i < item.list.size(); i++) {
									item.list.get(i).count = String
											.valueOf(i + 1);
								}
								data.addAll(item.list);
							}
							myGroupRankAdapter.notifyDataSetChanged();
							// Every group was empty, so nothing was added and the no-rank state is
							// shown.
							if (data.isEmpty()) {
								noAct();
							}
						} else {
							noAct();
						}
					}
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * The ranking has no paging, so a pull in either direction reloads the whole list.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		setOrderpostParam();
		getData(0);
	}

	public interface MatchFragmentCallBackProtocal {
		void onMatchFragmentCallBack(int value);
	}
}
