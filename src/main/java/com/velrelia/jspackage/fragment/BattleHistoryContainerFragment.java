/*
 * Shows two child pages in a pager that cannot be swiped, switched by two header buttons, and
 * shows the current city with a tap-through city picker. On first view creation it shows a loading
 * dialog and inflates the layout once, reusing it on later onCreateView calls. onActivityCreated
 * then wires the views and registers a receiver for the stop-dialog broadcast. After 500 ms it
 * builds the pager from the fragment and title lists made by initData. The dialog is dismissed
 * only when that broadcast arrives; onResume refreshes the city label and button styling, and
 * onStop hides the button row.
 */
package com.velrelia.jspackage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.activity.NewSelectCityActivity;
import com.velrelia.jspackage.adapter.GameSortPagerAdapter;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.customui.NoSlideViewPager;
import com.velrelia.jspackage.utils.BroadCastUtils;

import java.util.ArrayList;
import java.util.List;

public class BattleHistoryContainerFragment extends MainBaseFragment implements
OnClickListener{
	/**
	 * Kept across view recreation so the layout, listeners and pager are built only once per
	 * fragment instance.
	 */
	private View rootView;
	protected TextView middle_leftBtn, middle_rightBtn,cityName;
	protected LinearLayout middlelayout,citylayout;
	private GameSortPagerAdapter pageAdapter;
	private NoSlideViewPager pager;
	private List<Fragment> fragments;
	private List<String> titles;
	/**
	 * True only for the onCreateView call that inflated the layout; gates the one-time setup in
	 * onActivityCreated.
	 */
	private boolean needLoading=false;
	private CustomLoadingDialog progressDialog=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			startProgressDialog();
			rootView = inflater.inflate(R.layout.fragment_game_act, container,
					false);
			needLoading=true;
		}else{
			needLoading=false;
		}
		// A reused view may still be attached to the previous container, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needLoading) {
			BroadCastUtils.registerMyReceiver(getActivity(), "com.leqi.stopdialog", myReceiver);
			citylayout=(LinearLayout) rootView.findViewById(R.id.citylayout);
			cityName=(TextView) rootView.findViewById(R.id.cityName);
			middlelayout=(LinearLayout) rootView.findViewById(R.id.middlelayout);
			middle_leftBtn=(TextView) rootView.findViewById(R.id.middle_leftBtn);
			middle_rightBtn=(TextView) rootView.findViewById(R.id.middle_rightBtn);
			middle_leftBtn.setOnClickListener(this);
			middle_rightBtn.setOnClickListener(this);
			citylayout.setOnClickListener(this);
			// The pager and its adapter are created only when this runnable runs, so pager stays
			// null for the first 500 ms after setup.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initData();
					pager=(NoSlideViewPager) rootView.findViewById(R.id.pager);
					pager.setPagingEnabled(false);
					// The child fragment manager is used because the pages live inside this
					// fragment rather than directly in the activity.
					pageAdapter=new GameSortPagerAdapter(getChildFragmentManager(), fragments, titles);
					pager.setAdapter(pageAdapter);
					pager.setCurrentItem(0);
					// Returning true consumes every touch, so together with
					// setPagingEnabled(false) pages change only through the header buttons.
					pager.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							return true;//什么也不做，此时不再处理触摸事件
						}
					});
				}
			}, 500);
		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(app.getCurrCity())) {
			// Drops the last character of the stored city name; a four-character name shows its
			// first three characters.
			cityName.setText(app.getCurrCity().substring(0,app.getCurrCity().length()-1));
		}
		middlelayout.setVisibility(View.VISIBLE);
		middle_leftBtn.setText("约散客");
		middle_rightBtn.setText("约球队");
		//保持UI统一
		if (pager!=null&&pager.getChildCount()==2) {
			if (pager.getCurrentItem()==0) {
				middle_leftBtn.setBackgroundResource(R.drawable.custom_line19);
				middle_leftBtn.setTextColor(Color.parseColor("#e14724"));
				middle_rightBtn.setBackgroundResource(R.drawable.custom_line20);
				middle_rightBtn.setTextColor(Color.parseColor("#ffffff"));
			} else if(pager.getCurrentItem()==1){
				middle_rightBtn.setBackgroundResource(R.drawable.custom_line22);
				middle_rightBtn.setTextColor(Color.parseColor("#e14724"));
				middle_leftBtn.setBackgroundResource(R.drawable.custom_line21);
				middle_leftBtn.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onActivityCreated.
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Hidden while stopped; onResume makes it visible again.
		middlelayout.setVisibility(View.GONE);
	}
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next startProgressDialog creates a new dialog instead of reshowing
			// the dismissed one.
			progressDialog = null;
		}
	}
	/**
	 * The list order sets the page order: index 0 belongs to the left button, index 1 to the right
	 * button.
	 */
	private void initData() {
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
		fragments.add(new RecruitFragment());
		fragments.add(new ReseverFragment2());
		titles.add("约散客");
		titles.add("约球队");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.middle_leftBtn:
			middle_leftBtn.setBackgroundResource(R.drawable.custom_line19);
			middle_leftBtn.setTextColor(Color.parseColor("#e14724"));
			middle_rightBtn.setBackgroundResource(R.drawable.custom_line20);
			middle_rightBtn.setTextColor(Color.parseColor("#ffffff"));
			// Switches pages only when the other page is showing, so a repeat tap restyles the
			// buttons without resetting the pager.
			if (pager.getCurrentItem()==1) {
				pager.setCurrentItem(0);
				
			}
			break;
		case R.id.middle_rightBtn:
			middle_rightBtn.setBackgroundResource(R.drawable.custom_line22);
			middle_rightBtn.setTextColor(Color.parseColor("#e14724"));
			middle_leftBtn.setBackgroundResource(R.drawable.custom_line21);
			middle_leftBtn.setTextColor(Color.parseColor("#ffffff"));
			if (pager.getCurrentItem()==0) {
				pager.setCurrentItem(1);
			}
			break;
		case R.id.citylayout:
			Intent intent=new Intent(getActivity(),NewSelectCityActivity.class);
			// The request code is matched in onActivityResult to refresh the city label.
			startActivityForResult(intent, Constant.SELECT_CITY_REQUEST_CODE);
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==Constant.SELECT_CITY_REQUEST_CODE){
			// Only a RESULT_OK reply updates the label, and the new city is read from the
			// application, not from the returned intent.
			if (resultCode==getActivity().RESULT_OK) {
				cityName.setText(app.getCurrCity().substring(0,app.getCurrCity().length()-1));
			}
		}
	
	}
	/**
	 * Used only for postDelayed; handleMessage adds no behaviour of its own.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	
	//停止加载菊花广播
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			// Only the stop-dialog action dismisses the loading dialog.
			if (intent.getAction().equals("com.leqi.stopdialog")) {
				stopProgressDialog();
			} 
		}

	};
}
