/*
 * Backs a five-tab pager whose count and titles come from the fixed titles array, and creates a
 * new OrderVenueFragment for each position. Because getItemPosition returns POSITION_NONE, the
 * pager discards and re-creates its pages whenever notifyDataSetChanged is called.
 */
package com.velrelia.jspackage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.velrelia.jspackage.fragment.OrderVenueFragment;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The order of this array sets both the page count and each page's title.
     */
    private String[] titles = new String[]{"订场", "AA收款", "约", "保险", "赛事活动"};

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = new OrderVenueFragment();

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return titles[pos];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
