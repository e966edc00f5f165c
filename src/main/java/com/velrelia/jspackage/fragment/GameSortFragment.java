/*
 * Shows five ranking pages in one ViewPager under a tab strip. onCreateView keeps the inflated
 * view in rootView and sets needLoading only on the first inflation. onActivityCreated sets the
 * nav title on every call, but builds the page list, styles the tabs and attaches the adapter only
 * when needLoading is set. initData fills fragments and titles in parallel, and the adapter pairs
 * them by index.
 */
package com.velrelia.jspackage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GameSortPagerAdapter;
import com.velrelia.jspackage.customui.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事排行（赛事主页的排行标签）：积分榜、射手榜、助攻榜、小组排名、淘汰赛各占一页，由顶部标签切换。
 * 每页自己按当前赛事取数据。
 */
public class GameSortFragment extends BaseFragment {

	private View rootView;
	private boolean needLoading = false;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private GameSortPagerAdapter pageAdapter;
	private List<Fragment> fragments;
	private List<String> titles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across view re-creation (tab switches), so the pages are built once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_game_sort, container, false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// A kept view may still be attached to its old container, and a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set on every call, so the title is restored even when the pages are reused.
		navTitleText.setText("排行榜");
		if (needLoading) {
			initData();
			tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
			tabs.setBackgroundColor(Color.parseColor("#ffffff"));
			tabs.setTextSize(14);
			tabs.setTextColorResource(R.color.fuzhu);
			tabs.setIndicatorColorResource(R.color.indicatorcolor);
			pager = (ViewPager) rootView.findViewById(R.id.pager);
			// The pages are nested in this fragment, so they live in the child fragment manager.
			pageAdapter = new GameSortPagerAdapter(getChildFragmentManager(), fragments, titles);
			pager.setAdapter(pageAdapter);
			tabs.setViewPager(pager);
		}
	}

	/**
	 * fragments and titles are matched by position.
	 */
	private void initData() {
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
		// The order of these adds fixes the tab order; index 0 is 积分榜 and index 4 is 淘汰赛.
		fragments.add(new ScoreRankFragment());
		fragments.add(new ShooterRankFragment());
		fragments.add(new AssetsRankFragment());
		fragments.add(new GroupRankFragment());
		fragments.add(new EliminationRankFragment());
		titles.add("积分榜");
		titles.add("射手榜");
		titles.add("助攻榜");
		titles.add("小组排名");
		titles.add("淘汰赛");
	}
}
