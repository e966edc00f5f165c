/*
 * Shows a paged list of recruitment entries for one venue, fetched with a Volley GsonRequest and
 * displayed by a RecruitAdapter that shares the recruits list. onCreate wires the views, reads
 * venueId from the intent and loads page 1. A pull-down resets pageIndex to 1, a pull-up moves to
 * the next page, and the retry button on the network-error layout reloads from page 1. A response
 * for page 1 replaces the list and any later page is appended. The notice from the last successful
 * response is passed to the detail screen when a row is tapped.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.velrelia.jspackage.adapter.RecruitAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.RecruitOrders;
import com.velrelia.jspackage.utils.ListviewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 招募列表
 */
public class VenueRecruitActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{

    private ImageView neterror_img;
    private TextView error_tip,netlick_btn;
    private RelativeLayout neterror_layout;
    private PullToRefreshListView recruit_list;
    private ArrayList<RecruitOrders.Recruit> recruits;
    /**
     * One-based page number, sent as pageNo; it also decides whether a response replaces or
     * appends the rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private RecruitAdapter adapter;
    /**
     * notice starts empty and is overwritten by each non-null response, so a tap before the first
     * load passes an empty notice.
     */
    private String venueId,notice = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_recruit);
        initActionBar();
        initErrorlayout();
        // getStringExtra returns null when the extra is absent, and that null is then put into the
        // request parameters as is.
        venueId = getIntent().getStringExtra("venueId");
        recruit_list = (PullToRefreshListView) findViewById(R.id.recruit_list);
        recruits = new ArrayList<RecruitOrders.Recruit>();
        // The adapter holds the same recruits list object, so clearing or adding to recruits and
        // then calling notifyDataSetChanged is how the rows are updated.
        adapter = new RecruitAdapter(this,null,recruits,0.0,0.0);
        recruit_list.setAdapter(adapter);
        recruit_list.setOnRefreshListener(this);
        //设置上拉加载时的提示信息
        recruit_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        recruit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VenueRecruitActivity.this, RecruitDetails.class);
                Bundle bundle = new Bundle();
                // The click position counts the pull-to-refresh header row, so subtracting one
                // maps it onto the recruits index: tapping the first entry gives position 1 and
                // index 0.
                bundle.putSerializable("battle", (Serializable) recruits.get(position - 1));
                intent.putExtra("distance", "");
                intent.putExtra("notice", notice);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        });
        getRecruitList();
    }

    /**
     * 获取招募列表
     */
    public void getRecruitList() {
        // The dialog is shown for every request, pull refreshes included, and each callback
        // dismisses it.
        showLoadingProgressDialog("加载中...");
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("venueId",venueId);
        paramMap.put("pageNo",pageIndex + "");
        paramMap.put("pageSize",pageSize + "");
        paramMap.put("pageControl","1");
        GsonRequest<RecruitOrders> gsonRequst = new GsonRequest<RecruitOrders>(PostHttpUrl.VENUE_RECRUIT_PATH, RecruitOrders.class, new Response.Listener<RecruitOrders>() {
            @Override
            public void onResponse(RecruitOrders recruitOrders) {
                dissmissLoadingProgressDialog();
                neterror_layout.setVisibility(View.GONE);
                if (recruitOrders != null) {
                    notice = recruitOrders.getNotice();
                    // Page 1 replaces the rows: after three pages of 10, a pull-down leaves only
                    // the 10 rows of the new first page.
                    if (pageIndex == 1) {
                        recruits.clear();
                        recruits.addAll(recruitOrders.list);
                        adapter.notifyDataSetChanged();
                    }else {
                        recruits.addAll(recruitOrders.list);
                        adapter.notifyDataSetChanged();
                    }
                    recruit_list.onRefreshComplete();
                    // Run after each successful load, so the empty-state message and image are
                    // attached to the list whether or not rows came back.
                    ListviewUtils.setEmptyPullToRefreshListView(VenueRecruitActivity.this,recruit_list,"该场馆暂无招募信息！", R.drawable.no_notice);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissmissLoadingProgressDialog();
                // Page 1 is never decremented, so pageIndex stays at 1 or above after a failed
                // first load.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                recruit_list.onRefreshComplete();
                // The error layout stays visible until a later response hides it at the start of
                // onResponse.
                netError();
            }
        },paramMap,null);
        // Timeout, retry count and backoff come from the app-wide Constant values.
        gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
                Constant.maxNumRetries, Constant.backoffMultiplier));
        // Volley's request queue delivers both callbacks on the main thread, which is why they can
        // touch the views directly.
        app.getRequestQueue().add(gsonRequst);
    }

    /**
     * 设置标题栏
     */
    private void initActionBar() {
        navTitleText.setText("招募详情");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化网络错误
     */
    private void initErrorlayout() {
        neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
        neterror_img = (ImageView) findViewById(R.id.neterror_img);
        error_tip = (TextView) findViewById(R.id.error_tip);
        netlick_btn = (TextView) findViewById(R.id.netlick_btn);
        error_tip.setText(R.string.neterror_tip);
        netlick_btn.setText(R.string.net_lick);
        netlick_btn.setOnClickListener(this);
    }

    /**
     * Shows the error layout and retry button; error_tip is set again here as well as in
     * initErrorlayout.
     */
    private void netError() {
        if (neterror_layout.getVisibility() == View.GONE)
            neterror_layout.setVisibility(View.VISIBLE);
        error_tip.setText(R.string.neterror_tip);
        netlick_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // getCurrentMode reports which end the user pulled, and only these two modes start a
        // request.
        if(recruit_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
            pageIndex = 1;
            getRecruitList();
        }else if (recruit_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // pageIndex is raised before the request and lowered again if it fails, so the next
            // pull-up asks for the same page.
            pageIndex++;
            getRecruitList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.netlick_btn:
                // Retry resets to page 1 so the response replaces whatever rows are showing.
                pageIndex = 1;
                getRecruitList();
                break;

            default:
                break;
        }
    }
}
