/*
 * Hosts a two-page screen of games and activities in a pager with swiping disabled, so only two
 * header buttons switch pages, and shows the current city with a control for picking another. The
 * view is inflated once and reused. onActivityCreated wires the buttons, builds the two child
 * fragments and their titles, and picks the starting page from two shared flags in Constant.
 * onResume and the button clicks restyle both buttons to mark the selected page, and onStop hides
 * the middle button bar that onResume shows again.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.NewSelectCityActivity;
import com.velrelia.jspackage.adapter.GameSortPagerAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.customui.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

//赛事和活动
public class GamesActFragment extends MainBaseFragment implements View.OnClickListener
{
	private View rootView;
	private boolean needLoading = false;
	private GameSortPagerAdapter pageAdapter;
	private List<String> titles;
	private List<Fragment> fragments;
	protected LinearLayout citylayout;// 城市名称LinearLayout，用于点击弹出选择城市页面
	protected LinearLayout middlelayout;// 中间部分要显示的按钮
	protected TextView middle_leftBtn, middle_rightBtn,cityName;
	private NoSlideViewPager pager;
	/**
	 * Identifies the city picker's result in onActivityResult.
	 */
	private static final int SELECT_CITY_CODE = 100;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Same reuse pattern as the rules fragment: only the first inflation sets needLoading, and
		// a reused view is detached from its old parent.
		if( rootView == null )
		{
			rootView = inflater.inflate(R.layout.fragment_game_act, container, false);
			needLoading = true;
		}
		else
		{
			needLoading = false;
		}
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if( parent != null )
		{
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if( needLoading )
		{
			citylayout = (LinearLayout)rootView.findViewById(R.id.citylayout);// 城市布局
			cityName = (TextView)rootView.findViewById(R.id.cityName);
			middlelayout = (LinearLayout)rootView.findViewById(R.id.middlelayout);
			middle_leftBtn = (TextView)rootView.findViewById(R.id.middle_leftBtn);
			middle_rightBtn = (TextView)rootView.findViewById(R.id.middle_rightBtn);
			middle_leftBtn.setOnClickListener(this);
			middle_rightBtn.setOnClickListener(this);
			citylayout.setOnClickListener(this);
			initData();
			pager = (NoSlideViewPager) rootView.findViewById(R.id.pager);
			pager.setPagingEnabled(false);
			pageAdapter = new GameSortPagerAdapter(getChildFragmentManager(), fragments, titles);
			pager.setAdapter(pageAdapter);
			// A pending payment flag together with tab index 1 opens the activities page once.
			// Both flags are then reset, so later creations start on games.
			if(Constant.CURRT_TAG_INDEX==1 && Constant.ispay){
				pager.setCurrentItem(1);
				Constant.CURRT_TAG_INDEX = 0;
				Constant.ispay = false;
			}else{
				pager.setCurrentItem(0);
			}
			// Returning true consumes every touch, so swipes never reach the pager.
			pager.setOnTouchListener(new View.OnTouchListener() {  
				@Override  
				public boolean onTouch(View arg0, MotionEvent arg1) {  
					return true;  
				}     
			});  
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		middlelayout.setVisibility(View.VISIBLE);
		middle_leftBtn.setText("赛事");
		middle_rightBtn.setText("活动");
		if (!TextUtils.isEmpty(app.getCurrCity()))
		{
			// The last character of the city name is dropped, e.g. a four-character name shows its
			// first three. The emptiness check keeps substring from getting an end of -1.
			cityName.setText(app.getCurrCity().substring(0, app.getCurrCity().length() - 1));
		}
		// Button styles are reapplied from the current page so they stay correct when the screen
		// is returned to.
		if(pager.getCurrentItem()==0){
				middle_leftBtn.setBackgroundResource(R.drawable.custom_line19);
				middle_leftBtn.setTextColor(Color.parseColor("#e14724"));
				middle_rightBtn.setBackgroundResource(R.drawable.custom_line20);
				middle_rightBtn.setTextColor(Color.parseColor("#ffffff"));
		}else if(pager.getCurrentItem()==1){
				middle_rightBtn.setBackgroundResource(R.drawable.custom_line22);
				middle_rightBtn.setTextColor(Color.parseColor("#e14724"));
				middle_leftBtn.setBackgroundResource(R.drawable.custom_line21);
				middle_leftBtn.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onStop()
	{
		super.onStop();
		// Hidden on stop and shown again in onResume.
		middlelayout.setVisibility(View.GONE);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Index 0 is games and index 1 is activities, which matches the left and right buttons and
		// the page numbers used elsewhere.
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
		fragments.add(new GamesFragment());
		fragments.add(new ActsFragment());
		
		titles.add("赛事");
		titles.add("活动");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.middle_leftBtn:
			middle_leftBtn.setBackgroundResource(R.drawable.custom_line19);
			middle_leftBtn.setTextColor(Color.parseColor("#e14724"));
			middle_rightBtn.setBackgroundResource(R.drawable.custom_line20);
			middle_rightBtn.setTextColor(Color.parseColor("#ffffff"));
			// The page changes only when the other page is showing.
			if(pager.getCurrentItem()==1){
				pager.setCurrentItem(0);
			}
			break;
		case R.id.middle_rightBtn:
			middle_rightBtn.setBackgroundResource(R.drawable.custom_line22);
			middle_rightBtn.setTextColor(Color.parseColor("#e14724"));
			middle_leftBtn.setBackgroundResource(R.drawable.custom_line21);
			middle_leftBtn.setTextColor(Color.parseColor("#ffffff"));
			if(pager.getCurrentItem()==0){
				pager.setCurrentItem(1);
			}
			break;
		case R.id.citylayout:
			Intent intent = new Intent(getActivity(), NewSelectCityActivity.class);
			startActivityForResult(intent, SELECT_CITY_CODE);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SELECT_CITY_CODE){
			// Only a confirmed pick updates the label, which is read back from app.getCurrCity().
			if(resultCode==getActivity().RESULT_OK){
				cityName.setText(app.getCurrCity().substring(0, app.getCurrCity().length() - 1));
			}
		}
	}
}
