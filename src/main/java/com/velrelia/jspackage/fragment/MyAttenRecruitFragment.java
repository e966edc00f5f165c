/*
 * Shows a pull-to-refresh list of recruits that the server returns for the current user with type
 * "2", five per page. onActivityCreated builds the recruits list and the adapter that wraps it,
 * then loads page 1. A pull-down, updateData and an activity result of 3 each reload page 1 and
 * replace the rows; a pull-up requests the next page and appends it. The Volley reply edits
 * recruits in place and then notifies the adapter, so both must keep sharing the one ArrayList.
 * Tapping a row opens a details screen for that recruit with request code 5.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.AttenRecruitDetailsActivity;
import com.velrelia.jspackage.adapter.MyAttenRecruitListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ListviewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAttenRecruitFragment extends RecruitBaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	private static final String TAG = "MyAttenRecruitFragment";
	private View rootView;
	private PullToRefreshListView listview;
	private MyAttenRecruitListAdapter adapter;
	/**
	 * The same instance is handed to the adapter in onActivityCreated, so after setup it is only
	 * cleared or appended to, never reassigned.
	 */
	private List<MyRecruitList.MyRecruit> recruits;
	/**
	 * 1-based number of the last page requested; every refresh path sets it back to 1 before
	 * loading.
	 */
	private int pageIndex;
	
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
		listview = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		recruits =  new ArrayList<MyRecruitList.MyRecruit>();
		adapter = new MyAttenRecruitListAdapter(getActivity(),recruits, imageLoader,app.getMyLongitude(),app.getMyLatityde());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		ListviewUtils.setEmptyPullToRefreshListView(getActivity(), listview, getResources().getString(R.string.no_atten_recruit_hint),R.drawable.ic_nobattalelist);
		pageIndex = 1;
		// clearTag is true, so the first reply replaces any rows instead of appending to them.
		loadAttenRecruitData(pageIndex,true);
	}
	
	public void updateData(){
		pageIndex = 1;
		loadAttenRecruitData(pageIndex,true);
	}

	/**
	 * Queues one request for the given page with five rows per page. clearTag true replaces the
	 * current rows with the reply and false appends them; on failure only an append rolls
	 * pageIndex back. Example: after two pull-ups pageIndex is 3, and if that request fails it
	 * returns to 2.
	 */
	private void loadAttenRecruitData(int page,final boolean clearTag) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", app.getUser_2().getUserId());
		paramMap.put("type", "2");
		paramMap.put("pageControl", "1");
		paramMap.put("pageSize", "5");
		paramMap.put("pageNo",page+"");
		GsonRequest<MyRecruitList> myRequest = new GsonRequest<MyRecruitList>(
				PostHttpUrl.MY_RECRUIT_URL, MyRecruitList.class,
				new Response.Listener<MyRecruitList>() {
					@Override
					public void onResponse(MyRecruitList result) {
						// The pull animation ends first, so it stops even when the reply is null
						// or carries a status other than 1.
						listview.onRefreshComplete();
						if (result != null) {
							// Status 1 is the only success case; any other status shows the
							// server's message and leaves the rows as they were.
							if (result.getStatus() == 1) {
								if (clearTag) {
									recruits.clear();
								}
								if (result.getList() != null
										&& result.getList().size() > 0) {
									recruits.addAll(result.getList());
								}
								// The adapter is notified even when nothing was added, so a list
								// that was just cleared redraws as empty.
								adapter.notifyDataSetChanged();;
							} else {
								AppMsgUtils.showInfo(getActivity(),
										result.getMessage());
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listview.onRefreshComplete();
						if (!clearTag) {
							pageIndex -= 1;
						}
						AppMsgUtils.showInfo(getActivity(), "服务器异常,请稍后再试!");
					}
				}, paramMap, null);
		// The timeout, retry count and backoff multiplier all come from Constant; the request is
		// sent once it is added to the queue.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), AttenRecruitDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The code treats position 0 as not a recruit row, so tapping position 3 opens
		// recruits.get(2).
		bundle.putSerializable("currRecruit", recruits.get(position-1));
		intent.putExtras(bundle);
		startActivityForResult(intent, 5);
		getActivity().overridePendingTransition(
				R.anim.in_from_right, R.anim.out_from_left);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			loadAttenRecruitData(pageIndex,true);
		} else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// pageIndex is advanced before the reply and rolled back on error, so a failed
			// load-more asks for the same page on the next pull-up.
			pageIndex += 1;
			loadAttenRecruitData(pageIndex,false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with result code 3 reloads page 1 and replaces the rows; any other
		// result changes nothing, and super is not called.
		if (resultCode == 3) {
			pageIndex = 1;
			loadAttenRecruitData(pageIndex,true);
		}
	}

}
