/*
 * Shows a pull-to-refresh list of recruits that the server returns for the current user with type
 * "1", five per page, with an empty-state layout whose button opens MatchSelectActivity. Page 1 is
 * loaded and the rows replaced on setup, on a pull-down, on updateData, on any result for request
 * code 5, and when the cancel broadcast arrives; a pull-up appends the next page. The receiver is
 * registered in onActivityCreated and unregistered in onDestroy. The Volley reply edits the
 * recruits list held by the adapter, then shows or hides the empty-state layout based on its size.
 */
package com.velrelia.jspackage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.velrelia.jspackage.activity.MatchSelectActivity;
import com.velrelia.jspackage.activity.SendRecruitDetailsActivity;
import com.velrelia.jspackage.adapter.MySendRecruitListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySendRecruitFragment extends RecruitBaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>,NoDoubleClickListener.ClickListener{
	
	private static final String TAG = "MySendRecruitFragment";
	private View rootView;
	
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip;
	private TextView netlick_btn;
	private PullToRefreshListView listview;
	private MySendRecruitListAdapter adapter;
	/**
	 * 1-based page number; every refresh path resets it to 1 before loading.
	 */
	private int pageIndex;
	/**
	 * Shared with the adapter built in onActivityCreated, so it is only cleared or appended to,
	 * never reassigned.
	 */
	private List<MyRecruitList.MyRecruit> recruits;
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recruit, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A helper registers myReceiver for the cancel action, and onDestroy unregisters it from
		// the activity.
		BroadCastUtils.registerMyReceiver(getActivity(), "com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS", myReceiver);
		listview = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		recruits =  new ArrayList<MyRecruitList.MyRecruit>();
		adapter = new MySendRecruitListAdapter(getActivity(),recruits, imageLoader,app.getMyLongitude(),app.getMyLatityde());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		pageIndex = 1;
		loadSendRecruitData(pageIndex,true);
		// The request is only queued at this point and Volley delivers its reply later on the main
		// thread, so neterror_layout is assigned before onResponse reads it.
		initNoDataView();
	}
	
	public void updateData(){
		pageIndex = 1;
		loadSendRecruitData(pageIndex,true);
		initNoDataView();
	}
	
	/**
	 * Created along with the fragment, so it already exists when onActivityCreated registers it.
	 * It reloads page 1 only for the cancel action and ignores any other action.
	 */
	private BroadcastReceiver myReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到"+intent.getAction()+"广播");
			if("com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS".equals(intent.getAction())){
				pageIndex = 1;
				loadSendRecruitData(pageIndex,true);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Fills the empty-state layout with its image, hint text and button label, and routes button
	 * taps through NoDoubleClickListener to onNoDoubleClick.
	 */
	private void initNoDataView() {
		neterror_layout = (RelativeLayout) rootView.findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) rootView.findViewById(R.id.neterror_img);
		error_tip = (TextView) rootView.findViewById(R.id.error_tip);
		netlick_btn = (TextView) rootView.findViewById(R.id.netlick_btn);
		neterror_img.setImageResource(R.drawable.ic_nobattalelist);
		error_tip.setText(getResources().getString(R.string.no_send_recruit_hint));
		netlick_btn.setText("发起约散客");
		netlick_btn.setOnClickListener(new NoDoubleClickListener(this));
	}
	
	/**
	 * Same request shape as the other recruit list, but with type "1": the given page, five rows,
	 * clearTag true replacing the rows and false appending them. A failed append rolls pageIndex
	 * back by one, so after pull-ups to page 4 a failure returns it to 3.
	 */
	private void loadSendRecruitData(int page,final boolean clearTag) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("type", "1");
		paramMap.put("pageControl", "1");
		paramMap.put("pageSize", "5");
		paramMap.put("pageNo",page+"");
		GsonRequest<MyRecruitList> myRequest = new GsonRequest<MyRecruitList>(
				PostHttpUrl.MY_RECRUIT_URL, MyRecruitList.class,
				new Response.Listener<MyRecruitList>() {
					@Override
					public void onResponse(MyRecruitList result) {
						
						listview.onRefreshComplete();
						if (result != null) {
							// Only status 1 updates the rows and the empty state; any other status
							// shows the server's message, and a null reply only ends the pull
							// animation.
							if (result.getStatus() == 1) {
								// As in the attended list, a refresh clears the rows even when
								// the page comes back empty.
								if (clearTag) {
									recruits.clear();
								}
								if (result.getList() != null
										&& result.getList().size() > 0) {
									recruits.addAll(result.getList());
								}
								adapter.notifyDataSetChanged();;
								// The empty-state layout shows while there are no rows and hides
								// once rows load.
								neterror_layout.setVisibility(recruits.size() == 0 ? View.VISIBLE : View.GONE);// 没有招募
							} else {
								AppMsgUtils.showInfo(getActivity(),
										result.getMessage());
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Ending the refresh first keeps the pull indicator from staying open
						// after a timeout or server error.
						listview.onRefreshComplete();
						if (!clearTag) {
							pageIndex -= 1;
						}
						AppMsgUtils.showInfo(getActivity(), "服务器异常,请稍后再试!");
					}
				}, paramMap, null);
		// The timeout, retries and backoff come from Constant; adding the request to the app's
		// queue sends it.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SendRecruitDetailsActivity.class);
		Bundle bundle = new Bundle();
		// Position 0 is not mapped to a recruit, so tapping position 3 opens recruits.get(2).
		bundle.putSerializable("currRecruit", recruits.get(position-1));
		intent.putExtras(bundle);
		// onActivityResult checks for request code 5, so any return from the details screen
		// reloads page 1.
		startActivityForResult(intent, 5);
		getActivity().overridePendingTransition(
				R.anim.in_from_right, R.anim.out_from_left);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			loadSendRecruitData(pageIndex,true);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// Incremented before the request and reverted on error, but not on an empty page, so
			// repeated pull-ups keep asking for later pages.
			pageIndex += 1;
			loadSendRecruitData(pageIndex,false);
		}
	}
	
	@Override
	public void onNoDoubleClick(View v) {
		// Only netlick_btn is handled; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.netlick_btn:
			Intent intent = new Intent(getActivity(), MatchSelectActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onActivityCreated.
		getActivity().unregisterReceiver(myReceiver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 5, including a cancelled return, reloads page 1 and replaces
		// the rows; super still runs for every request code.
		if (requestCode == 5) {
			pageIndex = 1;
			loadSendRecruitData(pageIndex,true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
