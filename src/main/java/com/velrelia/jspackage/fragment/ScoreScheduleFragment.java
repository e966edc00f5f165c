/*
 * Loads the match schedule for the current activity and shows it as one pull-to-refresh list
 * grouped by day. The view is inflated once and cached. onActivityCreated sets the title on every
 * call but runs the rest of the setup only after the first inflation, ending with
 * setOrderpostParam and then getData. getData posts through the shared Volley queue and passes a
 * parsed response to the handler. The handler sets the round name and flattens each day's matches
 * into data, the list the adapter reads. A failure shows the error layout, whose retry button
 * repeats the load, as pull-to-refresh does.
 */
package com.velrelia.jspackage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.adapter.ScoreScheduleAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.Game;
import com.velrelia.jspackage.entity.ScoreMatch;
import com.velrelia.jspackage.entity.ScoreSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreScheduleFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	public Context mContext;// 上下文
	/**
	 * True only on the pass that inflated rootview, so a reused view skips setup and sends no
	 * second request.
	 */
	private boolean needLoading = false;
	private View rootview;// 缓存Fragment view

	/**
	 * Taken from the host activity during the first setup; setBean can replace it afterwards.
	 */
	private Game.GameItem bean;
	/**
	 * 比分
	 */
	private PullToRefreshListView ScoreSchedulelist;
	private ScoreScheduleAdapter myScoreScheduleAdapter;
	/**
	 * Backing list handed to the adapter. The handler clears and refills this same instance so the
	 * adapter sees the change.
	 */
	private List<ScoreMatch> data = new ArrayList<ScoreMatch>();
	private Handler handler;
	private HashMap<String, String> postOrderParam;
	private TextView roundName;
	/**
	 * 无网络情况下的处理整体布局
	 */
	private RelativeLayout neterror_layout;// 无网络情况下的处理整体布局
	private TextView error_tip;// 错误提示
	private TextView netlick_btn;
	private ImageView neterror_img;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.scoreschedule_list, container,
					false);
			needLoading = true;

		} else {
			needLoading = false;

		}
		// A cached view may still hang on its previous container, and a view that has a parent
		// cannot be added to another one.
		ViewGroup p = (ViewGroup) rootview.getParent();
		if (p != null) {
			p.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs outside the needLoading check, so the title is set again even when the cached view
		// is reused.
		initActionbar();
		if (needLoading) {

			mContext = rootview.getContext();

			// Must come before the adapter is built and before getData, because both the adapter
			// and the response listener use handler.
			initViews$Handler();
			initErrorlayout();
			ScoreSchedulelist = (PullToRefreshListView) rootview
					.findViewById(R.id.scoreschedulelist);
			ScoreSchedulelist.setShowIndicator(false);
			roundName=(TextView) rootview.findViewById(R.id.roundName);
			roundName.setVisibility(View.VISIBLE);
			// The application's text size is applied in raw pixels to the round header and passed
			// to the adapter for the rows.
			int textSize = ((ExampleApplication) getActivity()
					.getApplication()).getTextSize();
			roundName.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			// 绑定适配器
			myScoreScheduleAdapter = new ScoreScheduleAdapter(getActivity(),
					this, data, handler,textSize);
			ScoreSchedulelist.setAdapter(myScoreScheduleAdapter);
			ScoreSchedulelist.setOnItemClickListener(this);
			ScoreSchedulelist.setOnRefreshListener(this);
			ILoadingLayout startLabels = ScoreSchedulelist.getLoadingLayoutProxy(
					false, true);
			startLabels.setRefreshingLabel("加载中...");// 刷新时
			// The host must be a CompetitionMainActivity, otherwise this cast throws
			// ClassCastException.
			bean = ((CompetitionMainActivity) getActivity()).getBean();
			
			setOrderpostParam();
			getData(0);
		}

	}

	private void initActionbar() {

		navTitleText.setText(R.string.game_day);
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
		neterror_img.setImageResource(R.drawable.no_schudle);
		error_tip.setText(R.string.no_schudle);
		netlick_btn.setVisibility(View.GONE);
	}
	
	/**
	 * 设置post参数
	 */
	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		// The activity id goes out under the key activityId, turned into text by appending it, so
		// 12 becomes "12".
		postOrderParam.put("activityId", new StringBuilder()
				.append(currGameItem.getActiveId()).toString());

	}

	/**
	 * 获取赛程
	 */
	public void getData(final int whatTag) {
		navRightpro.setVisibility(View.VISIBLE);
		GsonRequest<ScoreSchedule> myRequest = new GsonRequest<ScoreSchedule>(
				PostHttpUrl.POST_SCORESCHEDULE_URL, ScoreSchedule.class,
				new Response.Listener<ScoreSchedule>() {
					@Override
					public void onResponse(ScoreSchedule response) {
						navRightpro.setVisibility(View.GONE);
						// Hidden for every response and shown again only for a null body, or later
						// by noAct when no days arrive.
						neterror_layout.setVisibility(View.GONE);
						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}

						} else {
							// The handler acts only when what is 0, and every caller here passes
							// 0.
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
						// Ends the pull-to-refresh state on failure; on success the handler ends
						// it.
						ScoreSchedulelist.onRefreshComplete();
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
		// Created without a Looper, so it runs on the main thread that called onActivityCreated,
		// where list views may be changed.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ScoreSchedulelist.onRefreshComplete();
					if (msg.obj == null) {

					} else {
						ScoreSchedule newScoreSchedule = (ScoreSchedule) msg.obj;
						if (newScoreSchedule != null) {
							// An empty round leaves whatever text roundName already shows.
							if(!TextUtils.isEmpty(newScoreSchedule.getRound())){
								roundName.setText(newScoreSchedule.getRound());
							}
							List<ScoreSchedule.DateItem> items = newScoreSchedule.getDateList();
							// An empty or missing day list keeps the previous rows and shows the
							// no-schedule state instead.
							if (items != null && items.size() > 0) {
								// Cleared first so rows from an earlier load are not kept
								// alongside the new ones.
								data.clear();
								// For two days with 2 and 3 matches, data ends with 5 entries, and
								// entries 0 and 2 carry their dates. Each day's list must hold at
								// least one match, because get(0) is called on it.
								for (ScoreSchedule.DateItem dateItem : items) {
									// 每天的第一场比赛带上日期，供列表分组显示
									dateItem.getList().get(0)
											.setMyDate(dateItem.getDate());
									data.addAll(dateItem.getList());
								}
								myScoreScheduleAdapter.notifyDataSetChanged();
							} else {
								noAct();
							}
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

	/**
	 * Returns the item set during the first setup or by setBean, and null before either has run.
	 */
	public Game.GameItem getBean() {
		return bean;
	}

	public void setBean(Game.GameItem bean) {
		this.bean = bean;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-to-refresh rebuilds the parameters and reloads the schedule, the same way the first
		// load did.
		setOrderpostParam();
		getData(0);
		
	}
}
