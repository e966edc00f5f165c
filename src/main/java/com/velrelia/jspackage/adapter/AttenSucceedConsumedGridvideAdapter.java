/*
 * Backs a display-only grid of consumed goods. getCount and getItem read straight from the list
 * given to the constructor, which is kept by reference. getView inflates a cell only when none is
 * offered for reuse, caches its two text views in a ViewHolder stored as the view's tag, and then
 * fills the name and price on every call.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.Game;

import java.util.List;

/**
 * 报名成功页：已消费商品的格子（名称与价格），只显示，不可选择。
 */
public class AttenSucceedConsumedGridvideAdapter extends BaseAdapter {
    /**
     * Holds the views found in one cell, so a reused cell does not need findViewById again.
     */
    private class ViewHolder {
        TextView good_name_text;
        TextView money_text;
    }

    private Activity context;
    private List<Game.Good> goods;

    public AttenSucceedConsumedGridvideAdapter(Activity context, List<Game.Good> goods) {
        super();
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means the grid has no cell to reuse, so a new one is inflated and its
        // holder attached. Otherwise the holder set earlier is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.consumer_gridview_item, null);
            holder.good_name_text = (TextView) convertView
                    .findViewById(R.id.good_name_text);
            holder.money_text = (TextView) convertView
                    .findViewById(R.id.money_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Game.Good good = goods.get(position);
        holder.good_name_text.setText(good.getGoodsName());
        // The price is shown after a yuan sign; for example, a price of 20 reads "￥20".
        holder.money_text.setText("￥" + good.getGoodsPrice());
        return convertView;
    }
}
