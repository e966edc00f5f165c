/*
 * Lists the teams for one event, picked by the "activeId" extra, in a pull-to-refresh list, and
 * lets the user confirm a team to open a registration form page for that team's order. init loads
 * the list through initTeamListData(true), and onItemClick highlights the row and asks for
 * confirmation. Confirming starts BaoxianDetailActivity for a result. When any result comes back,
 * initRegistData looks up the user's order for the event. If it finds a non-empty orderId, it
 * returns that id to the caller with RESULT_OK and closes.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.TeamListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.ActivityAnimator;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.Orders;
import com.velrelia.jspackage.entity.TeamListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFootBallTeamList extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	PullToRefreshListView team_list;
	CustomDialog customDialog;
	List<TeamListBean.Teams> teamListBeans = new ArrayList<TeamListBean.Teams>();
	TeamListAdapter adapter = null;
	int activeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_list);
		init();
	}

	private void init() {
		// When the extra is absent, activeId is -1, and requests then send "-1".
		activeId = getIntent().getIntExtra("activeId", -1);
		navTitleText.setText("球队列表");
		navLeftBtn.setOnClickListener(this);
		team_list = (PullToRefreshListView) findViewById(R.id.team_list);
		team_list.setShowIndicator(false);
		team_list.setOnRefreshListener(this);
		team_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		adapter = new TeamListAdapter(this, teamListBeans);
		team_list.setAdapter(adapter);
		team_list.setOnItemClickListener(this);
		initTeamListData(true);
		// Selection made through the adapter's own listener only moves the highlight and redraws;
		// it opens no dialog.
		adapter.setOncheckChanged(new TeamListAdapter.OnMyCheckChangedListener() {
			
			@Override
			public void setSelectID(int seletID) {
				adapter.setSelectID(seletID);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navLeftBtn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// The ListView position is shifted down by one to get an index in teamListBeans, so
		// position 1 means teamListBeans.get(0). The same offset is used when building the URL
		// below.
		adapter.setSelectID(position-1);
		adapter.notifyDataSetChanged();
		customDialog = new CustomDialog(this, "提示", "确定选择该球队？",
				"确定", "取消", new CustomDialog.ConfirmDialogListener() {

					@Override
					public void onDialogClick(View v) {
						// Only the OK button opens the form, but every button closes the dialog.
						switch (v.getId()) {
						case R.id.ok_bto:
							Intent intent = new Intent(
									SelectFootBallTeamList.this,
									BaoxianDetailActivity.class);
							intent.putExtra("needShareButton", "0");
							intent.putExtra("needBackButton", "1");
							intent.putExtra("title", "信息登记表");
							// The url and shareUrl extras are the same form address, with the
							// chosen team's orderId added as a query parameter.
							intent.putExtra("url", PostHttpUrl.nav_matchOrderFill
									+ "?orderId="
									+ teamListBeans.get(position-1).getOrderId());
							intent.putExtra("shareUrl", PostHttpUrl.nav_matchOrderFill
									+ "?orderId="
									+ teamListBeans.get(position-1).getOrderId());
							// onActivityResult does not check this request code.
							startActivityForResult(intent,2);
							ActivityAnimator anim = new ActivityAnimator();
							anim.slideTopBottomAnimation(SelectFootBallTeamList.this);
							break;
						}
						customDialog.dismiss();
					}
				});
		customDialog.show();
	}

	
	@Override
	public void onRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Only a pull from the start reloads the list, and it replaces the list.
		if (team_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			initTeamListData(true);
		} else if (team_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
		}
	}
	private void initTeamListData(final boolean isRefresh) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("activeId", activeId + "");
		GsonRequest<TeamListBean> myRequest = new GsonRequest<TeamListBean>(
				PostHttpUrl.TEAMLIST_PATH, TeamListBean.class,
				new Response.Listener<TeamListBean>() {
					@Override
					public void onResponse(TeamListBean response) {
						// With isRefresh true the old rows are dropped. With false the new rows
						// are added after them.
						if (isRefresh) {
							teamListBeans.clear();
						}
						teamListBeans.addAll(response.getData());
						adapter.notifyDataSetChanged();
						// The refresh indicator is stopped on both success and error.
						team_list.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						team_list.onRefreshComplete();
					}
				}, paramMap, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The order lookup runs for every request and result code, including when the form page is
		// cancelled.
		initRegistData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 查询报名订单，拿到订单号后带回上一页
	 */
	private void initRegistData(){
		HashMap<String, String> paramMap=new HashMap<String, String>();
		paramMap.put("activeId", activeId+"");
		paramMap.put("userId", app.getUser_2().getUserId()+"");
		
		GsonRequest<Orders> myRequest = new GsonRequest<Orders>(PostHttpUrl.ORDER_ID_PATH, Orders.class,
				new Response.Listener<Orders>() {
			@Override
			public void onResponse(Orders response) {
				// The response data is copied into a new Orders object before the check. If
				// orderId is empty, or the request fails, the user stays on this list.
				Orders orders=new Orders();
				orders.setData(response.getData());
				if(!TextUtils.isEmpty(orders.getData().getOrderId())){
					Intent intent=new Intent();
					// The caller reads the order id from the "orderId" extra.
					intent.putExtra("orderId", orders.getData().getOrderId());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, paramMap, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
}
