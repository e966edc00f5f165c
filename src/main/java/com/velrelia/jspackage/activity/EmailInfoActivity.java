/*
 * Shows the user's system mail as a pull-to-refresh list, loading pages of ten from the server
 * through Volley and falling back to an error or empty-state layout. Pulling down reloads page one
 * and replaces the list, while pulling up requests the next page and appends it. Opening an unread
 * mail marks it read locally, records its id and opens EmailMessageActivity with the text and
 * date. The recorded ids are sent to the server in one background post when this activity is
 * destroyed. An expired login leads to loginOut with code 18, and a result for request code 18
 * reloads the current page.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.velrelia.jspackage.adapter.EmailListAdeapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.SystemMailList;
import com.velrelia.jspackage.fragment.UserInfoFragment;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmailInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * One-based page number sent as pageNo. onRefresh moves it, and it is rolled back when an
	 * appended page fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private PullToRefreshListView maillist_view;
	private List<SystemMailList.Mail> mls;
	private EmailListAdeapter mEmailAdeapter;
	private RelativeLayout neterror_layout;
	private TextView error_tip;
	private TextView netlick_btn;
	/**
	 * Filled only when an unread mail is opened. An id already in the list, for example after a
	 * refresh brought the mail back as unread, is not added twice.
	 */
	private List<String> ids = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_info);
		initActionBar();
		mls = new ArrayList<SystemMailList.Mail>();
		initErrorlayout();
		maillist_view = (PullToRefreshListView) findViewById(R.id.email_lv);
		maillist_view.setOnRefreshListener(this);
		ILoadingLayout loadingLayout = maillist_view.getLoadingLayoutProxy(
				false, true);
		loadingLayout.setRefreshingLabel("加载中...");
		mEmailAdeapter = new EmailListAdeapter(mls, this);
		maillist_view.setAdapter(mEmailAdeapter);
		maillist_view.setOnItemClickListener(this);
		showLoadingProgressDialog("");
		initemaillist(pageIndex, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ids are joined with underscores and the trailing one is dropped, e.g. ids a and b give
		// "a_b_" and then "a_b". The shared unread count drops by the number of ids and
		// Constant.updateEmail is set before the post is started.
		if (ids != null && ids.size() > 0) {
			String idstr = "";
			for (String item : ids) {
				idstr = idstr + item + "_";
			}
			if (!TextUtils.isEmpty(idstr)) {
				Constant.updateEmail = true;
				UserInfoFragment.mailNum -= ids.size();
				idstr = idstr.substring(0, idstr.length() - 1);
				updateReaded(idstr);
			}
		}

	};

	// 更新未读信息为已读
	private void updateReaded(final String ids) {

		// Runs the post off the UI thread. Any exception is caught and dropped, and the count
		// already lowered in onDestroy is not restored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("ids", ids));
					Log.i("params", "params: " + params.toString());
					FangyuanNetworkTool.doPost(params, PostHttpUrl.updateReaded);
				} catch (Exception e) {
				}
			}
		}).start();

	}

	private void initActionBar() {
		navTitleText.setText("系统邮箱");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads the current page in replace mode.
				initemaillist(pageIndex, 0);
			}
		});
	}

	/**
	 * Reuses the network error layout as an empty-state view: the tip text changes and the retry
	 * button is hidden.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText("您还没有邮件");
		netlick_btn.setVisibility(View.GONE);
	}

	/** 邮箱列表 */
	private void initemaillist(int pageIndex, final int loadMode) {
		HashMap<String, String> postmap = new HashMap<String, String>();
		postmap.put("userId", app.getUser_2().getUserId());
		postmap.put("token", app.getUser_2().getToken());
		postmap.put("pageNo", pageIndex + "");
		postmap.put("pageSize", pageSize + "");
		postmap.put("pageControl", "1");
		GsonRequest<SystemMailList> gsonRequst = new GsonRequest<SystemMailList>(
				PostHttpUrl.getSystemMailList, SystemMailList.class,
				new Response.Listener<SystemMailList>() {

					@Override
					public void onResponse(SystemMailList mail) {
						neterror_layout.setVisibility(View.GONE);
						dissmissLoadingProgressDialog();
						maillist_view.onRefreshComplete();
						// A null body shows the error layout and a Status of -1 is treated as an
						// expired login. Anything else is handled as data.
						if (mail != null) {
							if (!TextUtils.isEmpty(mail.Status)
									&& Integer.parseInt(mail.Status) == -1) {
								loginOut("您的登录信息已过期", 18);
							} else {
								// Mode 0 (first load, retry, pull down, return from login)
								// replaces the list, and mode 1 (pull up) appends to it. When the
								// merged list is empty, the empty-state layout is shown instead of
								// refreshing the adapter.
								if (loadMode == 0) {
									mls.clear();
								}

								if (mail.mailList != null
										&& mail.mailList.size() > 0) {
									mls.addAll(mail.mailList);
								}
								if (mls.size() > 0) {
									mEmailAdeapter.notifyDataSetChanged();
								} else {
									noAct();
								}

							}
						} else {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						maillist_view.onRefreshComplete();
						// A failed append undoes the increment made in onRefresh. For example,
						// page 2 pulled to 3 that fails returns to 2, so the next pull up asks for
						// page 3 again.
						if (loadMode == 1) {
							EmailInfoActivity.this.pageIndex--;
						}
						// HTTP 401 is handled like a Status of -1. Other failures show the retry
						// layout.
						if (null != error.networkResponse
								&& error.networkResponse.statusCode == 401)
							loginOut("您的登录信息已过期", 18);
						else
							neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postmap, null);
		// Timeout, retry count and backoff multiplier all come from Constant.
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 缓存未读邮件ids
		if (mls.get(position - 1).status == 0
				&& !ids.contains(mls.get(position - 1).noticeId)) {
			ids.add(mls.get(position - 1).noticeId);
		}
		// 更新未读标志
		mls.get(position - 1).status = 1;
		mEmailAdeapter.notifyDataSetChanged();

		// Only the message text and creation date are passed, under the keys EmailMessageActivity
		// reads.
		Intent intent = new Intent(EmailInfoActivity.this,
				EmailMessageActivity.class);
		Bundle bd = new Bundle();
		bd.putString("msgconstant", mls.get(position - 1).message);
		bd.putString("date", mls.get(position - 1).createDate);
		intent.putExtras(bd);
		startActivity(intent);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the top resets to page 1 and replaces the list. Pulling from the bottom
		// moves to the next page and appends it.
		if (maillist_view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			pageIndex = 1;
			initemaillist(pageIndex, 0);
		} else if (maillist_view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			pageIndex++;
			initemaillist(pageIndex, 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		switch (arg0) {

		// 18 is the code loginOut receives on an expired login, so a result for it reloads the
		// current page in replace mode.
		case 18:
			initemaillist(pageIndex, 0);
			break;

		default:
			break;
		}

		super.onActivityResult(arg0, arg1, arg2);
	}

}
