/*
 * Shows a ranked list fetched from the server for the current game item, with pull-to-refresh and
 * a panel for network errors or empty results. The root view is inflated once and cached, and
 * onActivityCreated builds the views, the Handler and the adapter only after a fresh inflation,
 * then fills the POST parameters and calls getData(0). getData posts the request through Volley. A
 * non-null response goes as a Message to the Handler, which replaces the contents of myScore.data,
 * the list the adapter was built on, or shows the empty-result notice. setOrderpostParam must run
 * before getData, because the request is built from postOrderParam.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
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
import com.velrelia.jspackage.adapter.AssetsRankAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.AssetsRank;

import java.util.HashMap;
import java.util.List;

public class AssetsRankFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	public interface MatchFragmentCallBackProtocal {
		public void onMatchFragmentCallBack(int tag);
	}

	private TextView yellowcard;
	private TextView player;
	private TextView team;
	private TextView rank;

	private View rootview;
	/**
	 * True only when onCreateView has just inflated a new layout; onActivityCreated reads it to
	 * decide whether to wire the views and fetch data.
	 */
	private boolean needLoading = false;
	private HashMap<String, String> postOrderParam;

	private Handler handler;
	/**
	 * Its data list is the one handed to the adapter, so refreshes change that list in place
	 * instead of replacing it.
	 */
	private AssetsRank myScore;
	private AssetsRankAdapter myRedRankAdapter;
	private PullToRefreshListView redRanklist;
	public Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reusing the cached root keeps the list that was already loaded when the fragment's view
		// is created again.
		if (rootview == null) {
			// 初始化界面
			rootview = inflater.inflate(R.layout.assets_list, container, false);
			needLoading = true;
		} else {
			// 不需要重复加载数据
			needLoading = false;
		}
		// A cached root can still sit in its former parent, and that parent's children are cleared
		// before the root is returned.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (needLoading) {
			mContext = rootview.getContext();
			myScore = new AssetsRank();
			// The Handler has to exist before the adapter is built, because it is passed into
			// AssetsRankAdapter.
			initViews$Handler();
			initErrorlayout();
			
			redRanklist = (PullToRefreshListView) rootview.findViewById(R.id.redCardlist);
			redRanklist.setShowIndicator(false);

			rank = (TextView) rootview.findViewById(R.id.rank);
			team = (TextView) rootview.findViewById(R.id.team);
			player = (TextView) rootview.findViewById(R.id.player);
			yellowcard = (TextView) rootview.findViewById(R.id.yellowcard);
			// 设置字体
			int textSize = ((ExampleApplication)getActivity().getApplication()).getTextSize();
			// Sizes are applied as raw pixels, so the application's value is used without density
			// scaling.
			rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			team.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			player.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			yellowcard.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			myRedRankAdapter = new AssetsRankAdapter(getActivity(), this, myScore.data, handler, textSize);
			redRanklist.setAdapter(myRedRankAdapter);
			// The arguments (false, true) select only the loading layout at the end of the list,
			// not the one at the start.
			redRanklist.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			redRanklist.setOnRefreshListener(this);
			redRanklist.setOnItemClickListener(this);

			setOrderpostParam();
			// 发起排名请求
			getData(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Written on every resume, not only on first creation, so the shared value follows
		// whichever screen was resumed last.
		Constant.currFagTag = "比赛赛事";
	}
	
	/**
	 * 加载错误页面
	 */
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private TextView netlick_btn;
	private ImageView neterror_img;

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parameters are rebuilt before retrying, so the request carries the current
				// item's active id.
				setOrderpostParam();
				getData(0);
			}
		});

	}
	
	/**
	 * Turns the error panel into an empty-result notice by swapping its image and text and hiding
	 * the retry button.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_rank);
		error_tip.setText(R.string.no_rank);
		netlick_btn.setVisibility(View.GONE);
	}

	public void setOrderpostParam() {

		// A new map on each call; "activeId" comes from the current game item and "type" is always
		// "3".
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activeId", String.valueOf(currGameItem.getActiveId()));
		postOrderParam.put("type", "3");
	}

	/**
	 * whatTag becomes the Message's what, and the Handler only acts on 0, so any other value drops
	 * the response.
	 */
	public void getData(final int whatTag) {
		// The progress indicator replaces the nav button while the request runs, and both
		// callbacks restore them.
		navRightpro.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);
		GsonRequest<AssetsRank> myRequest = new GsonRequest<AssetsRank>(PostHttpUrl.POST_REDCARDLIST_URL, AssetsRank.class, new Response.Listener<AssetsRank>() {
			@Override
			public void onResponse(AssetsRank response) {
				navRightpro.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.VISIBLE);
				neterror_layout.setVisibility(View.GONE);
				if (response == null) {
					if (neterror_layout.getVisibility() == View.GONE) {
						neterror_layout.setVisibility(View.VISIBLE);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = whatTag;
					msg.obj = response;
					// The list update runs in handleMessage rather than directly in the Volley
					// listener.
					handler.sendMessageDelayed(msg, 0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				navRightpro.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.VISIBLE);
				// 改变Listview显示状态
				redRanklist.onRefreshComplete();
				// 显示错误提示
				if (neterror_layout.getVisibility() == View.GONE) {
					neterror_layout.setVisibility(View.VISIBLE);
				}
			}
		}, postOrderParam, null);
		// Timeout, retry count and backoff multiplier all come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@SuppressLint("HandlerLeak")
	private void initViews$Handler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					// Runs before the data check, so the pull-to-refresh header closes even when
					// the result is empty.
					redRanklist.onRefreshComplete();
					if (msg.obj != null) {
						AssetsRank newRedRank = (AssetsRank) msg.obj;
						List<AssetsRank.AssetsRankItem> items = newRedRank.data;
						if (newRedRank == null || newRedRank.data == null || newRedRank.data.size() <= 0) {
							noAct();
						} else {
							// Clear followed by addAll keeps the adapter's list instance. For
							// example, 10 rows shown before and 3 items received leaves exactly 3
							// rows.
							myScore.data.clear();
							myScore.data.addAll(items);
							myRedRankAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same path as the retry button: rebuild the parameters, then request with tag 0.
		setOrderpostParam();
		// 发起排名请求
		getData(0);
	}

}
