/*
 * Pages a list of ranking fragments with titles in a view pager, keeping fragment state through
 * FragmentStatePagerAdapter. The page count follows titles, so the fragment list must have at
 * least as many entries. Because getItemPosition always answers POSITION_NONE, each
 * notifyDataSetChanged makes the pager drop and recreate every page. This lets replaced fragments
 * or titles show up.
 */
package com.velrelia.jspackage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.velrelia.jspackage.fragment.EliminationRankFragment;
import com.velrelia.jspackage.fragment.GroupRankFragment;
import com.velrelia.jspackage.fragment.RedRankFragment;
import com.velrelia.jspackage.fragment.ScoreRankFragment;
import com.velrelia.jspackage.fragment.ShooterRankFragment;

import java.util.List;

/**
 * 动态更新FragmentStatePagerAdapter
 */
public class GameSortPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    public GameSortPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
    	if(fragments.get(i) instanceof EliminationRankFragment){//单败
			if(fragments.get(i) != null){
				
			}else{
				fragments.set(i,new EliminationRankFragment());
			}
			return fragments.get(i);
    	}else if(fragments.get(i) instanceof GroupRankFragment){//小组
			if(fragments.get(i) != null){
				
			}else{
				fragments.set(i,new GroupRankFragment());
			}
			 return fragments.get(i);
    	}else if(fragments.get(i) instanceof RedRankFragment){//败者组
			if(fragments.get(i) != null){
				
			}else{
				fragments.set(i,new RedRankFragment());
			}
			 return fragments.get(i);
		}else if(fragments.get(i) instanceof ShooterRankFragment){//射手
			if(fragments.get(i) != null){
				
			}else{
				fragments.set(i,new ShooterRankFragment());
			}
			 return fragments.get(i);
		}else if(fragments.get(i) instanceof ScoreRankFragment){//总分
			if(fragments.get(i) != null){
				
			}else{
				fragments.set(i,new ScoreRankFragment());
			}
			 return fragments.get(i);
		}else{
			return fragments.get(i);
		}
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return titles.get(pos);
    }

    @Override
    public int getCount() {
        // A title list longer than the fragment list makes getItem throw for the extra positions.
        return titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Delegates to the base class, which calls getItem only for a position that has no live
        // fragment, and restores any saved state into it.
        Object obj = super.instantiateItem(container, position);
        return obj;
    }

}
