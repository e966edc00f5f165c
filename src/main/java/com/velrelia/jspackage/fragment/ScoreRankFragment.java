/*
 * Loads a scorer ranking for the current activity and shows it in a pull-to-refresh list.
 * onCreateView inflates the layout once and caches it, and onActivityCreated runs its setup only
 * after that first inflation: it builds the handler, the error layout and the adapter over
 * myScore.data, then calls setOrderpostParam and getData. getData posts through the shared Volley
 * queue. A parsed response goes to the handler, which refills the list in place or shows the empty
 * state, and a failure shows the error layout. The retry button and pull-to-refresh repeat the
 * same two calls.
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.ScoreRankAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.ScoreRank;

import java.util.HashMap;
import java.util.List;

public class ScoreRankFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	public Context mContext;// 上下文
	/**
	 * True only on the pass that inflated rootview, so a reused view is not set up again and no
	 * second request is sent.
	 */
	private boolean needLoading = false;
	/**
	 * Kept across onCreateView calls so the list and its loaded rows survive the fragment's view
	 * being destroyed and recreated.
	 */
	private View rootview;// 缓存Fragment view

	/**
	 * 排行
	 */
	private PullToRefreshListView scoreranklist;
	/**
	 * Built over myScore.data itself, so that list must be changed in place and never replaced.
	 */
	private ScoreRankAdapter myScoreRankAdapter;
	private Handler handler;
	private ScoreRank myScore;
	/**
	 * Rebuilt by setOrderpostParam before each getData, which sends it as the request parameters.
	 */
	private HashMap<String, String> postOrderParam;

	/**
	 * 无网络情况下的处理整体布局
	 */
	private RelativeLayout neterror_layout;// 无网络情况下的处理整体布局
	private TextView error_tip;// 错误提示
	private TextView netlick_btn;
	private ImageView neterror_img;
	private TextView rank;
	private TextView team;
	private TextView result;
	private TextView goleresult;
	private TextView score;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater
					.inflate(R.layout.pointsrank_list, container, false);
			needLoading = true;

		} else {
			needLoading = false;

		}
		// A cached view may still be attached to the container it was last returned to, and a view
		// that has a parent cannot be added to another one.
		ViewGroup p = (ViewGroup) rootview.getParent();
		if (p != null) {
			p.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (needLoading) {
			mContext = rootview.getContext();
			myScore = new ScoreRank();
			// Must run before the adapter is built and before getData, because both the adapter
			// and the response listener use handler.
			initViews$Handler();
			initErrorlayout();

			rank=(TextView) rootview.findViewById(R.id.rank);
			team=(TextView) rootview.findViewById(R.id.team);
			result=(TextView) rootview.findViewById(R.id.result);
			goleresult=(TextView) rootview.findViewById(R.id.goleresult);
			score=(TextView) rootview.findViewById(R.id.score);
			
			scoreranklist = (PullToRefreshListView) rootview
					.findViewById(R.id.rank_list);
			scoreranklist.setShowIndicator(false);

			// The application's text size is applied in raw pixels to each header and passed to
			// the adapter for the rows.
			int textSize = ((ExampleApplication) getActivity()
					.getApplication()).getTextSize();
			rank.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			team.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			result.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			goleresult.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			score.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			// 绑定适配器
			myScoreRankAdapter = new ScoreRankAdapter(getActivity(), this,
					myScore.data, handler,textSize);
			scoreranklist.setAdapter(myScoreRankAdapter);
			scoreranklist.setOnRefreshListener(this);
			// With includeStart false and includeEnd true, only the end-side loading layout gets
			// the label set below.
			ILoadingLayout startLabels = scoreranklist.getLoadingLayoutProxy(
					false, true);
			startLabels.setRefreshingLabel("加载中...");// 刷新时

			
			// getData reads postOrderParam when it builds the request, so the parameters must
			// exist first.
			setOrderpostParam();
			getData(0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化无网络加载时的界面
	 */
	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview
				.findViewById(R.id.neterror_layout);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setOrderpostParam();
				getData(0);
			}
		});
	}

	// 无活动处理
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_rank);
		error_tip.setText(R.string.no_rank);
		netlick_btn.setVisibility(View.GONE);
	}

	/**
	 * 设置post参数
	 */
	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		// The id is turned into text by appending it, so a numeric id 12 is sent as "12".
		postOrderParam.put("activeId", new StringBuilder()
				.append(currGameItem.getActiveId()).toString());
		postOrderParam.put("type", "1");// 1射手榜

	}

	/**
	 * 获取排行榜
	 */
	public void getData(final int whatTag) {
		// The progress indicator stands in for the right nav button until either listener runs.
		navRightpro.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);
		GsonRequest<ScoreRank> myRequest = new GsonRequest<ScoreRank>(
				PostHttpUrl.POST_SCORERANKLIST_URL, ScoreRank.class,
				new Response.Listener<ScoreRank>() {
					@Override
					public void onResponse(ScoreRank response) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// Hidden for every response, then shown again for a null body, or later by
						// noAct when the list is empty.
						neterror_layout.setVisibility(View.GONE);
						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}

						} else {
							// The handler acts only when what is 0, and every caller in this class
							// passes 0.
							Message msg = handler.obtainMessage();
							msg.what = whatTag;
							msg.obj = response;
							handler.sendMessageDelayed(msg, 0);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// Ends the pull-to-refresh state here; on success the handler does this
						// instead.
						scoreranklist.onRefreshComplete();
						if (neterror_layout.getVisibility() == View.GONE) {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, postOrderParam, null);
		// 设置超时与重试（重新向地址请求网络）
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		// 把请求加入请求列表，该对象内部会另安排线程进行自动访问网络
		app.getRequestQueue().add(myRequest);
	}

	public interface MatchFragmentCallBackProtocal {
		void onMatchFragmentCallBack(int id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 界面控制
	 */
	@SuppressLint("HandlerLeak")
	private void initViews$Handler() {
		// Created without a Looper, so messages run on the thread that called onActivityCreated,
		// the main thread, where list views may be changed.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					scoreranklist.onRefreshComplete();
					if (msg.obj == null) {

					} else {
						ScoreRank newscorerank = (ScoreRank) msg.obj;
						List<ScoreRank.ShooterItem> items = newscorerank.data;
						// Only a non-empty list replaces the rows. With 3 rows shown and 5
						// received, the list is cleared and then holds the 5. An empty or missing
						// list keeps the old rows and shows the no-ranking state.
						if (newscorerank != null && newscorerank.data != null
								&& newscorerank.data.size() > 0) {
							myScore.data.clear();
							myScore.data.addAll(items);
							myScoreRankAdapter.notifyDataSetChanged();

						} else {
							noAct();
						}

					}
					break;
				}
			}

			
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh rebuilds the parameters and reloads, the same way the first load did.
		setOrderpostParam();
		getData(0);
	};
}
