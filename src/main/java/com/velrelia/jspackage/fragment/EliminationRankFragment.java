/*
 * Shows the elimination ranking for the current game activity in a pull-to-refresh list. The list,
 * adapter, error panel and first request are set up once, when the view is first inflated.
 * Pull-to-refresh and the retry button rebuild the activityId parameter and post the request
 * again. Each parsed response goes through a Handler message to handleMessage. That method
 * flattens every stage's rows into the single list the adapter reads. A failure or null response
 * shows the error panel, and an empty ranking turns the panel into a no-rank notice.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.EliminationRankAdapter;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.EliminationRank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EliminationRankFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>

{
	private PullToRefreshListView eliminationRanklist;
	private EliminationRankAdapter myEliminationRankAdapter;

	/**
	 * This is the same list object that is handed to the adapter. The handler refills it in place
	 * with clear and addAll, so the list must never be reassigned.
	 */
	private List<EliminationRank.StageItem.StageRankItem> data = new ArrayList<EliminationRank.StageItem.StageRankItem>();
	public Context mContext;
	private View rootview;
	private Handler handler;
	/**
	 * This is true only when onCreateView inflated a new root view. The setup in onActivityCreated
	 * therefore runs once per fragment instance, not on every reattach of the cached view.
	 */
	private boolean needLoading = false;

	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private ImageView neterror_img;
	private TextView netlick_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootview == null) {
			rootview = inflater
					.inflate(R.layout.grouprank_list, container, false);
			needLoading = true;
		} else
			needLoading = false;
		// A cached root view can still be attached to its old container. That parent's children
		// are removed before the view is returned to the new container.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();

		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = rootview.getContext();
		if (needLoading) {
			// The handler must exist before the adapter, which receives it. The error panel must
			// be bound before getData, because getData's callbacks change its visibility.
			initViews$Handler();
			initErrorlayout();
			eliminationRanklist = (PullToRefreshListView) rootview
					.findViewById(R.id.eliminationlist);

			eliminationRanklist.setShowIndicator(false);

			int textSize = ((ExampleApplication) getActivity().getApplication())
					.getTextSize();
			myEliminationRankAdapter = new EliminationRankAdapter(
					getActivity(), this, data, handler, textSize);

			eliminationRanklist.setAdapter(myEliminationRankAdapter);
			eliminationRanklist.setOnItemClickListener(this);
			eliminationRanklist.setOnRefreshListener(this);
			eliminationRanklist.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel("加载中...");
			setOrderpostParam();
			getData(0);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private HashMap<String, String> postOrderParam;

	/**
	 * The parameters are read from currGameItem on every call, so each refresh sends the current
	 * id; for example, id 42 is sent as "42".
	 */
	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activityId", new StringBuilder().append(
				currGameItem.getActiveId()).toString());

	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) rootview
				.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootview.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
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

	/**
	 * Reuses the error panel as an empty-state notice: it shows the no-rank image and text and
	 * hides the retry button.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_rank);
		error_tip.setText(R.string.no_rank);
		netlick_btn.setVisibility(View.GONE);

	}

	/**
	 * Shows the nav progress indicator while the request runs and restores the right button on
	 * success or failure. whatTag travels to the handler as msg.what, and only the values
	 * handleMessage switches on have any effect.
	 */
	public void getData(final int whatTag) {
		navRightpro.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);
		GsonRequest<EliminationRank> myRequest = new GsonRequest<EliminationRank>(
				PostHttpUrl.POST_ELIMINATIONLIST_URL,
				EliminationRank.class,
				new com.android.volley.Response.Listener<EliminationRank>() {

					@Override
					public void onResponse(EliminationRank response) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// The panel is hidden first and shown again only for a null response, so a
						// good result clears an earlier error.
						neterror_layout.setVisibility(View.GONE);

						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						} else {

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
						// The pull animation is stopped here because the handler, which stops it
						// on success, is never reached when the request fails.
						eliminationRanklist.onRefreshComplete();
						if (neterror_layout.getVisibility() == View.GONE) {
							neterror_layout.setVisibility(View.VISIBLE);
						}

					}
				}, postOrderParam, null);
		app.getRequestQueue().add(myRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@SuppressLint("HandlerLeak")
	private void initViews$Handler() {
		// The no-argument constructor binds this handler to the looper of the thread running
		// onActivityCreated.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					eliminationRanklist.onRefreshComplete();

					if (msg.obj != null) {
						EliminationRank newEliminationRank = (EliminationRank) msg.obj;
						List<EliminationRank.StageItem> items = newEliminationRank.rankList;

						// A missing or empty rankList leaves the old rows in place and shows the
						// no-rank notice.
						if (newEliminationRank != null
								&& newEliminationRank.rankList != null
								&& newEliminationRank.rankList.size() > 0) {
							data.clear();
							// Flattens the stages into one row list and tags the first row of each
							// stage with that stage's name. For example, stage A with three rows
							// and stage B with two give five rows, and rows 0 and 3 carry A and B.
							for (EliminationRank.StageItem item : items) {
								String groupName = item.stage;
								if (item.list != null && item.list.size() > 0) {
									item.list.get(0).myStage = groupName;
								}
								if (item.list != null) {
									data.addAll(item.list);
								}

							}

							myEliminationRankAdapter.notifyDataSetChanged();

						} else {
							noAct();
						}
					}

					break;
				// Message 100 only stops the refresh animation and leaves the data unchanged.
				case 100:
					eliminationRanklist.onRefreshComplete();
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	public interface MatchFragmentCallBackProtocal {
		public void onMatchFragmentCallBack(int matchId);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		setOrderpostParam();
		getData(0);

	}

}
