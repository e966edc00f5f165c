/*
 * Shows the current user's entry card: personal details, two photos, team and match names, a
 * team-size rule and a list of team members. init binds the views, builds the adapter on list,
 * hides the hint after five seconds and sends one request. The success callback of that request
 * fills every view and refills list. A static helper shows the other-player card layout in a
 * dialog from any Context.
 */
package com.velrelia.jspackage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.MatchEntryCardAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.OnesMatchCardBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 参赛证
 */
public class MatchEntryCardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	MatchEntryCardAdapter adapter = null;
	ImageView avatar, idcard;
	TextView tv_name, tv_phone, tv_teamName, tv_matchName, tv_submit, tv_hint,
			tv_teamhint;
	private ListView listView;
	/**
	 * Replaced by each successful response; the default instance only holds the field until then.
	 */
	private OnesMatchCardBean matchCardBean = new OnesMatchCardBean();
	/**
	 * The adapter is built on this list object; responses refill it in place.
	 */
	List<OnesMatchCardBean.pList> list = new ArrayList<OnesMatchCardBean.pList>();

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navLeftBtn:
				finish();
				break;
			}
		}
	};

	// Image
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the default avatar while loading, on failure and for an empty URI; RGB_565 uses 2
	 * bytes per pixel instead of 4, and each image is cached on disc and in memory and fades in
	 * over 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_user)
			.showImageOnFail(R.drawable.default_user)
			.showImageOnLoading(R.drawable.default_user)
			.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_entry_card);
		init();
	}

	private void init() {
		navTitleText.setText("参赛证");
		navLeftBtn.setOnClickListener(onClickListener);
		avatar = (ImageView) findViewById(R.id.avatar);
		idcard = (ImageView) findViewById(R.id.idcard);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_teamName = (TextView) findViewById(R.id.tv_teamName);
		tv_matchName = (TextView) findViewById(R.id.tv_matchName);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_teamhint = (TextView) findViewById(R.id.tv_teamhint);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MatchEntryCardAdapter(this, list);
		listView.setAdapter(adapter);

		// 5秒后隐藏提示
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_hint.setVisibility(View.GONE);
			}
		}, 5000);

		getMatchInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		TextView tView = (TextView) arg1.findViewById(R.id.tv_look);
		tView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	/**
	 * 获取参赛证信息
	 */
	private void getMatchInfo() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Sends fixed ltId and userTeamId values along with the current user id; String.valueOf
		// turns a null id into the text "null".
		paramMap.put("ltId", "50");
		paramMap.put("userTeamId", "1619");
		paramMap.put("userId",new StringBuilder(String.valueOf(app
				.getUser_2().getUserId())).toString());
		paramMap.put("isMyself","1");
		GsonRequest<OnesMatchCardBean> myRequest = new GsonRequest<OnesMatchCardBean>(
				PostHttpUrl.GET_ENTRY_CARD, OnesMatchCardBean.class,
				new Response.Listener<OnesMatchCardBean>() {
					@Override
					public void onResponse(OnesMatchCardBean response) {
						// A null response throws at the personList read below.
						matchCardBean = response;
						// A null proofInfo throws below.
						list.clear();
						list.addAll(matchCardBean.personList);
						imageLoader
								.displayImage(
										matchCardBean.proofInfo.userpic,
										avatar,
										options);
						imageLoader
								.displayImage(
										matchCardBean.proofInfo.userIdPic,
										idcard,
										options);
						tv_name.setText(matchCardBean.proofInfo.identityName);
						tv_phone.setText(matchCardBean.proofInfo.phone);
						tv_teamName.setText(matchCardBean.teamName);
						tv_matchName.setText(matchCardBean.timName);
						// Example: minPerson 3 and maxPerson 8 give a sentence naming 3 as the
						// minimum and 8 as the maximum number of players per team.
						tv_teamhint.setText("本赛事每队至少需"
								+ matchCardBean.minPerson + "名队员，最多"
								+ matchCardBean.maxPerson + "名队员");
						// Called after the refill so the adapter redraws the members from list.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, paramMap, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		// Unlike the order list, this request runs on the app-wide queue.
		app.getRequestQueue().add(myRequest);
	}

	/**
	 * 弹出参赛证对话框
	 */
	public static void showEntryCardDialog(Context context) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		// show() runs before setContentView, so the dialog has already built its own content,
		// which the layout then replaces; the window is then pinned to the top of the screen.
		alertDialog.show();

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.activity_match_entry_card_others);
		window.setGravity(Gravity.TOP);
	}

}
