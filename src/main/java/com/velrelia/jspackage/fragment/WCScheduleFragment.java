/*
 * Shows a grouped match schedule for the current game item in an ExpandableListView. Each time the
 * activity is created, it sets the navigation title and a back button that closes the activity.
 * Only when a fresh root was inflated does it build a Handler, the error panel and an adapter over
 * `data3`, then post a request with the item's activeId. A non-null response goes to the Handler.
 * Case 0 merges each group's days into a single entry named after the group, refreshes the adapter
 * and expands the first one or two groups. Errors and empty results reuse one shared panel.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.ScheduleAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.WCGroupMatch;
import com.velrelia.jspackage.entity.WCGroupSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WCScheduleFragment extends BaseFragment implements
		 View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
	public Context mContext;
	private ScheduleAdapter myWCScheduleAdapter;
	private View rootview;
	private HashMap<String, String> postOrderParam;
	private boolean needLoading = false;
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private ImageView neterror_img;
	private TextView netlick_btn;
	private Handler handler;
	private ExpandableListView wCGroupSchedulelist;
	/**
	 * Given to `ScheduleAdapter` when it is built. The handler clears and refills this list in
	 * place, so the adapter sees new groups after `notifyDataSetChanged`.
	 */
	private List<WCGroupSchedule.GroupItem.DateGroupItem> data3 = new ArrayList<WCGroupSchedule.GroupItem.DateGroupItem>();
	private TextView roundName;
	/**
	 * The pixel text size from the application. It is kept in a field so the adapter gets the same
	 * value as the round header.
	 */
	private int textSize;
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
		// The first call inflates and keeps the root. Later calls return the same root and set
		// `needLoading` to false, so setup is skipped.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.wcschedule_list, container,
					false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// Removes only this root from its old parent so it can be attached again to the new
		// container.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs outside the `needLoading` check, so the title and back listener are set again
		// each time the activity is created, even for a reused root.
		initActionBar();

		if (needLoading) {
			mContext = rootview.getContext();
			
			// The handler must exist before `getData(0)` below, because the success listener posts
			// to it.
			initViews$Handler();
			initErrorlayout();
			
			wCGroupSchedulelist = (ExpandableListView) rootview.findViewById(R.id.scoreschedulelist);

			roundName=(TextView) rootview.findViewById(R.id.roundName);
			
			textSize = ((ExampleApplication) getActivity().getApplication())
					.getTextSize();
			
			roundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// The adapter reads `data3` directly; the handler rebuilds that list in place.
			myWCScheduleAdapter = new ScheduleAdapter(getActivity(),data3,textSize);
			wCGroupSchedulelist.setAdapter(myWCScheduleAdapter);
			//组装参数
			setOrderpostParam();

			getData(0);

		}
	}
	
	private void initActionBar() {
		navTitleText.setText(R.string.game_day);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button closes the host activity, not just this fragment.
				getActivity().finish();
			}});
		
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
		netlick_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setOrderpostParam();
				getData(0);

			}
		});

	}

	/**
	 * Swaps the error panel's image and text for the no-schedule notice and hides retry. These
	 * changes stay on the shared panel.
	 */
	private void noAct() {

		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource((R.drawable.no_schudle));
		error_tip.setText(R.string.no_schudle);
		netlick_btn.setVisibility(View.GONE);

	}

	/**
	 * 初始化请求需要的参数
	 */
	public void setOrderpostParam() {
		// Unlike the ranking request, only activeId is sent here. A new map is built for each
		// request.
		postOrderParam = new HashMap<String, String>();
		postOrderParam.put("activeId", currGameItem.getActiveId() + "");
	}

	public void getData(final int whatTag) {

		// The progress view is shown until one of the listeners hides it.
		navRightpro.setVisibility(View.VISIBLE);
		GsonRequest<WCGroupSchedule> myRequest = new GsonRequest<WCGroupSchedule>(
				PostHttpUrl.POST_WCSCHEDULE_URL, WCGroupSchedule.class,
				new Response.Listener<WCGroupSchedule>() {
					@Override
					public void onResponse(WCGroupSchedule response) {
						navRightpro.setVisibility(View.GONE);
						// The panel is hidden before the null check, so a good reply clears an
						// earlier error display.
						neterror_layout.setVisibility(View.GONE);
						if (response == null) {
							if (neterror_layout.getVisibility() == View.GONE) {
								neterror_layout.setVisibility(View.VISIBLE);
							}
						} else {
							
							// A delay of 0 queues the response for `handleMessage` on the
							// handler's looper, tagged with `whatTag`.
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
						// On failure the progress view is hidden and the network error panel is
						// shown, but the list is left as it was.
						if (neterror_layout.getVisibility() == View.GONE) {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
		

	}

	@SuppressLint("HandlerLeak")
	private void initViews$Handler(){
		handler = new Handler(){
			@Override
            public void handleMessage(Message msg) {

                // Only tag 0 is handled. `getData` is only called with 0 in this class.
                switch (msg.what) {
                    case 0:
                        if (msg.obj != null) {
                        	WCGroupSchedule newWCGroupSchedule = (WCGroupSchedule) msg.obj;
							if(newWCGroupSchedule==null){
								
							}else{
								List<WCGroupSchedule.GroupItem> items=newWCGroupSchedule.getGroupList();
	                        	// A null or empty group list shows the no-schedule notice and
	                        	// leaves `data3` as it is.
	                        	if (newWCGroupSchedule == null||newWCGroupSchedule.getGroupList()==null||newWCGroupSchedule.getGroupList().size()<=0) {
	                        		 noAct();
	                        	}else {
	                        		// The old groups are cleared first, so each good reply
	                        		// replaces the whole list.
	                        		data3.clear();
	                        		for (WCGroupSchedule.GroupItem item : items) {
	                        				
	                        					// `GroupItem` and `DateGroupItem` are inner classes,
	                        					// so spare outer instances are created only to build
	                        					// the new entry.
	                        					WCGroupSchedule bean1 = new WCGroupSchedule();
									            WCGroupSchedule.GroupItem bean2 = bean1.new GroupItem();
									           
									            WCGroupSchedule.GroupItem.DateGroupItem data3item=bean2.new DateGroupItem();
									            
									            String groupName=item.getGroupName();
			                        			
			                        			// The group name becomes the round name, so each
			                        			// group becomes one expandable entry.
			                        			data3item.setRoundName(groupName);
			                        			
			                        			// A group with a null or empty calendar list is
			                        			// never added to `data3`, so it does not appear at
			                        			// all.
			                        			if(item.getCalendarList()==null||item.getCalendarList().size()<=0){
			                        			
			                        			}else{
			                        				// Each day's list must hold at least one match,
			                        				// because `get(0)` receives the day's date. For
			                        				// example, day A with 3 matches and day B with 2
			                        				// give one entry of 5 matches, where positions 0 and
			                        				// 3 carry dates.
			                        				for(WCGroupSchedule.GroupItem.DateGroupItem dateItem:item.getCalendarList()){
			                        					
				                         				//需要加日期，其实就是每个对加的是该天第一场比赛的日期
				                        				((WCGroupMatch) dateItem.getList().get(0)).setMydate(dateItem.getDate());
				                        				data3item.getList().addAll(dateItem.getList());
				                        				
				                        			}
				                        			// The merged entry is added only after all of its
				                        			// days have been appended.
				                        			data3.add(data3item);
			                        				
			                        			}
	
											
	                        				
	                        			}
	                        		
	                        		
	                        		// The adapter is notified before expanding, so the list knows
	                        		// the new group count.
	                        		myWCScheduleAdapter.notifyDataSetChanged();
	                        		
	                        		if(data3==null||data3.size()<=0){
	                        		
	                        		}else{
	                        			// Only the first two groups start open. For example, with
	                        			// 3 groups, groups 0 and 1 expand and group 2 stays
	                        			// closed.
	                        			wCGroupSchedulelist.expandGroup(0);
	                        			if(data3.size()>1){
	                        				wCGroupSchedulelist.expandGroup(1);
	                        			}
	                        		
	                        		}
	                        		
									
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
		// The switch has only a default case, so no view id triggers any action.
		int id=v.getId();
		switch (id) {

		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		//组装参数
		setOrderpostParam();
		// Builds the parameters again and repeats the request, the same way the retry button does.
		getData(0);
	}
}
