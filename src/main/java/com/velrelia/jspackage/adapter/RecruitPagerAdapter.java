/*
 * Supplies a two-page pager: page 0 is MySendRecruitFragment and page 1 is MyAttenRecruitFragment.
 * Titles come from columns, whose length also sets the page count.
 */
package com.velrelia.jspackage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrelia.jspackage.fragment.MyAttenRecruitFragment;
import com.velrelia.jspackage.fragment.MySendRecruitFragment;

public class RecruitPagerAdapter extends FragmentStatePagerAdapter {

    private String[] columns = new String[]{"我发起的","我报名的"};

    public RecruitPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {

        // A new fragment is built on each call, and any index other than 0 gets
        // MyAttenRecruitFragment. Pages that the state pager drops are rebuilt here and given back
        // their saved state.
        Fragment fragment = null;
        if(i==0){
            fragment = new MySendRecruitFragment();
        }else{
            fragment = new MyAttenRecruitFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int pos) {

        return  columns[pos];
    }



    @Override
    public int getCount() {
        return columns.length;
    }
}
