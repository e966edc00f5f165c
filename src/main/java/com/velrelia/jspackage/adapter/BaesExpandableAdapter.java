/*
 * Feeds an animated expandable list in which group 0 summarises a choice from childList and every
 * other group shows one entry of parentList with its price and a selected or unselected icon read
 * from mMap. Each group has exactly one real child row, a two-column grid listing all of
 * childList. Outside battle mode, tapping a grid cell stores that item and a "name  price" label
 * in shared fields and fires the callback, after which the caller reads getSelectGoods and
 * getSelectGoodItem. The collapsed header of group 0 then shows that label, and drawing it
 * expanded clears it again. Because both header and grid read isBattle, setBattle should be called
 * before the list is drawn.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.AnimatedExpandableListView;
import com.velrelia.jspackage.customui.FollowGridView;
import com.velrelia.jspackage.entity.OrderList;

import java.util.HashMap;
import java.util.List;

public class BaesExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private List<OrderList.GoodsInfo> parentList;
    private List<OrderList.GoodsInfo> childList;
    /**
     * Selection flags keyed by group position; getGroupView unboxes the value for every group
     * above 0, so each of those positions needs an entry.
     */
    private HashMap<Integer, Boolean> mMap;
    private OrderList.GoodsInfo selectGoodItem;
    /**
     * Label built from the last tapped grid cell, shown by the collapsed group 0 header and set to
     * null whenever that header is drawn expanded.
     */
    private String selectGoods;
    private boolean isBattle;
    /**
     * View types from getItemViewType: TYPE_1 for the summary group at position 0, TYPE_2 for
     * every other group.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;

    public BaesExpandableAdapter(Context context, List<OrderList.GoodsInfo> childList, List<OrderList.GoodsInfo> parentList, HashMap<Integer, Boolean> mMap) {
        this.context = context;
        this.parentList = parentList;
        this.childList = childList;
        this.mMap = mMap;
    }

    public boolean isBattle() {
        return isBattle;
    }

    public void setBattle(boolean battle) {
        isBattle = battle;
    }

    public OrderList.GoodsInfo getSelectGoodItem() {
        return selectGoodItem;
    }

    public String getSelectGoods() {
        return selectGoods;
    }

    public void setOnGirdViewItemCallback(OnGirdViewItemCallback mOnGirdViewItemCallback) {
        this.mOnGirdViewItemCallback = mOnGirdViewItemCallback;
    }

    private OnGirdViewItemCallback mOnGirdViewItemCallback;

    public interface OnGirdViewItemCallback {
        void onGoodsItemClick();
    }

    /**
     * Only position 0 gets TYPE_1, so a list with three groups yields TYPE_1, TYPE_2, TYPE_2.
     */
    public int getItemViewType(int groupPosition) {
        return groupPosition == 0 ? TYPE_1 : TYPE_2;
    }

    /**
     * The group position is ignored because every group's child grid is built from the same
     * childList.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns the boxed position itself rather than a list entry.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return parentList != null ? parentList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates a new header on every call instead of reusing convertView, so each call starts from
     * the layout's default visibility and drawables.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getItemViewType(groupPosition);
        convertView = LayoutInflater.from(context).inflate(R.layout.goodsitem, null);
        TextView textview = (TextView) convertView.findViewById(R.id.text_parent);
        TextView priceview = (TextView) convertView.findViewById(R.id.price_tv);
        ImageView imgview = (ImageView) convertView.findViewById(R.id.img_btn_goods);
        switch (type) {
            case TYPE_1:
                // In battle mode the arrow icon is hidden and the header shows a fixed text
                // instead of the user's choice; the grid gets no click listener in that mode
                // either.
                if (isBattle) {
                    imgview.setVisibility(View.GONE);
                    if (childList.size() > 1) {
                        // Prices are parsed as doubles and rounded to the nearest whole number
                        // before the unit string is appended, e.g. "35.6" becomes 36 followed by
                        // the unit; goodsPrice must be numeric text.
                        String tmp = Math.round(Double.parseDouble(childList.get(0).goodsPrice)) + context.getResources().getString(R.string.venue_price_unit);
                        priceview.setText(childList.get(0).goodsName + " " + tmp);
                        priceview.setTextColor(context.getResources().getColor(R.color.color_main_green));
                    } else {
                        imgview.setVisibility(View.GONE);
                        // With one item or none, the header shows the special name literal only
                        // when that single item carries it, and otherwise the resource tip.
                        if (!childList.isEmpty() && childList.get(0).goodsName != null && "无需裁判".equals(childList.get(0).goodsName)) {
                            priceview.setText("无需裁判");
                        } else {
                            priceview.setText(context.getResources().getString(R.string.NoGoodsTip));
                        }
                        priceview.setTextColor(context.getResources().getColor(R.color.color_main_green));
                    }

                } else if (childList.size() > 1) {
                    imgview.setImageDrawable(convertView.getResources().getDrawable(R.drawable.go_icon));
                    // A collapsed header shows the last tapped label, while an expanded one clears
                    // it. So after expanding and collapsing with no tap in between, the collapsed
                    // header is given a null label.
                    if (!isExpanded) {
                        priceview.setText(selectGoods);
                        priceview.setTextColor(context.getResources().getColor(R.color.color_main_green));
                        imgview.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_time_down));
                    } else {
                        selectGoods = null;
                    }
                } else {
                    imgview.setVisibility(View.GONE);
                    priceview.setText(context.getResources().getString(R.string.NoGoodsTip));
                    priceview.setTextColor(context.getResources().getColor(R.color.color_main_green));
                }
                break;
            case TYPE_2:
                // Chooses the selected or unselected button image from this group's flag in mMap.
                if (mMap.get(groupPosition)) {
                    imgview.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_goodselect_btn));
                } else {
                    imgview.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_goods_btn));
                }
                String tmp = Math.round(Double.parseDouble(parentList.get(groupPosition).goodsPrice)) + context.getResources().getString(R.string.venue_price_unit);
                priceview.setText(tmp);
                priceview.setTextColor(context.getResources().getColor(R.color.color_main_red));
                break;
            default:
                break;
        }
        // Runs for every view type, so group 0 also takes its title from the first entry of
        // parentList.
        textview.setText(parentList.get(groupPosition).goodsName + ":");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //子布局能不能被点击
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Builds the single child row of a group; because getRealChildrenCount returns 1 for every
     * group, any expanded group shows this same grid of all childList entries.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.childitem, null);
        FollowGridView gridchild = (FollowGridView) convertView.findViewById(R.id.GridView_toolbar);
        gridchild.setNumColumns(2);
        if (null != childList) {
            ChildGridViewAdapter myChildAdapter = new ChildGridViewAdapter(context, childList);
            gridchild.setAdapter(myChildAdapter);
            // Outside battle mode, a tap resolves the cell through the same childList that backs
            // the grid, so the position indexes match.
            if (!isBattle) {
                gridchild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                        String goodsName = childList.get(position).goodsName;
                        String goodsPrice;
                        // Items carrying the special name get an empty price, so the stored label
                        // is the name followed by two spaces; goodsName must be non-null here.
                        if (goodsName.equals("无需裁判")) {
                            goodsPrice = "";
                        } else {
                            goodsPrice = Math.round(Double.parseDouble(childList.get(position).goodsPrice)) + context.getResources().getString(R.string.venue_price_unit);
                        }
                        selectGoods = goodsName + "  " + goodsPrice;
                        selectGoodItem = childList.get(position);
                        // The label and item are stored before the callback runs, so the handler
                        // can read them through the getters straight away.
                        mOnGirdViewItemCallback.onGoodsItemClick();
                    }
                });
            }
        }
        return convertView;
    }

    //返回直接子布局的数目
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Fills each cell with "name  price", using the same rounding and special-name rule as the tap
     * handler.
     */
    class ChildGridViewAdapter extends BaseAdapter {

        private Context context;
        private List<OrderList.GoodsInfo> value;

        public ChildGridViewAdapter(Context context, List<OrderList.GoodsInfo> value) {
            this.context = context;
            this.value = value;
        }

        @Override
        public int getCount() {
            return value.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gradchilditem, null);
            TextView textview = (TextView) convertView.findViewById(R.id.textchild);
            String goodsName = value.get(position).goodsName;
            String goodsPrice;
            if (goodsName.equals("无需裁判")) {
                goodsPrice = "";
            } else {
                goodsPrice = Math.round(Double.parseDouble(value.get(position).goodsPrice)) + context.getResources().getString(R.string.venue_price_unit);
            }
            textview.setText(goodsName + "  " + goodsPrice);

            return convertView;
        }
    }
}
