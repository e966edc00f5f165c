/*
 * Lets the user cancel an order by picking a reason and a second option from drop-down lists,
 * adding an optional remark, and posting all of it to the server. onCreate reads the order number
 * from the launching intent, then getReason fetches the reasons and initData fills data1 with them
 * and data2 with two fixed labels. Tapping either row opens showCategoryPopupWindow, whose item
 * clicks write the choice into the reason TextView or into cancelBack. The submit button sends
 * these through summitCancelBack, which closes the screen with result code 5 on success.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.VenueSimpleListviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.ChangeResult;
import com.velrelia.jspackage.entity.Reason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnsubscribeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout match_language_layout, team_color_layout;
	private TextView reason, back_type;
	private Button btn_SignIn;
	private EditText remark_edit;
	/**
	 * Index of the item picked from data2 and posted as "cancelBack"; it stays 0, the first label,
	 * unless the user picks another row.
	 */
	private int cancelBack = 0;
	/**
	 * Replaced only by a nonempty trimmed remark at submit time; otherwise it keeps its previous
	 * value, which starts as the empty string.
	 */
	private String remark = "";
	private String orderId = "";
	private ImageView go1, go2;
	private static final int ORDER_REQUEST_CODE = 98;
	private PopupWindow categoryPop;
	/**
	 * data1 holds the server's reasons and data2 the two fixed labels; both stay empty until
	 * getReason gets a non-null response, so a popup opened before that has no rows.
	 */
	private List<String> data1 = new ArrayList<String>();
	private List<String> data2 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsubscribe);
		// The order number is trimmed when posted with the cancel request.
		orderId = getIntent().getStringExtra("orderNo");
		initActionbar();
		initView();
		// The request runs after the views exist; its callback only fills data1 and data2, which
		// are read later when a popup opens.
		getReason();
	}

	private void initView() {
		go1 = (ImageView) this.findViewById(R.id.go1);
		go2 = (ImageView) this.findViewById(R.id.go2);
		reason = (TextView) this.findViewById(R.id.reason);
		back_type = (TextView) this.findViewById(R.id.back_type);
		remark_edit = (EditText) this.findViewById(R.id.remark_edit);
		btn_SignIn = (Button) this.findViewById(R.id.btn_SignIn);
		btn_SignIn.setOnClickListener(this);
		match_language_layout = (LinearLayout) this.findViewById(R.id.match_language_layout);
		team_color_layout = (LinearLayout) this.findViewById(R.id.team_color_layout);
		match_language_layout.setOnClickListener(this);
		team_color_layout.setOnClickListener(this);
	}

	/***
	 * 获取退订原因
	 */
	private void getReason() {
		showLoadingProgressDialog("");
		GsonRequest<Reason> myRequest = new GsonRequest<Reason>(PostHttpUrl.CANCEL_BACK, Reason.class, new Response.Listener<Reason>() {

			@Override
			public void onResponse(Reason response) {
				// The dialog is closed before the null check, so a null response still hides it
				// and simply leaves both lists empty.
				dissmissLoadingProgressDialog();
				if (response != null) {
					initData(response);// 分配数据源
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissLoadingProgressDialog();
			}
		}, null);
		// Timeout and retry settings come from Constant, the same as for the submit request.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	public void summitCancelBack() {

		showLoadingProgressDialog("");
		HashMap<String, String> postmap = new HashMap<String, String>();
		// cancelBack is sent as its decimal string, so picking the second backtype row sends "1".
		postmap.put("cancelBack", cancelBack + "");
		postmap.put("orderNo", orderId.trim());
		// The reason is read back from the TextView, so whatever the popup or onActivityResult
		// last wrote there is sent.
		postmap.put("reason", reason.getText().toString().trim());
		postmap.put("info", remark.trim());
		
		GsonRequest<ChangeResult> myRequest = new GsonRequest<ChangeResult>(PostHttpUrl.COMMIT_CANCEL,ChangeResult.class, new Response.Listener<ChangeResult>() {

			@Override
			public void onResponse(ChangeResult response) {
				dissmissLoadingProgressDialog();
				if (response != null) {
					// Success is any non-empty result containing "success"; then result code 5
					// goes to the caller and the screen closes. Otherwise the server message, if
					// any, is shown and the screen stays open for another try.
					if (!TextUtils.isEmpty(response.getResult()) && response.getResult().contains("success")) {
						Toast.makeText(UnsubscribeActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						setResult(5);
						finish();
					} else {
						if (!TextUtils.isEmpty(response.getMsg())) {
							Toast.makeText(UnsubscribeActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					Toast.makeText(UnsubscribeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(UnsubscribeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				dissmissLoadingProgressDialog();
			}
		}, postmap, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);

	}

	/**
	 * 初始化数据源
	 * 
	 * @param userinfo
	 */
	private void initData(Reason userinfo) {
		// Appends rather than replaces, so each call adds another copy of the reasons and two more
		// labels; getReason runs once per onCreate.
		for (String location : userinfo.reason) {
			data1.add(location);
		}
		data2.add("返还至乐奇宝");
		data2.add("原路返还至账号");
	}

	/**
	 * 打开列表
	 * 
	 * @param data
	 *            数据源
	 * @param tag
	 *            区分结果
	 * @param dropView
	 *            展开的容器
	 */
	private void showCategoryPopupWindow(final List<String> data, final String tag, View dropView) {
		View layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.single_list_category, null);
		ListView rootlist = (ListView) layout.findViewById(R.id.rootlist);

		VenueSimpleListviewAdapter categoryAdapter = new VenueSimpleListviewAdapter(this, data);
		rootlist.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		// The popup spans the full screen width in pixels and wraps its height; the true flag
		// makes it focusable so it receives key events such as back.
		categoryPop = new PopupWindow(layout, W, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// A PopupWindow needs a background drawable to be closed by an outside touch or the back
		// key on older Android versions; an empty one serves.
		categoryPop.setBackgroundDrawable(new BitmapDrawable());
		categoryPop.setAnimationStyle(R.style.popAnimation);
		categoryPop.showAsDropDown(dropView);
		categoryPop.update();
		// The dismiss listener resets both arrow icons, undoing the down arrow set in onClick,
		// however the popup is closed.
		categoryPop.setOnDismissListener(new PopDissListener());
		categoryPop.setOutsideTouchable(true);
		rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag picks the target: "reason" copies data1's text at the tapped position,
				// "backtype" stores the position in cancelBack and shows data2's text.
				if (tag.equals("reason")) {
					reason.setText(data1.get(position));

				} else if (tag.equals("backtype")) {

					cancelBack = position;
					back_type.setText(data2.get(position));

				}
				categoryPop.dismiss();

			}
		});
		ImageView disspop = (ImageView) layout.findViewById(R.id.disspop);
		disspop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				categoryPop.dismiss();
				// Returning false lets the touch continue to the view after the popup is closed.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_color_layout:
			go2.setImageResource(R.drawable.ic_time_down);
			showCategoryPopupWindow(data2, "backtype", team_color_layout);
			break;
		case R.id.match_language_layout:
			go1.setImageResource(R.drawable.ic_time_down);
			showCategoryPopupWindow(data1, "reason", match_language_layout);
			break;
		case R.id.btn_SignIn:

			// A reason is required before submitting; the remark is optional.
			if (TextUtils.isEmpty(reason.getText().toString().trim())) {
				Toast.makeText(this, "请选择退订原因", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(remark_edit.getText().toString().trim())) {
				remark = remark_edit.getText().toString().trim();
			}
			summitCancelBack();
			break;
		default:
			break;
		}
	}

	private void initActionbar() {
		navTitleText.setText("取消订单");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with this request code and RESULT_OK replaces the reason, using the
		// "selectStr" extra.
		if (requestCode == ORDER_REQUEST_CODE && resultCode == RESULT_OK) {
			reason.setText(data.getStringExtra("selectStr"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 列表弹窗消失的监听器
	public class PopDissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Both arrows are reset because the listener has no record of which row opened the
			// popup.
			go1.setImageResource(R.drawable.go_icon);
			go2.setImageResource(R.drawable.go_icon);

		}
	}
}
