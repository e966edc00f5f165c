/*
 * Shows the elimination match schedule for the current game activity, grouped by date under a
 * round heading. The view is inflated once and cached. The list, adapter, error panel and first
 * request are set up only on that first pass, while the action bar title and back button are set
 * on every onActivityCreated. Refreshes and the retry button rebuild the activityId parameter and
 * post a Volley request with a retry policy. The response reaches handleMessage through a Handler
 * message. There it updates the heading and flattens each date's matches into the list shared with
 * the adapter. A failure or null response shows the error panel, and an empty schedule shows a
 * no-schedule notice.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.EliminationScheduleAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.EliminationMatch;
import com.velrelia.jspackage.entity.EliminationSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EliminationScheduleFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{
	private PullToRefreshListView EliminationSchedulelist;
	private EliminationScheduleAdapter myEliminationScheduleAdapter;

	/**
	 * This is the same list instance passed to the adapter. The handler only clears and refills
	 * it, so the adapter keeps reading this object.
	 */
	private List<EliminationMatch> data = new ArrayList<EliminationMatch>();
	public Context mContext;
	private View rootview;
	private Handler handler;
	private boolean needLoading = false;

	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private ImageView neterror_img;
	private TextView netlick_btn;
	private TextView roundName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.eliminationschedule_list, container, false);
			// True only for a fresh inflate. It keeps onActivityCreated from recreating the
			// adapter and reloading when the cached view is reused.
			needLoading = true;
		} else
			needLoading = false;
		// The cached root view is detached from any previous parent before it is returned, so it
		// can be added to the new container.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);

		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs even when needLoading is false, so the title and back handler are set again
		// whenever the view is reattached.
		initActionBar();

		if (needLoading) {
			mContext = rootview.getContext();
			// The handler is built first because the adapter receives it. The error panel is bound
			// before getData, whose callbacks use it.
			initViews$Handler();
			initErrorlayout();
			EliminationSchedulelist = (PullToRefreshListView) rootview.findViewById(R.id.eliminationschedulelist);

			EliminationSchedulelist.setShowIndicator(false);
			roundName = (TextView) rootview.findViewById(R.id.roundName);
			int textSize = ((ExampleApplication) getActivity().getApplication()).getTextSize();
			// The application's text size is applied in raw pixels, and the same value is given to
			// the adapter.
			roundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			myEliminationScheduleAdapter = new EliminationScheduleAdapter(getActivity(), this, data, handler, textSize);

			EliminationSchedulelist.setAdapter(myEliminationScheduleAdapter);
			EliminationSchedulelist.setOnRefreshListener(this);
			EliminationSchedulelist.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			// The parameter map is built before getData, which passes it into the request.
			setOrderpostParam();
			getData(0);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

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
				setOrderpostParam();
				getData(0);
			}
		});
	}

	/**
	 * Turns the error panel into an empty-schedule notice: it shows the no-schedule image and text
	 * and hides the retry button.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_schudle);
		error_tip.setText(R.string.no_schudle);
		netlick_btn.setVisibility(View.GONE);
	}

	private HashMap<String, String> postOrderParam;

	/**
	 * Reads currGameItem on every call, so each refresh sends the activity id current at that
	 * moment as a decimal string.
	 */
	public void setOrderpostParam() {
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activityId", new StringBuilder().append(currGameItem.getActiveId()).toString());

	}

	/**
	 * whatTag becomes msg.what, and handleMessage only acts on 0.
	 */
	public void getData(final int whatTag) {
		navRightpro.setVisibility(View.VISIBLE);
		GsonRequest<EliminationSchedule> myRequest = new GsonRequest<EliminationSchedule>(PostHttpUrl.POST_ELIMINATIONSCHEDULE_URL, EliminationSchedule.class, new com.android.volley.Response.Listener<EliminationSchedule>() {

			@Override
			public void onResponse(EliminationSchedule response) {
				navRightpro.setVisibility(View.GONE);
				// Hiding the panel first means a successful result clears an earlier error. A null
				// response shows the panel again.
				neterror_layout.setVisibility(View.GONE);

				if (response == null) {
					if (neterror_layout.getVisibility() == View.GONE) {
						neterror_layout.setVisibility(View.VISIBLE);
					}
				} else {

					// The list is updated in handleMessage rather than in this callback, so every
					// change to the data goes through one place.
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
				// The handler is not reached on failure, so the pull animation is stopped here.
				EliminationSchedulelist.onRefreshComplete();
				if (neterror_layout.getVisibility() == View.GONE) {
					neterror_layout.setVisibility(View.VISIBLE);
				}

			}
		}, postOrderParam, null);
		// The timeout, retry count and backoff multiplier come from Constant.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void initActionBar() {
		navTitleText.setText(R.string.game_day);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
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
					EliminationSchedulelist.onRefreshComplete();

					if (msg.obj != null) {
						EliminationSchedule newEliminationSchedule = (EliminationSchedule) msg.obj;
						if (newEliminationSchedule != null) {
							// An empty stage string leaves the previous round heading on screen.
							if (!TextUtils.isEmpty(newEliminationSchedule.getStage())) {
								roundName.setText(newEliminationSchedule.getStage());
							}
							List<EliminationSchedule.DateItem> items = newEliminationSchedule.getDateList();

							// A missing or empty dateList keeps the old rows and shows the
							// no-schedule notice.
							if (newEliminationSchedule.getDateList() != null && newEliminationSchedule.getDateList().size() > 0) {
								data.clear();
								// Flattens the dates into one match list and tags the first match
								// of each date with that date. For example, date X with two
								// matches and date Y with three give five rows, and rows 0 and 2
								// carry X and Y.
								for (EliminationSchedule.DateItem item : items) {
									String groupName = item.getDate();
									if (item.getList() != null && item.getList().size() > 0) {
										((EliminationMatch) item.getList().get(0)).setMydate(groupName);
									}
									if (item.getList() != null) {
										data.addAll(item.getList());
									}

								}

								myEliminationScheduleAdapter.notifyDataSetChanged();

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
