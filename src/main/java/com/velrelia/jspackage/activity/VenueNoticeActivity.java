/*
 * Shows a venue's notice text. The venue id arrives as the "venueId" intent extra and is sent as a
 * request parameter. The "venueNotice" field of the JSON reply goes into notice_content. The
 * request is issued once, from onCreate.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 球场公告
 * @describe 球场公告
 */
public class VenueNoticeActivity extends BaseActivity {

	private String venueId;

	/**
	 * 球场公告的内容
	 */
	private TextView notice_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_notice);

		// Passed on to the request as is, even when the caller supplied no extra.
		venueId = getIntent().getStringExtra("venueId");

		initActionBar();

		notice_content = (TextView) findViewById(R.id.notice_content);

		initNoticeData();

	}

	private void initNoticeData() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("venueId", venueId);
		// HttpUtil.getRequestData combines the parameter map, charset and the VENUE_NOTICE address
		// into the URL that the StringRequest fetches with GET.
		String url = HttpUtil.getRequestData(paramMap, "utf-8",
				PostHttpUrl.VENUE_NOTICE);
		ZBLog.e("VenueDetailsActivity", "url = " + url);
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								// A reply that is not JSON or lacks venueNotice only prints a
								// stack trace and leaves the text unchanged.
								JSONObject jsonObject = new JSONObject(response);
								notice_content.setText(jsonObject
										.getString("venueNotice"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the loading dialog is dismissed and the notice text stays as
						// laid out.
						dissmissLoadingProgressDialog();
					}
				});
		app.getRequestQueue().add(mStringRequest);

	}

	private void initActionBar() {
		navTitleText.setText("球场公告");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
