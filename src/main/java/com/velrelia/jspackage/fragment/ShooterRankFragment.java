/*
 * Shows a ranking of shooters for the current game item in a pull-to-refresh list. The first time
 * a root view is inflated, it builds a Handler, the error panel, the header cells and an adapter
 * over the `data` list of one `Shooter`, then posts a request with the item's activeId and a fixed
 * type. The Volley success listener passes a non-null response to the Handler under the `whatTag`
 * it was given. Handler case 0 ends the refresh, then either shows the empty-ranking notice or
 * refills the adapter's list in place. Errors end the refresh and show the network error panel,
 * whose button builds the parameters again and repeats the request.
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
import com.velrelia.jspackage.adapter.ShooterRankAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.Shooter;

import java.util.HashMap;
import java.util.List;

public class ShooterRankFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	public Context mContext;
	private ShooterRankAdapter myShooterRankAdapter;
	/**
	 * Its `data` list is the one given to the adapter, and the handler clears and refills that
	 * same list, so this object must stay the same for the whole life of the view.
	 */
	private Shooter myShooterRank;
	private TextView gole;
	private View rootview;
	private HashMap<String, String> postOrderParam;
	/**
	 * True only when `onCreateView` has just inflated a new root, so `onActivityCreated` sets up
	 * the views and sends the first request once per inflated root, not on each view recreation.
	 */
	private boolean needLoading = false;
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private ImageView neterror_img;
	private TextView netlick_btn;
	private TextView rank;
	private TextView team;
	private TextView player;
	private TextView penalty;
	/**
	 * Must exist before the adapter is built, because the adapter is given it, and before
	 * `getData`, whose listener posts to it.
	 */
	private Handler handler;
	private PullToRefreshListView shooterranklist;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public interface MatchFragmentCallBackProtocal {
		public void onMatchFragmentCallBack(int value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in a field and returned again when the view is recreated,
		// which keeps the list and its data.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.shootrank_list, container,
					false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// On a reused root, `removeAllViewsInLayout` clears every child of the old parent, not
		// only this root. This lets the root be attached again without the "child already has a
		// parent" error.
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
			myShooterRank = new Shooter();
			
			// The handler is created first because the adapter built below and the request sent by
			// `getData(0)` both use it.
			initViews$Handler();
			initErrorlayout();
			
			rank = (TextView) rootview.findViewById(R.id.rank);
			team = (TextView) rootview.findViewById(R.id.team);
			player=(TextView) rootview.findViewById(R.id.player);
			gole = (TextView) rootview.findViewById(R.id.gole);
			penalty = (TextView) rootview.findViewById(R.id.penalty);
			shooterranklist = (PullToRefreshListView) rootview.findViewById(R.id.shooterranklist);
			shooterranklist.setShowIndicator(false);

			

			// The same pixel size is set on every header cell with `COMPLEX_UNIT_PX` and is also
			// passed to the adapter for the rows.
			int textSize = ((ExampleApplication) getActivity().getApplication())
					.getTextSize();
			rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			team.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			player.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			gole.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			penalty.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			myShooterRankAdapter = new ShooterRankAdapter(getActivity(),
					this,myShooterRank.data,handler,textSize);
			shooterranklist.setAdapter(myShooterRankAdapter);
		
			// 设置滑动刷新
			shooterranklist.setOnRefreshListener(this);
			// `(false, true)` picks only the end (pull-up) loading layout, so only that layout
			// gets this refreshing label.
			shooterranklist.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
			//组装参数
			setOrderpostParam();

			getData(0);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Writes the shared static tag each time this fragment comes back to the foreground.
		Constant.currFagTag = "比赛赛事";
	}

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

	/**
	 * Turns the network error panel into an empty-ranking notice and hides the retry button. These
	 * changes last for the life of the view, so a later error shows the same panel with this image
	 * and text.
	 */
	private void noAct() {

		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource((R.drawable.no_rank));
		error_tip.setText(R.string.no_rank);
		netlick_btn.setVisibility(View.GONE);

	}

	/**
	 * 初始化请求需要的参数
	 */
	public void setOrderpostParam() {
		// A new map is built on each call and given to the request. The activeId is turned into a
		// string by adding `""`, and type is always `"2"`.
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activeId", currGameItem.getActiveId() + "");
		postOrderParam.put("type",2+"");
	}

	public void getData(final int whatTag) {

		// While the request is running, the progress view shows and the right button is hidden;
		// both listeners undo this.
		navRightpro.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);
		GsonRequest<Shooter> myRequest = new GsonRequest<Shooter>(
				PostHttpUrl.POST_SHOOTERRANKLIST_URL, Shooter.class,
				new Response.Listener<Shooter>() {
					@Override
					public void onResponse(Shooter response) {
						navRightpro.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.VISIBLE);
						// The panel is hidden first and shown again only for a null response, so a
						// good reply clears an earlier error.
						neterror_layout.setVisibility(View.GONE);
						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						} else {
							
							// A delay of 0 puts the response on the handler's looper queue.
							// `msg.what` carries the caller's tag to the switch in
							// `handleMessage`.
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
						
						// Stops the pull-to-refresh spinner so the list can be pulled again after
						// a failure.
						shooterranklist.onRefreshComplete();
						if (neterror_layout.getVisibility() == View.GONE) {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff all come from `Constant`.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@SuppressLint("HandlerLeak")
	private void initViews$Handler(){
		handler = new Handler(){
			@Override
            public void handleMessage(Message msg) {

                // Only tag 0 is handled, and each caller in this class passes 0. A message with
                // any other tag is ignored.
                switch (msg.what) {
                    case 0:
                    	shooterranklist.onRefreshComplete();
                        if (msg.obj != null) {
                        	Shooter newscorerank = (Shooter) msg.obj;
                        	List<Shooter.ShooterItem> items=newscorerank.data;
                        	// A null or empty `data` list shows the empty notice and leaves the
                        	// current rows as they are. For example, 3 items replace whatever rows
                        	// were shown with those 3.
                        	if (newscorerank == null||newscorerank.data==null||newscorerank.data.size()<=0) {
                        		noAct();
                        	}else {

                        		// The list is cleared and filled again in place, not swapped,
                        		// because the adapter holds a reference to this exact list.
                        		myShooterRank.data.clear();
                        		myShooterRank.data.addAll(items);
                        		myShooterRankAdapter.notifyDataSetChanged();
                        		
							}
                        }
                        break;
                  
                }

            }

        };

	}

	@Override
	public void onClick(View v) {
		// The id is read and then thrown away, so clicks have no effect.
		v.getId();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//组装参数
		setOrderpostParam();
		// A pull builds the parameters again and repeats the same request as the retry button.
		getData(0);
	}
}
