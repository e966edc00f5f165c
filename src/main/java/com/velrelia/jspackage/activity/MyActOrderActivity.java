/*
 * Hosts two child fragment tabs, a games list and a sports list, inside one reusable fragment
 * view. onCreateView inflates the root view once and keeps it; onActivityCreated does the one-time
 * setup only on the pass that inflated it. That setup looks up any restored children by tag,
 * labels and wires the two tab buttons, and opens tab 0. Each tab press goes through
 * setTabSelection, which hides both children and then shows or adds the chosen one in a single
 * committed transaction. onResume compares the user id cached at setup with the app's current user
 * and asks existing children to reload when it has changed.
 */
package com.velrelia.jspackage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.fragment.MainBaseFragment;

public class MyActOrderActivity extends MainBaseFragment implements
        View.OnClickListener {

    /**
     * Each of the two tab cases restyles both buttons, so only one of them carries the selected
     * background and white text.
     */
    protected TextView middle_leftBtn;
    protected TextView middle_rightBtn;

    private FragmentManager fragmentManager;

    /**
     * Cached across view recreation so the same inflated hierarchy, and the child fragments inside
     * it, is reused.
     */
    private View rootView;
    /**
     * True only on the onCreateView call that inflated rootView, which limits the setup in
     * onActivityCreated to once per inflated view.
     */
    private boolean needLoading = false;

    private OrderGameActivity fragment1;
    private OrderSportActivity fragment2;

    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_my_recruit, container,
                    false);
            needLoading = true;
        } else {
            needLoading = false;
        }
        // A cached view can still be attached to its previous container, and Android throws if a
        // view that has a parent is added again, so it is detached first.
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
            // This id is the baseline that onResume compares against to detect a user switch.
            userId = app.getUser_2().getUserId();

            fragmentManager = getChildFragmentManager();
            // After recreation the child manager restores fragments that were added earlier;
            // looking them up by the tags used in setTabSelection keeps the add branch from
            // stacking a second instance on R.id.pager.
            fragment1 = (OrderGameActivity) fragmentManager.findFragmentByTag("fragment1");
            fragment2 = (OrderSportActivity) fragmentManager.findFragmentByTag("fragment2");

            middle_leftBtn = (TextView) rootView
                    .findViewById(R.id.middle_leftBtn);
            middle_rightBtn = (TextView) rootView
                    .findViewById(R.id.middle_rightBtn);
            middle_leftBtn.setText("赛事");
            middle_rightBtn.setText("活动");
            middle_leftBtn.setOnClickListener(this);
            middle_rightBtn.setOnClickListener(this);

            setTabSelection(0);
        }

    }

    public void onResume() {
        super.onResume();
        // 判断是否需要刷新数据;
        if (!TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(app.getUser_2().getUserId())
                && !userId.equals(app.getUser_2().getUserId())) {
            userId = app.getUser_2().getUserId();
            if (fragment1 != null) {
                fragment1.updateData();
            }
            if (fragment2 != null) {
                fragment2.updateData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.middle_leftBtn:
                setTabSelection(0);
                break;
            case R.id.middle_rightBtn:
                setTabSelection(1);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 selects the left tab and index 1 the right; any other index commits a transaction
     * that only hides the children.
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况

        hideFragments(transaction);
        switch (index) {

            case 0:

                middle_rightBtn.setBackgroundResource((R.drawable.rect_bg4));
                middle_rightBtn.setTextColor(Color.parseColor("#e14724"));
                middle_leftBtn.setBackgroundResource((R.drawable.rect_bg1));
                middle_leftBtn.setTextColor(Color.parseColor("#ffffff"));
                // 如果fragment1为空，则创建一个并添加到界面上
                if (fragment1 == null) {
                    fragment1 = new OrderGameActivity();
                    transaction.add(R.id.pager, fragment1, "fragment1");
                } else {
                    // 如果不为空就直接将它显示出来
                    transaction.show(fragment1);
                }
                break;

            case 1:
                middle_leftBtn.setBackgroundResource((R.drawable.rect_bg3));
                middle_leftBtn.setTextColor(Color.parseColor("#e14724"));
                middle_rightBtn.setBackgroundResource((R.drawable.rect_bg2));
                middle_rightBtn.setTextColor(Color.parseColor("#ffffff"));
                if (fragment2 == null) {
                    fragment2 = new OrderSportActivity();
                    transaction.add(R.id.pager, fragment2, "fragment2");
                } else {
                    transaction.show(fragment2);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        // A child that is still null has never been added, so there is nothing to hide.
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
    }

}
