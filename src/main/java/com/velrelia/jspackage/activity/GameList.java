/*
 * Shows the match records of the team passed in the "TeamMatch" extra. onCreate reads that extra
 * into bean before initTimList, which posts the team's userTeamId and ltId, appends the returned
 * items to the list the adapter shares and refreshes it. A header view sits at list position 0, so
 * only positions from 1 open Bangdan, and each one passes the same team extra rather than the
 * clicked match.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.MatchAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.GameBean;
import com.velrelia.jspackage.entity.MyTim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameList extends BaseActivity {
	
	/**
	 * Found in setTitle from the games_list layout.
	 */
	private TextView mytext,next;
	private ImageButton navLeftBtn;
	private ListView listview;
	private MatchAdapter adapter;
	/**
	 * Same list instance the adapter renders, so items are added to it in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<GameBean.GameBeanItem> data = new ArrayList<GameBean.GameBeanItem>();
	private MyTim.timListitem bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_list);
		bean = (MyTim.timListitem) getIntent().getSerializableExtra("TeamMatch");
		setTitle();
		initView();
		initTimList();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.games_list);
		adapter = new MatchAdapter(GameList.this, data);
		// The header is added before setAdapter, which older ListView versions require, and it
		// shifts every item position by one.
		listview.addHeaderView(LayoutInflater.from(GameList.this).inflate(R.layout.header1, null));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, so clicks on it are ignored.
				if(position>0){
					MyTim.timListitem  teamBean = (MyTim.timListitem) getIntent().getSerializableExtra("TeamMatch");
					Intent intent = new Intent(GameList.this, Bangdan.class);
					intent.putExtra("TeamMatch", teamBean);
					startActivity(intent);
				}
			}
		});
	}

	private void initTimList() {
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> mailParam = new HashMap<String, String>();
		// Appending "" turns the ids into strings for the form parameters.
		mailParam.put("userTeamId", bean.getUserTeamId()+"");
		mailParam.put("ltId", bean.getLtId()+"");
		GsonRequest<GameBean> mailRequest = new GsonRequest<GameBean>(
				PostHttpUrl.get_mytim_match_list, GameBean.class,
				new Response.Listener<GameBean>() {
					@Override
					public void onResponse(GameBean mail) {
						dissmissLoadingProgressDialog();
						// Only status "1" with non-null data fills the list; since items are
						// appended, calling this again would show them twice.
						if (mail.getStatus().equals("1") && mail.getData() != null) {
							data.addAll(mail.getData());
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the loading dialog closes, leaving the list
						// empty.
						dissmissLoadingProgressDialog();
					}
				}, mailParam, null);
		mailRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(mailRequest);
	}
	
	private void setTitle() {
		navLeftBtn = (ImageButton) findViewById(R.id.navLeftBtn);
		mytext = (TextView) findViewById(R.id.mytext);
		next = (TextView) findViewById(R.id.next);
		mytext.setText("参赛记录");
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
}
