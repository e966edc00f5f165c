/*
 * Supplies the two pages of a pager: index 0 creates an OrderSportActivity fragment titled "活动",
 * and any other index creates an OrderGameActivity titled "赛事". getItem builds a new fragment on
 * each call, and getCount returns the length of columns, so the page count always matches the
 * number of titles.
 */
package com.velrelia.jspackage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrelia.jspackage.activity.OrderGameActivity;
import com.velrelia.jspackage.activity.OrderSportActivity;

public class ActivityPagerAdapter extends FragmentStatePagerAdapter {
    private String[] columns = { "活动", "赛事" };

    public ActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        if (i == 0) {
            fragment = new OrderSportActivity();
        }
        else{
            fragment = new OrderGameActivity();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return columns[pos];
    }

    @Override
    public int getCount() {
        return columns.length;
    }
}
