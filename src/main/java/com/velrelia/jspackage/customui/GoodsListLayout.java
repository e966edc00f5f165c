/*
 * A LinearLayout that wraps an animated expandable goods list and tracks the user's chosen goods
 * in mListGoods. onFinishInflate finds the list, and initdata must run after that to build the
 * adapter, set the initial expand state and install the group click handler. Slot 0 of mListGoods
 * holds the pick made inside group 0, which onGoodsItemClick sets. Groups 1 and 2 add their parent
 * goods to the list or remove them, and itemStatus records each toggle.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lorvorix.R;
import com.velrelia.jspackage.adapter.BaesExpandableAdapter;
import com.velrelia.jspackage.entity.OrderList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsListLayout extends LinearLayout implements
        BaesExpandableAdapter.OnGirdViewItemCallback {
    private AnimatedExpandableListView expand_goodslist;
    /**
     * Index 0 is reserved for the group-0 pick and starts as nullGoods; toggled goods are appended
     * after it.
     */
    public List<OrderList.GoodsInfo> mListGoods;

    private BaesExpandableAdapter mExpandadapter;
    /**
     * Checked state per group position; only positions 1 and 2 are given entries.
     */
    HashMap<Integer, Boolean> itemStatus;
    OrderList.GoodsInfo nullGoods;

    public GoodsListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GoodsListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsListLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expand_goodslist = (AnimatedExpandableListView) findViewById(R.id.goodlist_expand_ctv);
    }

    public void initdata(Context context,
            final List<OrderList.GoodsInfo> parentList,
            final List<OrderList.GoodsInfo> childList, int type) {
        mListGoods = new ArrayList<OrderList.GoodsInfo>();
        // Fills slot 0 so that later set(0, ...) calls have an element to replace.
        mListGoods.add(nullGoods);

        itemStatus = new HashMap<Integer, Boolean>();
        itemStatus.put(1, false);
        itemStatus.put(2, false);

        mExpandadapter = new BaesExpandableAdapter(context, childList,
                parentList, itemStatus);
        expand_goodslist.setAdapter(mExpandadapter);
        // Type 1 keeps group 0 collapsed and puts the adapter in battle mode. The first child
        // goods becomes the initial group-0 pick unless its name is "无需裁判", in which case only a
        // log line is written and slot 0 stays nullGoods.
        if (type == 1) {
            expand_goodslist.collapseGroup(0);
            mExpandadapter.setBattle(true);

            // This branch reads childList.get(0), so childList must be non-empty when type is 1.
            if (childList.get(0).goodsName.equals("无需裁判")) {

                Log.i("lqi",
                        "**************" + childList.get(0).goodsName
                                + "");
            } else {
                mListGoods.set(0, childList.get(0));
            }
            mExpandadapter.notifyDataSetChanged();
        } else {
            mExpandadapter.setBattle(false);
            // With at most one child, group 0 stays collapsed and the whole list is disabled; with
            // more children, it opens expanded.
            if (childList.size() <= 1) {
                expand_goodslist.collapseGroup(0);
                expand_goodslist.setEnabled(false);
            } else {
                expand_goodslist.expandGroup(0);
            }
        }

        mExpandadapter.setOnGirdViewItemCallback(this);

        expand_goodslist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                    int groupPosition, long position) {
                // Returning false for group 0 lets the list expand and collapse it normally.
                // Returning true for other groups consumes the click, so they never expand and act
                // only as toggles.
                int groupCount = groupPosition;
                boolean isClick = false;
                if (groupCount == 0) {
                    return isClick;
                } else {
                    // Example: clicking group 2 while it is unchecked marks it true and appends
                    // parentList.get(2); a second click marks it false and removes that goods
                    // again.
                    if (itemStatus.get(groupCount) == true) {// 已勾选：取消勾选并移除商品
                        itemStatus.put(groupCount, false);
                        OrderList.GoodsInfo gi = parentList.get(groupCount);
                        // remove(Object) drops the first element equal to gi, searching from index
                        // 0.
                        mListGoods.remove(gi);
                    } else {// 未勾选：勾选并添加商品
                        itemStatus.put(groupCount, true);

                        OrderList.GoodsInfo gi = parentList.get(groupCount);
                        mListGoods.add(gi);
                    }
                    mExpandadapter.notifyDataSetChanged();
                    isClick = true;
                }
                return isClick;
            }
        });
    }

    @Override
    public void onGoodsItemClick() {
        // Called back by the adapter once a child of group 0 is picked. The pick replaces slot 0,
        // except "无需裁判", which resets slot 0 to nullGoods.
        OrderList.GoodsInfo gi = mExpandadapter.getSelectGoodItem();
        if (!gi.goodsName.equals("无需裁判")) {
            Log.i("lqi",
                    "**************" + gi.goodsName + "");
            mListGoods.set(0, gi);
        } else {
            mListGoods.set(0, nullGoods);
        }

        // Closes group 0 once a choice has been recorded.
        expand_goodslist.collapseGroup(0);
    }
}
