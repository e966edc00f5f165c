/*
 * Hosts the orders screen: a ViewPager with a tab strip over six child pages, each paired by
 * position with a title. On first creation it shows a loading dialog and registers a receiver. The
 * receiver closes the dialog when child pages such as OrderSanjiaoFragment send their broadcast.
 * The pager is built 200 ms later on the main Handler. setCurrItem records a wanted page, which is
 * applied as soon as the pager has an adapter. onDetach clears the support Fragment's child
 * manager field by reflection.
 */
package com.velrelia.jspackage.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.MatchActivity;
import com.velrelia.jspackage.activity.MyActOrderActivity;
import com.velrelia.jspackage.activity.MyRecruitActivity;
import com.velrelia.jspackage.adapter.OrdersPagerAdapter;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.customui.PagerSlidingTabStrip;
import com.velrelia.jspackage.utils.BroadCastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends MainBaseFragment {

	private List<Fragment> fragments;
	private List<String> titles;
	private OrdersPagerAdapter pageAdapter;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private View rootView;
	private boolean needLoading = false;
	/**
	 * Created lazily and set to null after dismissal, so the next start builds a new dialog.
	 */
	private CustomLoadingDialog progressDialog = null;
	// 定义BroadcastReceiver对象
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS".equals(intent.getAction())) {
				stopProgressDialog();
			}
		}
	};
	protected TextView mytext;
	protected LinearLayout citylayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached like in OrderSanjiaoFragment: it is inflated once, then detached from
		// any old parent and reused.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_orders, container,
					false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needLoading) {
			// The dialog stays up until the broadcast arrives; the receiver is registered under
			// the same action name.
			startProgressDialog();
			BroadCastUtils.registerMyReceiver(getActivity(),
					"com.velrelia.jspackage.CANCEL_RECRUIT_SECCESS", myReceiver);
			// The pager is built 200 ms later. Any index stored by setCurrItem before then is
			// applied once the adapter is set.
			handler.postDelayed(new Runnable() {
				public void run() {
					initData();
					citylayout = (LinearLayout) rootView
							.findViewById(R.id.citylayout);
					mytext = (TextView) rootView.findViewById(R.id.mytext);
					citylayout.setVisibility(View.GONE);
					citylayout.setClickable(false);
					mytext.setText("订单");
					tabs = (PagerSlidingTabStrip) rootView
							.findViewById(R.id.tabs);
					tabs.setBackgroundColor(Color.parseColor("#ffffff"));
					tabs.setTextSize(16);
					tabs.setTextColorResource(R.color.fuzhu);
					tabs.setIndicatorColorResource(R.color.indicatorcolor);
					pager = (ViewPager) rootView.findViewById(R.id.pager);
					pageAdapter = new OrdersPagerAdapter(
							getChildFragmentManager(), app.getUser_2()
									.getUserId(), fragments, titles);
					pager.setAdapter(pageAdapter);
					tabs.setViewPager(pager);
					if (index != -1) {
						pager.setCurrentItem(index);
						index = -1;
					}
				}
			}, 200);

			// On API 19 and later, the spacer view is sized to the status bar height.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				View statusbar_view = rootView.findViewById(R.id.statusbar_view);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.height = getStatusBarHeight();
				statusbar_view.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * The fragments and titles lists are filled in the same order, so tab i shows title i for
	 * fragment i; the adapter also receives the current user id.
	 */
	private void initData() {
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
		fragments.add(new OrderSanjiaoFragment());
		fragments.add(new WebViewFragment());
		fragments.add(new WebViewFragment2());
		fragments.add(new MyActOrderActivity());// 赛事活动
		fragments.add(new MatchActivity());// 订场
		fragments.add(new MyRecruitActivity());
		// 使用静态数据
		titles.add("三角赛");
		titles.add("约");
		titles.add("保险");
		titles.add("赛事活动");
		titles.add("订场");
		titles.add("AA收款");
	}

	/**
	 * -1 means no pending page switch.
	 */
	int index = -1;

	public void setCurrItem(int index) {
		this.index = index;
		// Once the pager is set up, the page is switched at once.
		if (pager != null && pager.getAdapter() != null) {
			pager.setCurrentItem(index);
			this.index = -1;
		}
	}

	Handler handler = new Handler();

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Uses reflection to set the private mChildFragmentManager field of the support
			// Fragment to null. If the field is missing or cannot be written, the error is
			// rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
