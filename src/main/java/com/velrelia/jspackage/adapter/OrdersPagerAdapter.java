/*
 * Feeds a ViewPager with fragments and titles supplied by the caller. The page count comes from
 * titles, so fragments must have at least as many entries, and each page's fragment is the list
 * element at that position. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager drop and re-instantiate its pages.
 */
package com.velrelia.jspackage.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.velrelia.jspackage.activity.MatchActivity;
import com.velrelia.jspackage.activity.MyActOrderActivity;
import com.velrelia.jspackage.activity.MyRecruitActivity;
import com.velrelia.jspackage.fragment.WebViewFragment;
import com.velrelia.jspackage.fragment.WebViewFragment2;

import java.util.List;

public class OrdersPagerAdapter extends FragmentPagerAdapter {


    private List<String> titles;
    private List<Fragment> fragments;

    public OrdersPagerAdapter(FragmentManager fm, String userId, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter first looks for a fragment already added under this container and
        // item id, and calls getItem only when none exists.
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;

        // instanceof is false for null, so an element that passes any test here is non-null and
        // the first inner branch returns it. A null element reaches the final else and is returned
        // as null, so in every case the result is fragments.get(i).
        if (fragments.get(i) instanceof MatchActivity) {
            if (fragments.get(i) != null) {
                fragment = fragments.get(i);
            } else {
                fragments.set(i, new MatchActivity());
                fragment = fragments.get(i);
            }
        } else if (fragments.get(i) instanceof MyRecruitActivity) {
            if (fragments.get(i) != null) {
                fragment = fragments.get(i);
            } else {
                fragments.set(i, new MyRecruitActivity());
                fragment = fragments.get(i);
            }

        } else if (fragments.get(i) instanceof WebViewFragment) {
            if (fragments.get(i) != null) {
                fragment = fragments.get(i);
            } else {
                fragments.set(i, new WebViewFragment());
                fragment = fragments.get(i);
            }
        } else if (fragments.get(i) instanceof WebViewFragment2) {
            if (fragments.get(i) != null) {
                fragment = fragments.get(i);
            } else {
                fragments.set(i, new WebViewFragment2());
                fragment = fragments.get(i);
            }
        } else if (fragments.get(i) instanceof MyActOrderActivity) {
            if (fragments.get(i) != null) {
                fragment = fragments.get(i);
            } else {
                fragments.set(i, new MyActOrderActivity());
                fragment = fragments.get(i);
            }
        } else {
            fragment = fragments.get(i);
        }

        return fragment;

    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so the pager restores none when it is recreated.
        return null;
    }


    @Override
    public CharSequence getPageTitle(int pos) {
        // Titles are read by position; pos must be below titles.size().
        return titles.get(pos);
    }


}
